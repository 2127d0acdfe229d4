/*
 * Draws a bar split into equal segments, where every segment is filled to the same fraction,
 * progress / maxProgress. setProgress works out the segment width and a single fill rectangle from
 * the current size and stores them. onDraw then paints that rectangle once per segment.
 * onSizeChanged runs setProgress again, because values worked out before layout used a width of 0.
 */
package com.alvatix.premium.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mobiu.browser.R;

import app.ads.ViewUtil;

public class SegmentedProgressBar extends View {
    private int backgroundColor;
    /**
     * The filled width inside each segment, in pixels.
     */
    private int filledWidth = 0;
    private int maxProgress;
    private Paint paint;
    private Rect progressRect;
    private int segmentCount = 1;
    /**
     * The view width divided by segmentCount, with the remainder dropped.
     */
    private int segmentWidth = 0;

    public SegmentedProgressBar(Context context) {
        super(context);
        initView();
    }

    public SegmentedProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public SegmentedProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public SegmentedProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored progress and segment count are reapplied so the geometry matches the new
        // size.
        setProgress(this.progress, this.segmentCount);
    }

    private int progress;

    private void initView() {
        this.backgroundColor = getResources().getColor(R.color.hk);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The paint has to exist before setProgressColor, which
        // skips a null paint.
        this.paint = new Paint(1);
        setProgressColor(R.color.in);
        setMaxProgress(100);
        setProgress(0);
    }

    public void setProgressColor(int colorRes) {
        Paint currentPaint = this.paint;
        if (currentPaint != null) {
            currentPaint.setColor(getResources().getColor(colorRes));
        }
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    public void setProgress(int progress) {
        // This form resets segmentCount to 1.
        setProgress(progress, 1);
    }

    /**
     * Example: width 300, 3 segments, progress 50, max 100 gives f 0.5, segmentWidth 100 and
     * filledWidth 50. The rectangle is (0,0,50,h) for left-to-right and (50,0,100,h) for
     * right-to-left. segments must be at least 1.
     */
    public void setProgress(int progress, int segments) {
        this.progress = progress;
        this.segmentCount = segments;
        int right = getRight() - getLeft();
        float f = 0.0f;
        int max = this.maxProgress;
        // A max of zero or less leaves f at 0, so nothing is filled.
        if (max > 0) {
            f = ((float) progress) / ((float) max);
        }
        this.segmentWidth = right / segments;
        this.filledWidth = (int) (((float) this.segmentWidth) * f);
        // In right-to-left layouts the filled part is anchored to the end of each segment
        if (ViewUtil.getLayoutDirection(this) == 1) {
            int segmentRight = this.segmentWidth;
            this.progressRect = new Rect(segmentRight - this.filledWidth, 0, segmentRight, getBottom() - getTop());
        } else {
            this.progressRect = new Rect(0, 0, this.filledWidth, getBottom() - getTop());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate((float) getPaddingLeft(), (float) getPaddingTop());
        canvas.drawColor(this.backgroundColor);
        // The same rectangle is drawn in every segment, and the origin moves right by segmentWidth
        // after each one, so segment i starts at i × segmentWidth.
        for (int i = 0; i < this.segmentCount; i++) {
            canvas.drawRect(this.progressRect, this.paint);
            canvas.translate((float) this.segmentWidth, 0.0f);
        }
        canvas.restore();
    }
}
