/*
 * Draws a follow button as a bar that grows from the left edge and shows its label once fully
 * extended. show() and hide() check the package-visible state field, switch the active flag and
 * colors, then attach fresh listeners to one shared ValueAnimator so each frame feeds setProgress,
 * which invalidates and lets onDraw paint the bar at progress times its full length. onMeasure
 * sizes the view from the wider label plus padding and height, and makes the stroke width equal to
 * that height, so onDraw relies on onMeasure having run first. Label texts, colors, text size and
 * padding are read from XML attributes in initAttributes.
 */
package com.alvatix.mixed_list.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;

import app.ads.ResourceIds;

public final class SlideFollowView extends View {

    private final Paint backgroundPaint;
    private final Paint textPaint;
    /**
     * Scratch rectangle reused to measure both labels in onMeasure.
     */
    private final Rect textBounds;

    private String activeText;
    private String inactiveText;
    private float textSize;
    private int textColorActive;
    private int textColorInactive;
    private int backgroundColorActive;
    private int backgroundColorInactive;
    /**
     * Label widths in pixels from getTextBounds, set in onMeasure and used by onDraw for the bar
     * length.
     */
    private int activeTextWidth;
    private int inactiveTextWidth;
    private int maxTextWidth;
    /**
     * Taken from the inactive label's bounds, because that label is measured last.
     */
    private int textHeight;

    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;

    /**
     * Set in onMeasure; measuredHeight is also the stroke width and the knob's diameter in onDraw.
     */
    private float measuredWidth;
    private float measuredHeight;

    /**
     * 0 draws nothing, values between 0 and 1 draw a partial bar, and exactly 1 also draws the
     * label.
     */
    private float progress;
    private boolean active;
    /**
     * 0 is idle, 1 means a show run is going and 2 a hide run; show and hide do nothing unless it
     * is 0.
     */
    int state;

    private final ValueAnimator animator;
    private final AnticipateInterpolator anticipateInterpolator;
    private final AccelerateInterpolator accelerateInterpolator;

    /**
     * May be null; every callback site checks for null first.
     */
    private AnimationListener animationListener;

    /**
     * Created in the constructor on the constructing thread's looper; onDetachedFromWindow removes
     * both runnables from it.
     */
    private final Handler handler;
    private final Runnable hideRunnable;
    private final Runnable showRunnable;

    public interface AnimationListener {
        void onShowStart();

        void onShowEnd();

        void onHideStart();

        void onHideEnd();
    }

    public final void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public SlideFollowView(Context context) {
        super(context);
        backgroundPaint = new Paint();
        textPaint = new Paint();
        textBounds = new Rect();

        // Defaults used when there is no AttributeSet; initAttributes replaces them when
        // attributes are given.
        activeText = "+ Follow";
        inactiveText = " Following";
        textSize = 11;
        textColorActive = Color.BLACK;
        textColorInactive = Color.BLACK;
        backgroundColorActive = Color.BLUE;
        backgroundColorInactive = Color.BLUE;
        active = true;

        // One animator from 0 to 1 shared by show and hide, which reset its listeners, duration
        // and interpolator on each run.
        animator = ValueAnimator.ofFloat(0f, 1f);
        anticipateInterpolator = new AnticipateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();

        handler = new Handler();
        hideRunnable = new HideRunnable(this);
        showRunnable = new ShowRunnable(this);
        // Must be assigned before initAttributes, which registers it on the animator; all three
        // constructors repeat this same setup.
        resetListener = new ResetListener(this);
        initAttributes(null);
    }

    public SlideFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        textPaint = new Paint();
        textBounds = new Rect();

        activeText = "+ Follow";
        inactiveText = " Following";
        textSize = 11;
        textColorActive = Color.BLACK;
        textColorInactive = Color.BLACK;
        backgroundColorActive = Color.BLUE;
        backgroundColorInactive = Color.BLUE;
        active = true;

        animator = ValueAnimator.ofFloat(0f, 1f);
        anticipateInterpolator = new AnticipateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();

        handler = new Handler();
        hideRunnable = new HideRunnable(this);
        showRunnable = new ShowRunnable(this);
        resetListener = new ResetListener(this);
        initAttributes(attrs);
    }

    public SlideFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint = new Paint();
        textPaint = new Paint();
        textBounds = new Rect();

        activeText = "+ Follow";
        inactiveText = " Following";
        textSize = 11;
        textColorActive = Color.BLACK;
        textColorInactive = Color.BLACK;
        backgroundColorActive = Color.BLUE;
        backgroundColorInactive = Color.BLUE;
        active = true;

        animator = ValueAnimator.ofFloat(0f, 1f);
        anticipateInterpolator = new AnticipateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();

        handler = new Handler();
        hideRunnable = new HideRunnable(this);
        showRunnable = new ShowRunnable(this);
        resetListener = new ResetListener(this);
        initAttributes(attrs);
    }

    @SuppressLint("ResourceType")
    private void initAttributes(AttributeSet attrs) {
        backgroundPaint.setAntiAlias(true);
        // A round cap on a stroke as thick as the view gives the bar a rounded end.
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColorActive);
        backgroundPaint.setDither(true);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColorInactive);
        textPaint.setDither(true);

        // Stays attached only until the first show or hide, since both call removeAllListeners.
        animator.addListener(resetListener);

        // With no attributes the method returns here, so the defaults stay and setTextSize below
        // is not reached.
        if (attrs == null) return;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds.styleable.SlideFollowView);
        // getDimension returns pixels, so the fallback 11 is a pixel size.
        textSize = ta.getDimension(ResourceIds.styleable.SlideFollowView_slv_text_size, 11);
        activeText = ta.getString(ResourceIds.styleable.SlideFollowView_slv_text_active);
        inactiveText = ta.getString(ResourceIds.styleable.SlideFollowView_slv_text_in_active);

        textColorActive = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_text_color_active, Color.BLACK);
        textColorInactive = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_text_color_in_active, Color.BLACK);

        // Platform padding attributes read by position in PADDING_ATTRS: 0 left, 1 top, 2 right, 3
        // bottom.
        TypedArray ta1 = getContext().obtainStyledAttributes(attrs, PADDING_ATTRS);
        paddingLeft = ta1.getDimension(0, 0);
        paddingTop = ta1.getDimension(1, 0);
        paddingRight = ta1.getDimension(2, 0);
        paddingBottom = ta1.getDimension(3, 0);

        backgroundColorActive = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_background_color_active, Color.BLUE);
        backgroundColorInactive = ta.getColor(ResourceIds.styleable.SlideFollowView_slv_background_color_in_active, Color.BLUE);

        ta.recycle();
        ta1.recycle();

        // Applied after all attributes are read so onMeasure measures with the configured size.
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both labels are measured again on each pass with the current text size.
        textPaint.getTextBounds(activeText, 0, activeText.length(), textBounds);
        activeTextWidth = textBounds.width();

        textPaint.getTextBounds(inactiveText, 0, inactiveText.length(), textBounds);
        inactiveTextWidth = textBounds.width();

        // The wider label sets the width, so the view keeps one size whichever label is shown.
        maxTextWidth = inactiveTextWidth > activeTextWidth ? inactiveTextWidth : activeTextWidth;
        textHeight = textBounds.height();

        /*
         * Measure the height of the slider view. An exact height from the
         * spec is used as is, even if it is smaller than the height needed
         * to fit the text.
         */
        float measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST caps the content height at the spec size: text 12 plus padding 4 and 4 gives 20,
        // and a limit of 16 yields 16. UNSPECIFIED uses the content height and EXACTLY the spec
        // size.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                this.measuredHeight = textHeight + paddingTop + paddingBottom;
                this.measuredHeight = this.measuredHeight > measuredHeight ? measuredHeight : this.measuredHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                this.measuredHeight = textHeight + paddingTop + paddingBottom;
                break;
            case MeasureSpec.EXACTLY:
                this.measuredHeight = measuredHeight;
                break;
        }

        // For example a max text width of 60, padding 8 and 8 and height 20 give 96; the added
        // height leaves room for the knob at the bar's end.
        measuredWidth = measureContentWidth(maxTextWidth, this.measuredHeight);

        // Both sizes are passed as EXACTLY so super.onMeasure records these values unchanged.
        int widthSpec = MeasureSpec.makeMeasureSpec((int) (this.measuredWidth), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (this.measuredHeight), MeasureSpec.EXACTLY);

        // A stroke as thick as the view makes the bar fill the full height.
        backgroundPaint.setStrokeWidth(this.measuredHeight);

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Sums text width, horizontal padding and height; onDraw subtracts the height back out to get
     * the bar length.
     */
    private float measureContentWidth(int textWidth, float height) {
        return textWidth + paddingLeft + paddingRight + height;
    }

    /**
     * Called from the animator's update and end callbacks; invalidate triggers onDraw with the new
     * value.
     */
    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw active state.
        if (active) {
            backgroundPaint.setColor(backgroundColorActive);
            textPaint.setColor(textColorActive);
        } else {
            // Draw in-active state.
            backgroundPaint.setColor(backgroundColorInactive);
            textPaint.setColor(textColorInactive);
        }

        // Subtracting the height leaves text width plus horizontal padding, e.g. 50 + 8 + 8 = 66
        // for a 50 px label, so a shorter label gives a shorter bar.
        float lineWidth = measureContentWidth(active ? activeTextWidth : inactiveTextWidth, measuredHeight) - measuredHeight;
        // At progress 0.5 the 66 px bar is drawn 33 px long.
        float simulatedLineWidth = lineWidth * progress;

        // Draw the background line.
        canvas.drawLine(0, measuredHeight / 2, simulatedLineWidth, measuredHeight / 2, backgroundPaint);

        // Draw slider button on the line only if line progress > 0
        if (progress > 0) {
            // Circle of radius h/2 centred on the bar's end; with h 20 and a 66 px bar its right
            // edge reaches 76, inside the measured width of 96.
            canvas.drawCircle(simulatedLineWidth, measuredHeight / 2,
                    measuredHeight / 2, backgroundPaint);
        }

        // If line progress is 100%, draw the sliding text.
        if (progress == 1f) {
            // The exact comparison passes when progress was set to 1f, as show's end callback
            // does. The baseline for h 20 and text height 12 is (20 + 9) / 2 = 14.5.
            canvas.drawText(active ? activeText : inactiveText, paddingLeft, (measuredHeight + textHeight * 3 / 4f) / 2, textPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel() on a running animator reports cancel and then end to the listeners still
        // attached, so a running show or hide finishes its end callback before the listeners are
        // removed.
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();

        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);
    }

    private final ResetListener resetListener;

    /**
     * Runs only when idle: it marks a hide run, switches to inactive colors at once, then animates
     * progress from 1 down to 0 over 250 ms.
     */
    void hide() {
        if (state != 0) return;
        state = 2;
        active = false;

        backgroundPaint.setColor(backgroundColorInactive);
        textPaint.setColor(textColorInactive);
        if (animationListener != null) {
            animationListener.onHideStart();
        }

        // Drops the previous run's listeners, including resetListener, so only this run's
        // callbacks fire.
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Reversing the fraction makes the bar shrink toward the left edge.
                setProgress(1 - fraction);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces a final progress of exactly 0 before the state is reset and the listener
                // told.
                setProgress(0f);
                // Returning to 0 lets the next show or hide start.
                state = 0;
                if (animationListener != null) {
                    animationListener.onHideEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(250);
        animator.setInterpolator(anticipateInterpolator);
        animator.start();
    }

    /**
     * Mirror of hide: marks a show run, switches to active colors, then grows progress from 0 to 1
     * over 200 ms with an accelerating curve.
     */
    void show() {
        if (state != 0) return;
        state = 1;
        active = true;

        backgroundPaint.setColor(backgroundColorActive);
        textPaint.setColor(textColorActive);
        if (animationListener != null) {
            animationListener.onShowStart();
        }

        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The fraction is used directly, so the bar grows from the left edge.
                setProgress(fraction);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting exactly 1f makes onDraw's progress == 1f check pass, so the label
                // appears.
                setProgress(1f);
                state = 0;
                if (animationListener != null) {
                    animationListener.onShowEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Shorter than hide's 250 ms.
        animator.setDuration(200);
        animator.setInterpolator(accelerateInterpolator);
        animator.start();
    }

    /**
     * The order sets the indices 0 to 3 that initAttributes reads.
     */
    private static final int[] PADDING_ATTRS = {
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom
    };
}
