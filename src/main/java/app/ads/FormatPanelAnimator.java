/*
 * Slides a panel in and out from below while fading its shadow, using the shown and animating
 * flags to drop calls that would repeat or overlap. show and hide each return false when the panel
 * is already in the requested state, and true otherwise, including when an animation is running
 * and the call is ignored. When an animation finishes, its end listener updates the flags and only
 * then calls onPanelShown or onPanelHidden on the AlvatixDialog.
 */
package app.ads;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.alvatix.premium.dialog.AlvatixDialog;

/**
 * default animation wrapper
 *
 */
public class FormatPanelAnimator implements FormatPanelTransition {

    /**
     * Set when either animation starts and cleared only in that animation's end listener.
     */
    private boolean animating;
    private boolean shown;
    /**
     * How far the panel is pushed down while hidden; hide sets it to the measured height plus 20,
     * so 300 becomes 320, and show reuses the stored value after its first run.
     */
    private int panelHeight;
    private boolean firstRun = true;
    private long duration = 200L;

    @Override
    public boolean hide(View parent, View panel, View shadow, final AlvatixDialog dialog) {
        // A hide requested while a show is still running also lands here, because shown turns true
        // only when the show ends.
        if (!shown) {
            return false;
        }

        if (animating) {
            return true;
        }
        animating = true;
        panelHeight = panel.getMeasuredHeight() + 20;
        ViewAnimator.animate(shadow)
                .alpha(0f)
                .andAnimate(panel)
                .translationY(panelHeight)
                .onEnd(new AnimationBuilder.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        animating = false;
                        shown = false;

                        dialog.onPanelHidden();
                    }
                })
                .duration(duration)
                .start();

        return true;
    }

    @Override
    public boolean show(View parent, View panel, View shadow, final AlvatixDialog dialog) {
        if (shown) {
            return false;
        }

        if (animating) {
            return true;
        }

        animating = true;
        if (firstRun) {
            firstRun = false;

            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int parentTop = location[1];
            int parentHeight = parent.getHeight();

            panel.getLocationOnScreen(location);
            panelHeight = panel.getHeight();
        }

        // The start values are set before animating so the panel always slides up from the hidden
        // offset.
        ViewHelper.setAlpha(shadow, 0f);
        ViewHelper.setTranslationY(panel, panelHeight);
        ViewAnimator.animate(shadow)
                .then()
                .alpha(1f)
                .andAnimate(panel)
                .translationY(0)
                .onEnd(new AnimationBuilder.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        shown = true;
                        animating = false;
                        dialog.onPanelShown();
                    }
                })
                .duration(duration)
                .start();
        return true;
    }
}
