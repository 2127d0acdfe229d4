/*
 * Lays a full-screen, half-transparent black layer over the activity's content view, with one
 * sheet aligned to its bottom. show attaches it to android.R.id.content, binds the backdrop click
 * and takes focus for keys. dismiss detaches it and notifies the listener, and the showing flag
 * guards both. Touch dispatch tracks a vertical drag that starts on the sheet, moves the sheet
 * with the finger and decides on release whether to close.
 */
package com.alvatix.premium.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup sheet laid over the activity's content: a dimmed backdrop with the content view at the
 * bottom. Tapping the backdrop or pressing back closes it while it is cancelable; dragging the
 * sheet down by a third of its height closes it while dragging is enabled.
 */
public class CommonPopupView extends FrameLayout {

  public interface OnDismissListener {
    void onDismiss();
  }

  public interface OnShowListener {
    void onShow();
  }

  private final Activity activity;
  private View contentView;
  private boolean cancelable = true;
  private boolean dragEnable = true;
  private boolean showing;
  private float dragStartY = -1;
  private OnDismissListener dismissListener;
  private OnShowListener showListener;

  protected CommonPopupView(Activity activity) {
    super(activity);
    this.activity = activity;
    setBackgroundColor(Color.argb(0x80, 0, 0, 0));
  }

  /**
   * The context must be an Activity; any other context fails the cast.
   */
  public static CommonPopupView create(Context context) {
    return new CommonPopupView((Activity) context);
  }

  public void setContentView(View view) {
    if (contentView != null) {
      removeView(contentView);
    }
    contentView = view;
    if (view != null) {
      // A clickable sheet keeps taps on it from falling through to the backdrop's dismissing click
      // listener.
      view.setClickable(true);
      addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }

  public void setDragEnable(boolean dragEnable) {
    this.dragEnable = dragEnable;
  }

  public void setOnDismissListener(OnDismissListener listener) {
    this.dismissListener = listener;
  }

  public void setOnShowListener(OnShowListener listener) {
    this.showListener = listener;
  }

  public void detachPopupListeners() {
    dismissListener = null;
    showListener = null;
  }

  public boolean isShowing() {
    return showing;
  }

  /** Adds the popup over the activity's content; showing it twice does nothing. */
  public void show() {
    // A finishing activity gets no popup, and the show listener does not fire.
    if (showing || activity.isFinishing()) {
      return;
    }
    ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
    if (getParent() == null) {
      root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    showing = true;
    bindEvents();
    if (showListener != null) {
      showListener.onShow();
    }
  }

  /** Backdrop taps and the back key reach the popup from here on. */
  public void bindEvents() {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cancelable) {
          dismiss();
        }
      }
    });
    // Focus lets the popup receive the back key in dispatchKeyEvent.
    setFocusableInTouchMode(true);
    requestFocus();
  }

  public void dismiss() {
    if (!showing) {
      return;
    }
    // The flag is cleared before the removal and the callback, so a dismiss called from inside
    // onDismiss returns at once.
    showing = false;
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Focused children handle keys first. Only a back-key release they left unhandled closes the
    // popup.
    if (super.dispatchKeyEvent(event)) {
      return true;
    }
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelable) {
      dismiss();
      return true;
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (dragEnable && contentView != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      // A drag starts only when the finger goes down at or below the sheet's top. A touch on the
      // backdrop stores -1, so it never drags.
      dragStartY = event.getY() >= contentView.getTop() ? event.getY() : -1;
    }
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (dragEnable && contentView != null && dragStartY >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
      // The translation is clamped at 0, so the sheet follows the finger down but never rises
      // above its resting place.
      contentView.setTranslationY(Math.max(0, event.getY() - dragStartY));
    } else if (dragStartY >= 0 && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
      // The sheet closes past a third of its height: a 600 px sheet dragged 250 px closes, while
      // one dragged 150 px springs back. Either way the translation returns to 0.
      boolean close = contentView != null && contentView.getTranslationY() > contentView.getHeight() / 3f;
      if (contentView != null) {
        contentView.setTranslationY(0);
      }
      dragStartY = -1;
      if (close && cancelable) {
        dismiss();
        // Consuming the release keeps it from reaching the sheet's children as a click.
        return true;
      }
    }
    return super.dispatchTouchEvent(event);
  }
}
