/*
 * Flies a copy of an ImageView's picture from that view's screen position toward an anchor view
 * along a curved path, shrinking and fading it on the way, then pulses the anchor. The factory
 * captures the picture, its size and its start point. setAnchorViewId then finds the anchor and
 * derives the target point and end scale. start adds a temporary ImageView to the window's decor
 * view and runs ArcAnimation on it. When the animation ends, the listener pulses the anchor,
 * removes the temporary view and drops the drawable, so each animator plays at most once.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brarofen.base.utils.SystemUtil;

public class ImageFlyAnimator {

    /**
     * Each frame, moves the fly view along the straight start-to-target offset, bent by a sine
     * bump, and applies scale and alpha; as an inner class it reads startX, startY, targetX,
     * targetY and scale from the outer instance.
     */
    class ArcAnimation extends Animation {
        private Matrix m;

        public ArcAnimation() {

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // x方向的距离 = (最终的距离 - 开始的位置) * 时间因子
            float newX = (targetX - startX) * interpolatedTime;
            float newY = (targetY - startY) * interpolatedTime;

            // length is the straight start-to-target distance and a is the negated angle of that
            // line; together they shape the bump. Example: start (0,0) and target (300,0) give
            // length 300 and a 0, so halfway newX is 150 and y = 300 / 5 * sin(150 * pi / 300) =
            // 60.
            double length = distance(startX, startY, targetX, targetY);
            double a = Math.atan((targetY * 1.0f - startY) / (targetX - startX));
            a *= -1; // 获取弧度角

            // y轴的高度 ， 使用 y = sin(x)
            double y = length / 5 * Math.sin(newX / Math.cos(a) * Math.PI / length);
            // The bump peaks at a fifth of the distance, and negative parts of the sine are
            // clamped to 0, so the path bends to one side only.
            y = Math.max(0, y);

            // 旋转公式 y' = xsin a + ycos a
            double ry = (newX) * Math.sin(a) + (newY - y) * Math.cos(a);

            Matrix matrix = t.getMatrix();
            // The bump is rotated onto the start-target line and taken off the y offset. In the
            // example, ry = 150 * 0 + (0 - 60) * 1 = -60, so the y translation is 0 + 60 and the
            // view sits 60 px below the straight line at the midpoint.
            matrix.setTranslate(newX + startX, (float) (newY - ry + startY));

            if (this.m == null) {
                this.m = new Matrix();
            } else {
                this.m.reset();
            }

            // 缩放从 1 到 scale
            float s = (scale - 1) * interpolatedTime + 1;
            // s runs linearly from 1 to scale; with scale 0.5, halfway gives (0.5 - 1) * 0.5 + 1 =
            // 0.75.
            this.m.setScale(s, s);
            // Concatenating translate with scale applies the scale about the view's own top-left
            // corner first, so the corner still follows the computed path.
            t.getMatrix().setConcat(t.getMatrix(), this.m);

            // 透明度
            t.setAlpha(1 + (interpolatedTime) * -0.5f);
            // Alpha falls from 1 to 0.5 by the end; TYPE_BOTH makes both the matrix and the alpha
            // take effect.
            t.setTransformationType(Transformation.TYPE_BOTH);
        }
    }

    /**
     * The target point and anchor width from findTarget; centerX and centerY lie a third of the
     * way into the anchor, not at its middle.
     */
    static class FlyTarget {
        private FlyTarget(int cx, int cy, int w) {
            centerX = cx;
            centerY = cy;
            width = w;
        }

        private int centerX;
        private int centerY;
        private int width;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // anchorView is set only after findTarget has located the anchor.
            if (anchorView != null) {
                YoYo.with(Techniques.Pulse).duration(300).playOn(anchorView);
            }
            ImageFlyAnimator.this.removeFlyView();
            // With the drawable cleared, later start calls return at once.
            ImageFlyAnimator.this.drawable = null;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private View anchorView;
    private Activity activity;
    private Drawable drawable;
    private ImageView flyView;
    /**
     * Size of the flying copy: the source view's size plus 50 px each way, used for its layout
     * params and for the end scale.
     */
    private int flyWidth, flyHeight;
    private int anchorViewId;
    private int startX = 0, startY = 0;
    private int targetX = 0, targetY = 0;
    /**
     * End scale of the fly view; stays 0.5 until updateTarget finds an anchor.
     */
    private float scale = 0.5f;
    private ViewGroup decorView;
    private FlyTarget target = null;
    private ArcAnimation animation;

    /**
     * Returns early and leaves the animator inert when the view is null or has neither drawable
     * nor background; start then does nothing. An unlaid view reads as 0 by 0, giving a 50 by 50
     * px copy.
     */
    private ImageFlyAnimator(ImageView imageView, Activity activity) {
        if (imageView == null) {
            return;
        }
        this.activity = activity;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            drawable = imageView.getBackground();
        }
        if (drawable == null) {
            return;
        }
        this.drawable = drawable;
        this.flyView = new ImageView(activity);
        this.flyWidth = imageView.getWidth() + 50;
        this.flyHeight = imageView.getHeight() + 50;

        int[] location = new int[2];
        // The start is in screen coordinates and the target in window coordinates; both are used
        // as translations from the decor view's top-left.
        imageView.getLocationOnScreen(location);
        this.startX = location[0];
        this.startY = location[1];

        animation = new ArcAnimation();
        animation.setDuration(600);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(animationListener);
    }

    /**
     * Needs setAnchorViewId to have found an anchor first. The copy gets a new drawable from the
     * constant state rather than the source view's own instance.
     */
    public void start() {
        if (target == null || drawable == null) {
            return;
        }
        removeFlyView();
        flyView.setImageDrawable(drawable.getConstantState().newDrawable());
        decorView.addView(flyView, new ViewGroup.LayoutParams(flyWidth, flyHeight));
        flyView.startAnimation(animation);
    }

    /**
     * Clears the image at once but posts the detach to the decor view's queue, so it runs after
     * the current callback, such as onAnimationEnd, has returned.
     */
    private void removeFlyView() {
        if (flyView == null) {
            return;
        }
        this.flyView.setImageDrawable(null);
        if (decorView != null && flyView.getParent() != null) {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    decorView.removeView(flyView);
                }
            });
        }
    }

    public static ImageFlyAnimator create(ImageView imageView, Activity activity) {
        return new ImageFlyAnimator(imageView, activity);
    }

    public ImageFlyAnimator setAnchorViewId(int id) {
        anchorViewId = id;
        updateTarget();
        return this;
    }



    /**
     * Does nothing when construction returned early. End scale example: anchor width 90 and
     * flyWidth 250 give 90 * 0.35 / 250 = 0.126.
     */
    private void updateTarget() {
        if (activity == null) {
            return;
        }
        int screenWidth = SystemUtil.getScreenWidth(activity.getWindowManager());

        target = findTarget(activity, screenWidth);
        if (target != null) {
            targetX = target.centerX;
            targetY = target.centerY;
            scale = (target.width * 0.35f) / flyWidth;
        }
    }

    /**
     * Looks the anchor up by id only once and caches it in anchorView; later calls reuse it even
     * after the id changes.
     */
    private FlyTarget findTarget(Activity activity, int screenWidth) {
        View v = anchorView;
        if (v == null) {
            v = activity.findViewById(anchorViewId);
            if (v == null) {
                return null;
            }
            anchorView = v;
        }


        int [] location = new int [2];
        v.getLocationInWindow(location);
        final int width = v.getWidth();
        final int height = v.getHeight();

        //get the location
        location[0] = location[0] > 0 ? Math.min(screenWidth - width, location[0]) : screenWidth - width;
        // x is clamped so the anchor fits on screen, and an x of 0 or less is replaced by the
        // right edge. With screenWidth 1080 and width 90, both x 0 and x 1050 become 990; a
        // negative y becomes 0.
        location[1] = Math.max(0, location[1]);

        return new FlyTarget(location[0] + width / 3, location[1] + height / 3, width);
    }

    /**
     * Straight-line distance, computed in float and returned as a double.
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
