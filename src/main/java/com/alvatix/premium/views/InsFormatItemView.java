/*
 * Shows one media item as a card: a thumbnail, a badge for the item's type, and a selection
 * marker. The base constructor inflates the layout and binds the child views through ButterKnife,
 * so every other method depends on it having run first. bindVideoInfo fills the card from a
 * VideoInfo, using the first format's MIME type to pick the badge and the placeholder. setSelect
 * switches the mask and the check icon.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.brarofen.base.utils.CollectionUtils;

import java.util.List;

import app.ads.ImageLoader2;

public class InsFormatItemView extends FrameLayout {
    @BindView(R.id.f9)
    CardView mCardView;
    @BindView(R.id.f7)
    ImageView mCoverImg;
    @BindView(R.id.nv)
    View mMaskImg;
    @BindView(R.id.dm)
    ImageView mSelectImg;
    @BindView(R.id.z_)
    ImageView mTagImg;
    private int itemHeight;
    private int itemWidth;

    public InsFormatItemView(Context context) {
        this(context, null);
    }

    public InsFormatItemView(Context context, int imgWidth, int imgHeight) {
        // this(context) has to run first because it inflates and binds mCardView, which
        // setItemSize then changes.
        this(context);
        setItemSize(imgWidth, imgHeight);
    }

    public InsFormatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsFormatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hf, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The size goes to the inner card's layout params, not to this FrameLayout. The values are
     * stored and applied at once.
     */
    public void setItemSize(int imgWidth, int imgHeight) {
        this.itemWidth = imgWidth;
        this.itemHeight = imgHeight;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.itemWidth, this.itemHeight);
        this.mCardView.setLayoutParams(layoutParams);
    }

    /**
     * A null videoInfo returns without touching anything, so a reused view keeps its previous
     * badge and image. Only the first format is checked: a video MIME type gives badge ly and
     * placeholder w5, any other type gives badge hs and the default w4.
     */
    public void bindVideoInfo(VideoInfo videoInfo) {
        Format format;
        if (videoInfo != null) {
            int placeholder = R.drawable.w4;
            List<Format> formatList = videoInfo.getFormats();
            if (CollectionUtils.isEmpty(formatList)) {
                format = null;
            } else {
                format = formatList.get(0);
            }
            if (format != null) {
                if (MediaUtil.isVideo(format.getMime())) {
                    this.mTagImg.setImageResource(R.drawable.ly);
                    placeholder = R.drawable.w5;
                } else {
                    this.mTagImg.setImageResource(R.drawable.hs);
                }
                this.mTagImg.setVisibility(VISIBLE);
            } else {
                // With no formats the badge is hidden, but the thumbnail still loads with the
                // default placeholder.
                this.mTagImg.setVisibility(GONE);
            }
            ImageLoader2.loadImage(this.mCoverImg, videoInfo.getThumbnailUrl(), placeholder);
        }
    }

    /**
     * The check icon is shown in both states, with gk for selected and gj otherwise; the mask is
     * visible only while selected.
     */
    public void setSelect(boolean select) {
        this.mMaskImg.setVisibility(select ? VISIBLE : GONE);
        this.mSelectImg.setVisibility(VISIBLE);
        if (select) {
            this.mSelectImg.setImageResource(R.drawable.gk);
        } else {
            this.mSelectImg.setImageResource(R.drawable.gj);
        }
    }
}
