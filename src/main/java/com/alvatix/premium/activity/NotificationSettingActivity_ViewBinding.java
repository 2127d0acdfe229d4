/*
 * Connects NotificationSettingActivity's three check box fields and click handlers to views in a
 * layout, with one block per check box. The constructor looks up each view by id in source and
 * casts it to CheckBox into the target's field. It keeps the view so the listener can be removed
 * later, and attaches a debouncing click listener that passes the clicked view, cast to CheckBox,
 * to the matching handler. unbind undoes all of this once and must not be called twice.
 */
package com.alvatix.premium.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class NotificationSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind treats null as the marker that bindings were already cleared.
     */
    private NotificationSettingActivity target;

    private View generalChannelView;

    private View downloadChannelView;

    private View highPriorityChannelView;

    public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target, View source) {
        this.target = target;

        View generalChannelView;
        // The description strings name the field and method for the error raised when the id is
        // missing or the view is not a CheckBox.
        generalChannelView = Utils.findRequiredView(source, R.id.d9, "field 'mCbxGeneralChannel' and method 'onGeneralChannelCheckedChanged$alvatix_browserRelease'");
        target.mCbxGeneralChannel = Utils.castView(generalChannelView, R.id.d9, "field 'mCbxGeneralChannel'", CheckBox.class);
        this.generalChannelView = generalChannelView;
        // A click listener, not a checked-change listener, drives the handlers. They therefore
        // read the box state after the click has already toggled it.
        generalChannelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGeneralChannelCheckedChanged$alvatix_browserRelease(Utils.castParam(clicked, "doClick", 0,
                        "onGeneralChannelCheckedChanged$alvatix_browserRelease", 0, CheckBox.class));
            }
        });
        View downloadChannelView;
        downloadChannelView = Utils.findRequiredView(source, R.id.d8, "field 'mCbxDownloadChannel' and method 'onDownloadChannelCheckedChanged$alvatix_browserRelease'");
        target.mCbxDownloadChannel = Utils.castView(downloadChannelView, R.id.d8, "field 'mCbxDownloadChannel'", CheckBox.class);
        this.downloadChannelView = downloadChannelView;
        downloadChannelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDownloadChannelCheckedChanged$alvatix_browserRelease(Utils.castParam(clicked, "doClick", 0,
                        "onDownloadChannelCheckedChanged$alvatix_browserRelease", 0, CheckBox.class));
            }
        });
        View highPriorityChannelView;
        highPriorityChannelView = Utils.findRequiredView(source, R.id.d_, "field 'mCbxHighPriorityChannel' and method 'onHighPriorityChannelCheckedChanged$alvatix_browserRelease'");
        target.mCbxHighPriorityChannel = Utils.castView(highPriorityChannelView, R.id.d_, "field 'mCbxHighPriorityChannel'", CheckBox.class);
        this.highPriorityChannelView = highPriorityChannelView;
        highPriorityChannelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onHighPriorityChannelCheckedChanged$alvatix_browserRelease(Utils.castParam(clicked, "doClick", 0,
                        "onHighPriorityChannelCheckedChanged$alvatix_browserRelease", 0, CheckBox.class));
            }
        });
    }

    @Override
    public void unbind() {
        // Clears the target reference first, then nulls each field and removes each listener. A
        // second call finds target null and throws IllegalStateException.
        NotificationSettingActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mCbxGeneralChannel = null;
            this.generalChannelView.setOnClickListener(null);
            this.generalChannelView = null;
            target.mCbxDownloadChannel = null;
            this.downloadChannelView.setOnClickListener(null);
            this.downloadChannelView = null;
            target.mCbxHighPriorityChannel = null;
            this.highPriorityChannelView.setOnClickListener(null);
            this.highPriorityChannelView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
