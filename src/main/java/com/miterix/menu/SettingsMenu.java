/*
 * Frame that opens the settings screen when tapped, with the listener attached once its children
 * are inflated.
 */
package com.miterix.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alvatix.premium.NavigationManager;

public class SettingsMenu extends FrameLayout {

    public SettingsMenu(Context context) {
        super(context);
    }

    public SettingsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This class does not override setOnClickListener, so a later call from outside replaces
        // this listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openSettings(getContext());
            }
        });
    }
}
