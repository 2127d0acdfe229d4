/*
 * Builds its row in code: a 48 dp cover, a text column taking the remaining width, and 48 dp
 * play-pause and next buttons, all handled by one onClick. bind stores the controller that the
 * buttons drive and fills the views from its current metadata and state. update can be called
 * again with fresh values. Clicks on the cover or the text column open the player screen, and the
 * two buttons send transport commands through the stored controller.
 */
package com.alvatix.premium.views.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.premium.NavigationManager;
import com.mobiu.browser.R;

import app.ads.MusicBarReporter;

/**
 * The music bar: cover, title and artist of the song the music player plays, a play or pause
 * button and a next button. A tap on the title opens the full-screen player.
 */
public class MusicPlaybackControlBarView extends LinearLayout implements View.OnClickListener {
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView playPauseView;
    private final ImageView nextView;
    private MediaControllerCompat controller;

    public MusicPlaybackControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 48 dp in pixels, for example 144 px at density 3.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        texts.addView(subtitleView);
        // Width 0 with weight 1 lets the text column take whatever space the three square views
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        playPauseView = new ImageView(context);
        addView(playPauseView, new LayoutParams(size, size));
        nextView = new ImageView(context);
        nextView.setImageResource(R.drawable.tn);
        addView(nextView, new LayoutParams(size, size));
        coverView.setOnClickListener(this);
        texts.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    /**
     * Shows and drives the session of this controller; null shows nothing.
     */
    public void bind(MediaControllerCompat controller) {
        this.controller = controller;
        // With null, no view is updated; the play and next buttons just stop acting.
        if (controller != null) {
            update(controller.getMetadata(), controller.getPlaybackState());
        }
    }

    public void update(MediaMetadataCompat metadata, PlaybackStateCompat state) {
        // Null metadata leaves the text and cover as they were, and only the buttons are
        // refreshed.
        if (metadata != null) {
            MediaDescriptionCompat description = metadata.getDescription();
            titleView.setText(description.getTitle());
            subtitleView.setText(description.getSubtitle());
            Bitmap cover = description.getIconBitmap();
            // A recycled bitmap can't be drawn, so it falls back to ua just like a missing one.
            if (cover == null || cover.isRecycled()) {
                coverView.setImageResource(R.drawable.ua);
            } else {
                coverView.setImageBitmap(cover);
            }
        }
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // Shows u0 while playing and u3 in any other state, including no state.
        playPauseView.setImageResource(playing ? R.drawable.u0 : R.drawable.u3);
        // INVISIBLE, not GONE, keeps the next button's width, so the row does not shift when
        // skipping becomes unavailable.
        nextView.setVisibility(state != null && (state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0
                ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == coverView) {
            MusicBarReporter.reportArtworkClick();
            NavigationManager.openMusicPlayer(getContext());
        } else if (v == playPauseView) {
            // Without a controller or a state there is nothing to toggle, and no report is sent.
            if (controller == null || controller.getPlaybackState() == null) {
                return;
            }
            MusicBarReporter.reportPlay();
            // Any state other than playing, such as paused or buffering, sends play.
            if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                controller.getTransportControls().pause();
            } else {
                controller.getTransportControls().play();
            }
        } else if (v == nextView) {
            if (controller != null) {
                MusicBarReporter.reportPlayNext();
                controller.getTransportControls().skipToNext();
            }
        } else {
            // The only other view with this listener is the text column.
            MusicBarReporter.reportFullscreenClick();
            NavigationManager.openMusicPlayer(getContext());
        }
    }
}
