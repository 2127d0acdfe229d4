/*
 * Fills four views with a format's type, alias, size and icon, and forwards any tap on the root
 * view to Callback.onInfoClick when a callback is given.
 */
package app.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.brarofen.base.utils.TextUtil;

public class FormatInfoPanel {
    public ImageView thumbnail;
    public TextView typeLabel;
    public TextView titleLabel;
    public TextView sizeLabel;

    public FormatInfoPanel(View rootView, final FileNameEditorView.Callback callback) {
        thumbnail = (ImageView) rootView.findViewById(R.id.ko);
        typeLabel = (TextView) rootView.findViewById(R.id.a1y);
        titleLabel = (TextView) rootView.findViewById(R.id.a25);
        sizeLabel = (TextView) rootView.findViewById(R.id.a27);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onInfoClick();
                }
            }
        });
    }

    /**
     * format must be non-null; for example a size of 0 or less shows "...", video picks one type
     * label and anything else the other, and audio picks one icon and anything else the other.
     */
    public void setFormat(Format format) {
        typeLabel.setText(format.isVideo() ? R.string.a8q : R.string.bp);
        titleLabel.setText(format.getAlias());
        sizeLabel.setText(format.getSize() > 0 ? TextUtil.formatSizeInfo(format.getSize()) : "...");
        thumbnail.setImageResource(format.isAudio() ? R.drawable.er : R.drawable.es);
    }
}
