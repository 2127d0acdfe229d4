/*
 * A header row for search lists that holds a title, a hint and a separator. Its child views are
 * found in onFinishInflate, so it works only when it is inflated from a layout that contains ids
 * w4, w2 and w3. Built in code without those children, its setters would fail on null fields.
 */
package com.alvatix.premium.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobiu.browser.R;

public class SearchSeperatorItem extends LinearLayout {
    private TextView hintView;
    private View separatorView;
    private TextView titleView;

    public SearchSeperatorItem(Context context) {
        super(context);
    }

    public SearchSeperatorItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @TargetApi(11)
    public SearchSeperatorItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups wait until inflation has finished, when the children from XML exist.
        this.titleView = (TextView) findViewById(R.id.w4);
        this.hintView = (TextView) findViewById(R.id.w2);
        this.separatorView = findViewById(R.id.w3);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setHint(String hint) {
        this.hintView.setText(hint);
    }

    public String getTitle() {
        // A null text gives null rather than an empty string.
        if (this.titleView.getText() == null) {
            return null;
        }
        return this.titleView.getText().toString();
    }

    /**
     * A clickable row gets the drawable d on its separator; otherwise the separator gets the plain
     * color ad, which setBackgroundResource also accepts.
     */
    public void setClickableBackground(boolean clickable) {
        if (clickable) {
            this.separatorView.setBackgroundResource(R.drawable.d);
        } else {
            this.separatorView.setBackgroundResource(R.color.ad);
        }
    }
}
