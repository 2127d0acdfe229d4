/*
 * FrameLayout whose only content is the dark_light_tip layout, inflated into it on construction.
 * It has only the code constructor, so it cannot be inflated from XML.
 */
package com.alvatix.premium.nightmode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mobiu.browser.R;

/**
 * The tip that slides in at the screen's edge in low light and offers night mode when tapped.
 */
public class DarkLightTipLayout extends FrameLayout {

  public DarkLightTipLayout(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.dark_light_tip, this, true);
  }
}
