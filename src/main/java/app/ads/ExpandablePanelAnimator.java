/*
 * Animates a panel between a collapsed clip view and an expanded content area with a bottom bar,
 * in response to show and hide callbacks. Both directions run the same 200 ms value animation,
 * forward to show and reversed to hide, where each frame resizes the content, cross-fades it with
 * the clip view and slides the bottom bar and clip view. When the animation ends or is cancelled,
 * applyState snaps the views to that direction's final values. Dragging of the optional popup is
 * off while the panel is shown.
 */
package app.ads;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.views.ClipLinearLayout;
import com.alvatix.premium.views.CommonPopupView;

public class ExpandablePanelAnimator implements PanelCallback {
  private View contentView;
  private View bottomView;
  private ClipLinearLayout clipLayout;
  private ValueAnimator animator;
  private View rootView;
  private Context context;
  private CommonPopupView popupView;
  /**
   * Content height cap of 200dp, converted once from the application context when the class loads.
   */
  private static final int maxHeight = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 200);

  public ExpandablePanelAnimator(final View root, Context context, CommonPopupView popupView) {
    this.context = context;
    clipLayout = (ClipLinearLayout) root.findViewById(R.id.m_);
    contentView = root.findViewById(R.id.vn);
    bottomView = root.findViewById(R.id.vm);
    rootView = root;
    this.popupView = popupView;
  }

  @Override
  public void onShow() {
    clipLayout.setBackgroundColor(context.getResources().getColor(R.color.a8));
    rootView.setBackgroundColor(context.getResources().getColor(R.color.j7));
    animateToState(true);
    if (popupView != null) {
      popupView.setDragEnable(false);
    }
  }

  @Override
  public void onHide() {
    animateToState(false);
    if (popupView != null) {
      popupView.setDragEnable(true);
    }
  }

  /**
   * A new animator is built per call; hiding uses reverse, so the fraction runs from 1 to 0 and
   * each frame formula plays backwards.
   */
  private void animateToState(final boolean show) {

    if (Build.VERSION.SDK_INT < 19) {
      contentView.setBackgroundColor(
          PhoenixApplication.getAppContext().getResources().getColor(R.color.a8));
      bottomView.setBackgroundColor(
          PhoenixApplication.getAppContext().getResources().getColor(R.color.a8));
    }
    animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
    animator.setInterpolator(new DecelerateInterpolator(1.2f));

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();

        ConstraintLayout.LayoutParams lp
            = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();

        // Example: if 65dp is 130px and the cap is 400px, a 600px clip view at fraction 0.5 gives
        // 600 - (600 - 130) * 0.5 = 365px, under the cap.
        int beforeHeight = clipLayout.getHeight();
        int afterHeight = DisplayUtils.dpToPx(clipLayout.getContext(), 65f);

        clipLayout.setClipProgress((Float) animation.getAnimatedValue(), afterHeight);
        float height = beforeHeight - (beforeHeight - afterHeight) * fraction;
        clipLayout.setAlpha(1 - fraction);

        clipLayout.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.INVISIBLE);
        // An unmeasured bottom view has height 0; the frame then stops with the bottom view
        // invisible and the content unchanged.
        if (bottomView.getHeight() <= 0) {
          return;
        }
        bottomView.setTranslationY(bottomView.getHeight() * (1 - fraction));
        bottomView.setVisibility(View.VISIBLE);

        lp.height = clampHeight((int) height);
        contentView.setLayoutParams(lp);
        contentView.setAlpha(fraction);
        contentView.setVisibility(View.VISIBLE);
        // Half the height the clip view gives up, minus the bottom bar height; the clip view
        // shifts by this times the fraction.
        int remainHeight = (clipLayout.getHeight() - afterHeight) / 2 - bottomView.getHeight();
        float movedY = remainHeight * fraction;
        clipLayout.setTranslationY(movedY);
      }
    });

    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}

      @Override
      public void onAnimationEnd(Animator animation) {
        applyState(show);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        applyState(show);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {}
    });
    if (show) {
      animator.start();
    } else {
      animator.reverse();
    }
  }

  /**
   * Applies the frame values at fraction 1 for show or 0 for hide, plus final visibilities: shown
   * keeps content and bottom bar visible with the clip view invisible, hidden sets both gone and
   * the clip view visible.
   */
  private void applyState(boolean show) {
    contentView.setVisibility(show ? View.VISIBLE : View.GONE);
    bottomView.setVisibility(show ? View.VISIBLE : View.GONE);
    clipLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

    int afterHeight = DisplayUtils.dpToPx(clipLayout.getContext(), 65f);
    int remainHeight = (clipLayout.getHeight() - afterHeight) / 2 - bottomView.getHeight();
    float movedY = remainHeight * (show ? 1 : 0);

    clipLayout.setClipProgress(show ? 1 : 0, afterHeight);
    clipLayout.setTranslationY(movedY);
    clipLayout.setAlpha(1 - (show ? 1 : 0));

    rootView.setClickable(!show);
    bottomView.setTranslationY(bottomView.getHeight() * (1 - (show ? 1 : 0)));

    contentView.setAlpha(show ? 1 : 0);
    ConstraintLayout.LayoutParams lp
        = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();

    // Shown content rests at 65dp; hidden content takes the clip view's height, capped at
    // maxHeight.
    lp.height = show ? afterHeight
        : clampHeight(clipLayout.getHeight());
    contentView.setLayoutParams(lp);
  }

  private int clampHeight(int height) {
    if (height > maxHeight) {
      return maxHeight;
    }
    return height;
  }
}
