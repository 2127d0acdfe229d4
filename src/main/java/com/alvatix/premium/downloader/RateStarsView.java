/*
 * Draws five star images with a sweep image on top of them. In autoplay mode it loops a demo: the
 * sweep fades in and slides across for 2000 ms while the stars fill one at a time, and the demo
 * restarts 1000 ms after each end. A touch on a star sets the rating, reports it and turns
 * autoplay off for good, which cancels the animation and hides the sweep. selectedRate and
 * autoPlay are read by refreshStars, the runnable and the animator callbacks alike.
 */
package com.alvatix.premium.downloader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobiu.browser.R;
import com.alvatix.util.ProductionEnv;

import java.util.ArrayList;
import java.util.List;

import app.ads.ViewUtil;

public class RateStarsView extends FrameLayout {

  private List<ImageView> starViews;
  private ImageView sweepImage;

  private int filledStarRes = R.drawable.vq;
  private int emptyStarRes = R.drawable.vp;
  private int currentStarRes = R.drawable.vr;
  private int sweepRes = R.drawable.vo;
  private OnRateSelectedListener rateListener;
  private boolean autoPlay = true;
  /**
   * 0 means no star is chosen. For rate r, stars before index r-1 are filled and index r-1 is
   * drawn as current.
   */
  private int selectedRate = 0;

  /**
   * Stays null until the first sweep starts, and onWindowFocusChanged checks for null so the loop
   * is started only once.
   */
  private AnimatorSet animatorSet;
  // Fills one more star every 333 ms while the demo animation runs
  private Runnable autoAdvanceRunnable = new Runnable() {
    @Override public void run() {
      if (RateStarsView.this.autoPlay) {
        // Capped at 5. Posts start 333 ms after the animation starts, so the rate reaches 1 at 333
        // ms and 5 at 1665 ms, then holds at 5 until the 2000 ms end removes the runnable.
        int rate = getSelectedRate() + 1;
        if (rate > 5) {
          rate = 5;
        }

        setSelectedRate(rate);
        // The chain re-posts only while autoPlay holds, so a touch stops it at its next run.
        postDelayed(this, 333);
      }
    }
  };

  public RateStarsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public RateStarsView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.HORIZONTAL);
    starViews = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      ImageView imageView = new ImageView(getContext());
      imageView.setImageResource(emptyStarRes);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      imageView.setLayoutParams(params);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      layout.addView(imageView);
      starViews.add(imageView);
    }

    // The row is added before the sweep image, so the sweep draws on top of the stars.
    addView(layout);

    sweepImage = new ImageView(getContext());
    sweepImage.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    sweepImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    sweepImage.setImageResource(sweepRes);
    addView(sweepImage);

    refreshStars();
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Waits for focus because the sweep distance needs measured widths. The null check keeps a
    // later focus gain from starting a second loop.
    if (hasWindowFocus && autoPlay && animatorSet == null) {
      startSweepAnimation();
    }
  }

  private void startSweepAnimation() {
    ObjectAnimator alphaIn = ObjectAnimator.ofFloat(sweepImage, "alpha", 0, 1);
    alphaIn.setDuration(200);
    ObjectAnimator alphaOut = ObjectAnimator.ofFloat(sweepImage, "alpha", 1, 0);
    alphaOut.setDuration(200);
    // Delayed by 1800 ms with a 200 ms duration, so the fade-out fills the last 200 ms of the 2000
    // ms move.
    alphaOut.setStartDelay(1800);

    // The multiplication binds first. For example, a view 500 wide and a sweep 100 wide give 500 -
    // 75 = 425.
    float offset = getMeasuredWidth() - sweepImage.getMeasuredWidth() * .75f;
    // Sweep in the opposite direction for right-to-left layouts
    if (ViewUtil.getLayoutDirection(RateStarsView.this) == View.LAYOUT_DIRECTION_RTL) {
      offset = -offset;
    }

    ObjectAnimator move = ObjectAnimator.ofFloat(sweepImage, "translationX", 0, offset);
    move.setDuration(2000);

    animatorSet = new AnimatorSet();
    animatorSet.playTogether(alphaIn, alphaOut, move);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Every loop restarts the fill from zero stars.
        setSelectedRate(0);
        postDelayed(autoAdvanceRunnable, 333);
      }

      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        removeCallbacks(autoAdvanceRunnable);
        postDelayed(new Runnable() {
          @Override public void run() {
            // autoPlay is checked when the post fires, so a touch during the 1000 ms pause ends
            // the loop.
            if (autoPlay) {
              startSweepAnimation();
            }
          }
        }, 1000);
      }
    });
    try {
      animatorSet.start();
    } catch (NullPointerException e) {
      ProductionEnv.throwExceptForDebugging(e);
    }
  }

  private void refreshStars() {
    for (int i = 0; i < starViews.size(); i++) {
      ImageView view = starViews.get(i);
      if (i < selectedRate - 1) {
        view.setImageResource(filledStarRes);
      } else if (i == selectedRate - 1) {
        view.setImageResource(currentStarRes);
      } else {
        view.setImageResource(emptyStarRes);
      }
    }

    if (autoPlay) {
      sweepImage.setImageResource(sweepRes);
      sweepImage.setVisibility(View.VISIBLE);
    } else {
      // Cancelling the set also fires onAnimationEnd. That removes the runnable, and the restart
      // it posts sees autoPlay false and does nothing.
      if (animatorSet != null) {
        animatorSet.cancel();
      }

      sweepImage.clearAnimation();
      sweepImage.setVisibility(View.INVISIBLE);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    for (int i = 0; i < starViews.size(); i++) {
      ImageView view = starViews.get(i);
      // Star positions within the row are compared directly with the touch coordinates.
      if (x >= view.getX() && x < view.getX() + view.getMeasuredWidth()) {
        if (y >= view.getY() && y < view.getY() + view.getMeasuredHeight()) {
          int rate = i + 1;
          // Tapping the current star again does nothing, except that the first tap during autoplay
          // always reports, even on the star the demo reached.
          if (rate != selectedRate || autoPlay) {
            selectedRate = rate;
            if (rateListener != null) {
              rateListener.onRateSelected(selectedRate);
            }

            // Cleared before refreshStars so the refresh takes the branch that cancels and hides
            // the sweep.
            autoPlay = false;
            refreshStars();
          }

          break;
        }
      }
    }

    // Every touch is consumed, misses included, so the whole gesture stays with this view.
    return true;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    // Intercepting every event keeps the star images from receiving touches, so onTouchEvent
    // handles them all.
    return true;
  }

  public int getSelectedRate() {
    return selectedRate;
  }

  /**
   * Unlike a touch, this neither clears autoPlay nor notifies the listener, and the rate is not
   * range-checked.
   */
  public void setSelectedRate(int rate) {
    selectedRate = rate;
    refreshStars();
  }

  public void setOnRateSelectedListener(OnRateSelectedListener listener) {
    this.rateListener = listener;
  }

  public interface OnRateSelectedListener {
    void onRateSelected(int rate);
  }
}
