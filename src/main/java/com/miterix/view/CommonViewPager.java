/*
 * A ViewPager whose swiping can be switched off. While it is off, the pager neither intercepts its
 * children's touches nor handles drags of its own, and when it is on it behaves as normal.
 */
package com.miterix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, such as while a selection action mode is open.
 */
public class CommonViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, the check short-circuits and the superclass never sees the event,
        // so no drag starts and the children keep every touch.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
