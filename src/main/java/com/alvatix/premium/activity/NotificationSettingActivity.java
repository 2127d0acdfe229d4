/*
 * Shows one check box per notification channel (general, download and high priority) and keeps
 * each box in step with LayoutUtil's stored flag. ButterKnife wires the views and click handlers
 * through the generated NotificationSettingActivity_ViewBinding, so the fields can only be used
 * after ButterKnife.bind in onCreate. onResume re-reads the flags each time the screen comes back.
 * Each click handler saves the box state and, when the box was checked, may send the user to the
 * system notification settings.
 */
package com.alvatix.premium.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;

import app.ads.LayoutUtil;
import common.NotificationChannelHelper;

public final class NotificationSettingActivity extends BaseDelegateActivity {

    @BindView(R.id.d9)
    public CheckBox mCbxGeneralChannel;

    @BindView(R.id.d8)
    public CheckBox mCbxDownloadChannel;

    @BindView(R.id.d_)
    public CheckBox mCbxHighPriorityChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        // This must follow setContentView, because the binding looks up the check boxes in the
        // inflated layout.
        ButterKnife.bind((Activity) this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.u1);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, including after the user comes back from system
        // settings opened by a click handler, so the boxes show the stored values.
        super.onResume();
        mCbxGeneralChannel.setChecked(LayoutUtil.isGeneralChannelEnabled((Context) this));
        mCbxDownloadChannel.setChecked(LayoutUtil.isDownloadChannelEnabled((Context) this));
        mCbxHighPriorityChannel.setChecked(LayoutUtil.isHighPriorityChannelEnabled((Context) this));
    }

    @OnClick(R.id.d9)
    public final void onGeneralChannelCheckedChanged$alvatix_browserRelease(CheckBox view) {
        // The state is saved before any check, so unchecking a box only records it; the rest
        // applies only when the box is checked. If Config reports app notifications as off, the
        // app notification settings open and the channel check is skipped. Otherwise, on Android
        // 8.0 (API 26) and up, where channels exist, the settings for Channel_Id_General open when
        // that channel is reported as not created.
        LayoutUtil.setGeneralChannelEnabled(view.isChecked());
        if (view.isChecked()) {
            if (!Config.isNotificationEnabled()) {
                NavigationManager.openAppNotificationSettings((Context) this);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!NotificationChannelHelper.isChannelCreated((Context) this, "Channel_Id_General")) {
                    NavigationManager.openChannelNotificationSettings((Context) this, "Channel_Id_General");
                }
            }
        }
    }

    @OnClick(R.id.d8)
    public final void onDownloadChannelCheckedChanged$alvatix_browserRelease(CheckBox view) {
        // Follows the same flow as the general handler, for Channel_Id_Download.
        LayoutUtil.setDownloadChannelEnabled(view.isChecked());
        if (view.isChecked()) {
            if (!Config.isNotificationEnabled()) {
                NavigationManager.openAppNotificationSettings((Context) this);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!NotificationChannelHelper.isChannelCreated((Context) this, "Channel_Id_Download")) {
                    NavigationManager.openChannelNotificationSettings((Context) this, "Channel_Id_Download");
                }
            }
        }
    }

    @OnClick(R.id.d_)
    public final void onHighPriorityChannelCheckedChanged$alvatix_browserRelease(CheckBox view) {
        // Follows the same flow as the general handler, for Channel_Id_High_Priority.
        LayoutUtil.setHighPriorityChannelEnabled(view.isChecked());
        if (view.isChecked()) {
            if (!Config.isNotificationEnabled()) {
                NavigationManager.openAppNotificationSettings((Context) this);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!NotificationChannelHelper.isChannelCreated((Context) this, "Channel_Id_High_Priority")) {
                    NavigationManager.openChannelNotificationSettings((Context) this, "Channel_Id_High_Priority");
                }
            }
        }
    }
}
