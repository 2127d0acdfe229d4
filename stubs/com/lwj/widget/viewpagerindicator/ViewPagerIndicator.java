/*
 * Stand-in for ViewPagerIndicator of the com.lwj.widget.viewpagerindicator library, which no
 * registry here serves. It draws one dot per page of a ViewPager, the current page's dot filled,
 * and follows the pager as its page changes. Only what the app calls: the XML constructor and
 * setViewPager.
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends View {
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.rgb(0x42, 0x85, 0xF4));
        normalPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
    }

    /**
     * Shows count dots and moves the filled one with the pager's current page.
     */
    public void setViewPager(ViewPager pager, int count) {
        this.count = count;
        this.current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float cell = getWidth() / (float) count;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, i == current ? selectedPaint : normalPaint);
        }
    }
}
