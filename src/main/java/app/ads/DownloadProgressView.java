/*
 * A horizontal ProgressBar whose maximum is fixed at 100, so the progress values it gets are read
 * as percent.
 */
package app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar of a download card, in percent.
 */
public class DownloadProgressView extends ProgressBar {

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
