/*
 * A single-line text view, centered vertically, that starts marquee scrolling 3 seconds after its
 * window gains focus. The constructor sets up the delayed runnable, and onWindowFocusChanged
 * selects the view and posts that runnable.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    private Runnable marqueeRunnable;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Sets an unlimited repeat count (-1) and marquee ellipsizing once the delay has passed.
        this.marqueeRunnable = new Runnable() {
            @Override
            public void run() {
                MarqueeTextView.this.setMarqueeRepeatLimit(-1);
                MarqueeTextView.this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        };
        setSingleLine();
        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // A TextView runs its marquee only while it is selected or focused, so selection is
            // set here.
            setSelected(true);
            postDelayed(this.marqueeRunnable, 3000);
        }
    }

    /**
     * A limit set here is replaced by -1 when the delayed runnable next runs after a focus gain.
     */
    public void setRepeatLimit(int limit) {
        setMarqueeRepeatLimit(limit);
    }
}
