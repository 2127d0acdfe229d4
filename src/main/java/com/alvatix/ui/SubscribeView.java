/*
 * A text view that switches between two looks, subscribed and not, by changing its text, text
 * colour, background colour and selected state together. All four pairs are read once from layout
 * attributes when the view is made, and the view starts unsubscribed.
 */
package com.alvatix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.ads.ResourceIds;

/**
 * The subscribe button of a channel card. Its two states take their text and colours from the
 * slv_* attributes it shares with SlideFollowView: "active" is subscribed.
 */
public class SubscribeView extends AppCompatTextView {
  private final String subscribedText;
  private final String unsubscribedText;
  private final int subscribedTextColor;
  private final int unsubscribedTextColor;
  private final int subscribedBackground;
  private final int unsubscribedBackground;

  public SubscribeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The TypedArray is recycled right after the reads below; reading from it after recycle would
    // fail.
    TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.styleable.SlideFollowView);
    subscribedText = ta.getString(ResourceIds.styleable.SlideFollowView_slv_text_active);
    unsubscribedText = ta.getString(ResourceIds.styleable.SlideFollowView_slv_text_in_active);
    // Defaults when an attribute is missing: black on light gray when subscribed, white on red
    // when not; a missing text reads as null, which shows as empty text.
    subscribedTextColor = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_text_color_active, Color.BLACK);
    unsubscribedTextColor = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_text_color_in_active, Color.WHITE);
    subscribedBackground = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_background_color_active, Color.LTGRAY);
    unsubscribedBackground = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_background_color_in_active, Color.RED);
    ta.recycle();
    setGravity(Gravity.CENTER);
    setSubscribed(false);
  }

  public void setSubscribed(boolean subscribed) {
    // Keeps the state readable through isSelected.
    setSelected(subscribed);
    setText(subscribed ? subscribedText : unsubscribedText);
    setTextColor(subscribed ? subscribedTextColor : unsubscribedTextColor);
    // A plain colour replaces any background drawable given in the layout.
    setBackgroundColor(subscribed ? subscribedBackground : unsubscribedBackground);
  }
}
