/*
 * Hosts one DialogPageView in an untitled, transparent, full-screen window and is built only
 * through Builder. Showing and closing both go through the optional animator. A missing animator,
 * or one that declines, makes the dialog release the page or close the window itself. An accepted
 * hide keeps the window open until onPanelHidden.
 */
package com.alvatix.premium.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.ads.DialogPageView;
import app.ads.FormatPanelTransition;

/**
 * A dialog that hosts one DialogPageView: the page's top view is the panel that slides in and out
 * through the animator, its bottom view the shadow behind it. The page is told when the panel is
 * shown (release: it is laid out now) and when it has gone (reset).
 */
public class AlvatixDialog extends Dialog {
  private final DialogPageView page;
  private final FormatPanelTransition animator;
  private final boolean dismissOnTouch;
  private final String tag;
  private View rootView;

  /**
   * Builder.setView must have been called, since the page is used without a null check to create
   * the content view.
   */
  private AlvatixDialog(Builder builder) {
    super(builder.context, builder.theme);
    this.page = builder.page;
    this.animator = builder.animator;
    this.dismissOnTouch = builder.dismissOnTouch;
    this.tag = builder.tag;
    setCancelable(builder.cancelable);
    setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    setOnDismissListener(builder.dismissListener);
    // Must come before setContentView, since Android refuses window features once content has been
    // added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootView = page.createView(getContext(), this);
    setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    Window window = getWindow();
    if (window != null) {
      window.setGravity(builder.gravity);
      // With no frame and a full-screen size, the page's shadow view can cover the whole screen;
      // the gravity is 0 when the Builder never set one.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View shadow = page.getBottomView();
    // A tap on the shadow goes through dismiss, so the panel still slides out.
    if (shadow != null && dismissOnTouch) {
      shadow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    final View panel = page.getTopView();
    // Posted so the show starts after the pending layout, once the panel has its size.
    panel.post(new Runnable() {
      @Override
      public void run() {
        // A true result means the animator took the show, and this dialog then never calls
        // onPanelShown itself; the animator is handed the dialog.
        if (animator == null || !animator.show(rootView, panel, page.getBottomView(), AlvatixDialog.this)) {
          onPanelShown();
        }
      }
    });
  }

  /** The flag given to Builder.setDismissOnTouch: callers pass whether popups close when their activity stops. */
  public boolean isNeedCloseByFinishEvent() {
    return dismissOnTouch;
  }

  /** The panel is in place: the page may measure itself and start its work. */
  public void onPanelShown() {
    page.release();
  }

  /** The panel has gone: the dialog closes. */
  public void onPanelHidden() {
    // Calls the base dismiss directly, because this class's dismiss would ask the animator to hide
    // again.
    super.dismiss();
  }

  /** Slides the panel out first when there is an animator. */
  @Override
  public void dismiss() {
    // Once the window is gone, a further close does nothing.
    if (!isShowing()) {
      return;
    }
    // With no animator, or a false result from hide, the window closes at once; a true result
    // leaves it open until onPanelHidden.
    if (animator == null || !animator.hide(rootView, page.getTopView(), page.getBottomView(), this)) {
      super.dismiss();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    page.reset();
  }

  /** The ad in the page was closed by the user, which closes the dialog too. */
  public void onAdDismissed() {
    dismiss();
  }

  /** Closes at once, without the animation and without telling the dismiss listener. */
  public void release() {
    setOnDismissListener(null);
    // The listener is cleared even when nothing is showing, so any later close stays silent too.
    if (isShowing()) {
      super.dismiss();
    }
  }

  @Override
  public String toString() {
    return tag != null ? tag : super.toString();
  }

  public static class Builder {
    private final Context context;
    private int theme;
    /**
     * By default the dialog is cancelable, is cancelled by an outside touch and closes on a shadow
     * tap.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean dismissOnTouch = true;
    private int gravity;
    private FormatPanelTransition animator;
    private DialogPageView page;
    private DialogInterface.OnDismissListener dismissListener;
    private String tag;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTheme(int theme) {
      this.theme = theme;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    /** Whether a tap on the page's shadow closes the dialog. */
    public Builder setDismissOnTouch(boolean dismissOnTouch) {
      this.dismissOnTouch = dismissOnTouch;
      return this;
    }

    public Builder setGravity(int gravity) {
      this.gravity = gravity;
      return this;
    }

    public Builder setAnimator(FormatPanelTransition animator) {
      this.animator = animator;
      return this;
    }

    public Builder setView(DialogPageView page) {
      this.page = page;
      return this;
    }

    public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
      this.dismissListener = dismissListener;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public AlvatixDialog build() {
      return new AlvatixDialog(this);
    }
  }
}
