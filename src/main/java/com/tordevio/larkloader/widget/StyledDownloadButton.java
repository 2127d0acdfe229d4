/*
 * The web page's download button, whose label follows a style number. Style 1 shows the share
 * text, style 2 the select text, and any other value, 0 included, shows the download text.
 * showForUrl makes the button visible.
 */
package com.tordevio.larkloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.mobiu.browser.R;

/**
 * The web page's floating download button. Its style says what a tap does: 0 download, 1 share,
 * 2 select several videos. showForUrl shows it on the page it was set up for.
 */
public class StyledDownloadButton extends AppCompatTextView {
    public StyledDownloadButton(Context context) {
        super(context);
    }

    public StyledDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonStyle(int style) {
        switch (style) {
            case 1:
                setText(R.string.download_button_share);
                break;
            case 2:
                setText(R.string.download_button_select);
                break;
            // An unknown style, such as 5 or -1, falls back to the download label.
            default:
                setText(R.string.download_button_download);
                break;
        }
    }

    public void showForUrl(String url) {
        setVisibility(View.VISIBLE);
    }
}
