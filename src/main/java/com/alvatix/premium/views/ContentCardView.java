/*
 * Holds the parts of a download card inflated from XML and hands them out through the CardView2
 * and DownloadCardView getters, so code that fills a card works against those interfaces. The
 * fields are set once in onFinishInflate. Until then, every getter except getView and getCardView
 * returns null.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.view.button.SubActionButton;
import com.mobiu.browser.R;

import app.ads.CardImageView;
import app.ads.CardView2;
import app.ads.DownloadCardView;
import app.ads.DownloadProgressView;

/**
 * The card of a download or a downloaded album: picture, title, status line, progress bar, a
 * button and a menu. Built from layout download_card; slots the layout leaves out are null.
 */
public class ContentCardView extends LinearLayout implements CardView2, DownloadCardView {
    private CardImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionButton;
    private ImageView mediaTypeIcon;
    private View mediaTypeContainer;
    private SubActionButton subActions;
    private DownloadProgressView progressView;

    public ContentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups run after inflation, when the children exist. An id the layout lacks leaves
        // its field null.
        super.onFinishInflate();
        imageView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.sub_title);
        actionButton = findViewById(R.id.action_button);
        mediaTypeIcon = findViewById(R.id.media_type_icon);
        mediaTypeContainer = findViewById(R.id.media_type_container);
        subActions = findViewById(R.id.sub_actions);
        progressView = findViewById(R.id.download_progress);
    }

    public CardImageView getImageView() {
        return imageView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public CardView2 getCardView() {
        // The view is its own CardView2, so callers reach both interfaces through one object.
        return this;
    }

    @Override
    public DownloadProgressView getDownloadProgress() {
        return progressView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getSubtitleView() {
        return subtitleView;
    }

    @Override
    public TextView getActionButton() {
        return actionButton;
    }

    @Override
    public TextView getDescriptionView() {
        // The card has no description, badge or meta slot, so these three getters always return
        // null.
        return null;
    }

    @Override
    public ImageView getThumbnailView() {
        // The thumbnail is the same view that getImageView returns, seen here as a plain
        // ImageView.
        return imageView;
    }

    @Override
    public ImageView getBadgeIcon() {
        return null;
    }

    @Override
    public ImageView getMediaTypeIcon() {
        return mediaTypeIcon;
    }

    @Override
    public TextView getMetaView() {
        return null;
    }

    @Override
    public View getMediaTypeContainer() {
        return mediaTypeContainer;
    }

    @Override
    public SubActionButton getSubActions() {
        return subActions;
    }
}
