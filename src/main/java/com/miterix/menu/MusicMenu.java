/*
 * Frame that opens the all-music list of My Things when tapped, and ties a package receiver to its
 * window lifetime. While attached, packageReceiver is registered through PackageUtils, and each
 * broadcast it gets calls refreshState. refreshState also runs once on attach, before
 * registration. Detaching unregisters the receiver before the base view is torn down.
 */
package com.miterix.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.mything.MyThingItem;
import com.brarofen.base.utils.PackageUtils;

public class MusicMenu extends FrameLayout {

    /**
     * Created with the view and kept in a field, since the same instance has to be passed to both
     * the register and the unregister call.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    public MusicMenu(Context context) {
        super(context);
    }

    public MusicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        refreshState();
        PackageUtils.registerPackageReceiver(getContext(), packageReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters first, reversing the attach order, so each attach and detach pair stays
        // balanced.
        PackageUtils.unregisterPackageReceiver(getContext(), packageReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openAllMusics(v);
            }
        });
    }

    private void refreshState() {
        View badgeView = findViewById(R.id.m7);
        if (badgeView != null && getContext() == null) {
        }
    }

    private void openAllMusics(View v) {
        NavigationManager.navigateToMyThing(getContext(), MyThingItem.ALL_MUSICS);
    }
}
