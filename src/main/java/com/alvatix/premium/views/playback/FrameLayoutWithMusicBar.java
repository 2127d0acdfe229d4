/*
 * Binds to PlayerService without starting it, wraps the service's session token in a
 * MediaControllerCompat and registers a callback, so every playback-state or metadata change
 * re-runs updateMusicBar. updateMusicBar shows and binds the bar child only for a music playlist
 * that is playing, paused or buffering, and hides it otherwise. Touches go first to a
 * ViewDragHelper whose callback reports back through the MusicBarListener methods, which fade the
 * bar during a drag and hide it once swiped off. detachMusicBar drops the callback and the binding
 * that attachMusicBar made.
 */
package com.alvatix.premium.views.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.alvatix.premium.configs.Config;
import com.alvatix.premium.service.PlayerService;
import com.brarofen.base.utils.SystemUtil;

import app.ads.MusicBarListener;
import app.ads.MusicBarReporter;
import app.ads.MusicBarSwipeCallback;

/**
 * The content of My Things with the music bar (its MusicPlaybackControlBarView child) over it.
 * While attached it follows the music player's session: the bar shows while music plays or is
 * paused, unless the user swiped it away; a sideways swipe dismisses it.
 */
public class FrameLayoutWithMusicBar extends FrameLayout implements MusicBarListener {
    private final ViewDragHelper dragHelper;
    private MusicPlaybackControlBarView musicBar;
    private MediaControllerCompat controller;
    /**
     * True only after a bindService call has succeeded and before unbindService runs, which keeps
     * binding and unbinding balanced.
     */
    private boolean bound;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateMusicBar();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateMusicBar();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type leaves the controller null, so the bar stays hidden.
            if (!(service instanceof PlayerService.LocalBinder)) {
                return;
            }
            controller = new MediaControllerCompat(getContext(),
                    ((PlayerService.LocalBinder) service).getService().getSessionToken());
            // The callback is registered before the first update, so later state changes also
            // reach updateMusicBar.
            controller.registerCallback(controllerCallback);
            // the screen's controller, which a tap on the playing row pauses with (PauseMediaAction)
            MediaControllerCompat.setMediaController(SystemUtil.getActivityFromContext(getContext()), controller);
            updateMusicBar();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the controller gone, the update that follows hides the bar.
            releaseController();
            updateMusicBar();
        }
    };

    public FrameLayoutWithMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The swipe callback gets this view as its MusicBarListener.
        dragHelper = ViewDragHelper.create(this, new MusicBarSwipeCallback(this));
    }

    private MusicPlaybackControlBarView getMusicBar() {
        // Scans the children and caches the bar; with several bars, the last one wins. If no child
        // is a bar, the field stays null and the next call scans again.
        if (musicBar == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof MusicPlaybackControlBarView) {
                    musicBar = (MusicPlaybackControlBarView) getChildAt(i);
                }
            }
        }
        return musicBar;
    }

    /**
     * Follows the music player once it runs (the binding does not start it).
     */
    public void attachMusicBar() {
        if (!bound) {
            // Flags 0 binds without auto-create. A false result leaves bound false, so a later
            // call tries again.
            bound = getContext().bindService(new Intent(getContext(), PlayerService.class), connection, 0);
        }
    }

    public void detachMusicBar() {
        releaseController();
        if (bound) {
            getContext().unbindService(connection);
            bound = false;
        }
    }

    /**
     * Event 1053 with 1: music was opened in the built-in player, so the bar comes back.
     */
    public void handlePlaybackEvent(int event) {
        // Any other event value is ignored.
        if (event == 1) {
            // The user's earlier swipe-away is cleared before the bar is recomputed.
            Config.setMusicBarHiddenByUser(false);
            attachMusicBar();
            updateMusicBar();
        }
    }

    public void updateMusicBar() {
        MusicPlaybackControlBarView bar = getMusicBar();
        if (bar == null) {
            return;
        }
        PlaybackStateCompat state = controller == null ? null : controller.getPlaybackState();
        boolean isMusic = controller != null && controller.getExtras() != null
                && controller.getExtras().getBoolean("IS_MUSIC_PLAYLIST", false);
        boolean active = state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_PAUSED
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        // Position and alpha are reset because a swipe may have left the bar shifted and faded.
        if (isMusic && active && Config.shouldShowMusicBar(false)) {
            bar.setTranslationX(0);
            bar.setAlpha(1f);
            bar.setVisibility(VISIBLE);
            bar.bind(controller);
        } else {
            bar.setVisibility(GONE);
            // Unbinding the bar on hide stops its buttons from driving the session.
            bar.bind(null);
        }
    }

    private void releaseController() {
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true while the helper holds a captured view, so the rest of the drag keeps
        // arriving here.
        return dragHelper.getCapturedView() != null || super.onTouchEvent(event);
    }

    @Override
    public void onPositionReset() {
        getMusicBar().setAlpha(1f);
    }

    @Override
    public void onPositionShifted() {
        getMusicBar().setAlpha(0.6f);
    }

    @Override
    public void onDismissed() {
        MusicPlaybackControlBarView bar = getMusicBar();
        // A negative x means the bar left toward the left.
        if (bar.getX() < 0) {
            MusicBarReporter.reportSlideLeft();
        } else {
            MusicBarReporter.reportSlideRight();
        }
        bar.setVisibility(GONE);
    }
}
