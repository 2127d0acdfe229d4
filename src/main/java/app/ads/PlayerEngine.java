/*
 * Plays local queue items or online videos through one android.media.MediaPlayer at a time, each
 * play or load releasing the last one. open makes the player and prepares it asynchronously;
 * onPrepared then seeks to any saved position and starts or pauses. States go two ways at once:
 * PlaybackStateCompat values to the single Listener, only on change, and the 1 to 4 player states
 * to every PlayerApi.Callback. For an online video without a preset source, load first resolves a
 * stream on the main thread, and releasePlayer cancels that lookup.
 */
package app.ads;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.alvatix.exoplayer.impl.VideoPlayInfo;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.brarofen.base.utils.RxBus;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The app's player: it hands the playing to android.media.MediaPlayer. For PlayerService it keeps
 * a PlaybackStateCompat state and reports it to its Listener; for PlayerController it reports the
 * player states 1 idle, 2 buffering, 3 ready and 4 ended to its callbacks.
 */
public class PlayerEngine implements Player, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Extra of a queue item's description: where its playing last stopped, in ms.
     */
    public static final String EXTRA_LAST_POSITION = "last_position";

    /**
     * Player states sent to callbacks, as listed in PlayerApi.Callback.
     */
    private static final int PLAYER_IDLE = 1;
    private static final int PLAYER_BUFFERING = 2;
    private static final int PLAYER_READY = 3;
    private static final int PLAYER_ENDED = 4;

    /**
     * Copy-on-write lists let a callback or listener remove itself while being notified.
     */
    private final CopyOnWriteArrayList<PlayerApi.Callback> callbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    /**
     * Null when idle; each open makes a fresh one, and releasePlayer frees it.
     */
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private int state = PlaybackStateCompat.STATE_NONE;
    private String currentPath;
    /**
     * True only from onPrepared until the next releasePlayer; it guards calls that MediaPlayer
     * allows only once prepared.
     */
    private boolean prepared;
    /**
     * Set when an item plays to its end; play of the same path then rewinds to zero.
     */
    private boolean completed;
    /**
     * Position to seek to once prepared; also what getCurrentPosition gives before then.
     */
    private long startPosition;
    /**
     * Whether onPrepared starts playing or stays paused; cleared by pause and set again by play.
     */
    private boolean playWhenReady = true;
    /**
     * When non-empty, load plays this instead of resolving the video's page.
     */
    private String source;
    private VideoPlayInfo playInfo;
    private SurfaceHolder display;
    /**
     * The pending stream lookup of load; cancelled in releasePlayer so a late answer cannot open a
     * stale stream.
     */
    private Subscription resolving;

    /**
     * The context is not used.
     */
    public PlayerEngine(Context context) {
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isConnected() {
        return mediaPlayer != null && prepared;
    }

    @Override
    public boolean isPlaying() {
        // Follows the reported state, not MediaPlayer.isPlaying, so it reads true only after
        // PLAYING was set.
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    @Override
    public boolean isPlaybackCompleted() {
        return completed;
    }

    @Override
    public void play(MediaSessionCompat.QueueItem item, boolean isGoingToPlayNextTrack, boolean resume) {
        Bundle extras = item.getDescription().getExtras();
        String path = extras == null ? null : extras.getString(MediaMetadataCompat.METADATA_KEY_COMPILATION);
        // Same path on a prepared player: no reload, keeping position and buffer.
        if (mediaPlayer != null && prepared && TextUtils.equals(path, currentPath)) {
            // The same file: go on from where it is, or from the start when it had ended.
            if (completed) {
                mediaPlayer.seekTo(0);
                completed = false;
            }
            mediaPlayer.start();
            updateState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        // Set again so that a pause before this item does not keep the new item paused.
        playWhenReady = true;
        // Bundle.getLong gives 0 for a missing key, so resume without a saved position starts at
        // zero. Example: last_position 90000 with resume opens at 90000 and onPrepared seeks
        // there.
        open(path, resume && extras != null ? extras.getLong(EXTRA_LAST_POSITION) : 0);
    }

    private void open(String path, long position) {
        // Releasing first also cancels a pending stream lookup, so only the newest request opens a
        // player.
        releasePlayer();
        currentPath = path;
        startPosition = position;
        completed = false;
        mediaPlayer = new MediaPlayer();
        // The stored surface goes to every new player; null plays sound only.
        mediaPlayer.setDisplay(display);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            // Data source errors end here, before any buffering state is sent.
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, String.valueOf(e)));
            return;
        }
        // Buffering is sent before prepareAsync, so listeners see it before onPrepared reports
        // ready.
        updateState(PlaybackStateCompat.STATE_BUFFERING);
        notifyPlayerState(PLAYER_BUFFERING);
        mediaPlayer.prepareAsync();
    }

    private void fail(final ExoPlaybackException error) {
        // Drops the player and any lookup, so a later play or load starts from scratch.
        releasePlayer();
        state = PlaybackStateCompat.STATE_ERROR; // told once, through notifyError
        // told after play/load return, as the media player's own errors are
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyError(error);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Seeks only to a point inside the item. Example: a saved 90000 on a 60000 ms item is
        // skipped and playing starts at zero.
        if (startPosition > 0 && startPosition < mp.getDuration()) {
            mp.seekTo((int) startPosition);
        }
        // Callbacks hear ready before the listener hears PLAYING or PAUSED.
        notifyPlayerState(PLAYER_READY);
        if (playWhenReady) {
            mp.start();
            updateState(PlaybackStateCompat.STATE_PLAYING);
            RxBus.getInstance().send(2500); // a new item starts playing: one play towards the rating
        } else {
            // A pause during buffering already set PAUSED, so updateState sends nothing twice.
            updateState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player stays prepared, so a play of the same path can rewind and restart it.
        completed = true;
        updateState(PlaybackStateCompat.STATE_STOPPED);
        notifyPlayerState(PLAYER_ENDED);
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Data errors (I/O, malformed, unsupported) map to TYPE_SOURCE; any other code maps to
        // TYPE_UNEXPECTED.
        int type = extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                ? ExoPlaybackException.TYPE_SOURCE : ExoPlaybackException.TYPE_UNEXPECTED;
        releasePlayer();
        state = PlaybackStateCompat.STATE_ERROR; // told once, through notifyError
        notifyError(new ExoPlaybackException(type, "MediaPlayer error " + what + "/" + extra));
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the first drawn frame is passed on; other info codes are ignored.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onRenderedFirstFrame();
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlaybackListener listener : playbackListeners) {
            // MediaPlayer gives no rotation or pixel ratio, so 0 degrees and square pixels are
            // passed.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    @Override
    public void pause() {
        // MediaPlayer is paused only when it is running; before preparation the cleared
        // playWhenReady makes onPrepared stay paused.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playWhenReady = false;
        // Paused is reported only from playing or buffering, so pausing a stopped or failed player
        // keeps its state.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            updateState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void stop(boolean notifyListener) {
        releasePlayer();
        // Set directly, so the listener hears it only when notifyListener is true; callbacks
        // always hear idle.
        state = PlaybackStateCompat.STATE_STOPPED;
        if (notifyListener && listener != null) {
            listener.onPlaybackStatusChanged(state);
        }
        notifyPlayerState(PLAYER_IDLE);
    }

    @Override
    public void stop(String url) {
        // The url is not checked; whatever is playing stops.
        stop(true);
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            // MediaPlayer takes int milliseconds, so the position is cast.
            mediaPlayer.seekTo((int) position);
            // Cleared so a later play of the same path does not rewind to zero.
            completed = false;
        } else {
            // Kept until onPrepared seeks to it.
            startPosition = position;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    @Override
    public long getDuration() {
        // Zero until prepared.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public String getName() {
        return "MediaPlayer";
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Plays the online video: the source set before, or else the stream that the app's extractor
     * finds on the video's page, a format with both picture and sound (FormatSelector's choice). A
     * page with none ends in an error.
     */
    @Override
    public void load(final VideoPlayInfo info) {
        playInfo = info;
        info.setPlayer(this);
        // A preset source is opened at once, without resolving the page.
        if (!TextUtils.isEmpty(source)) {
            open(source, 0);
            return;
        }
        // Any earlier player and lookup go before the new lookup starts.
        releasePlayer();
        updateState(PlaybackStateCompat.STATE_BUFFERING);
        notifyPlayerState(PLAYER_BUFFERING);
        // Resolves the video's page and hands the result over on the main thread, where the player
        // is driven.
        resolving = VideoResolver.resolve(null, info.url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoInfo>() {
                    @Override
                    public void call(VideoInfo videoInfo) {
                        // A null result or no chosen format ends in the same error as a stream
                        // without picture.
                        Format format = videoInfo == null ? null : FormatSelector.selectFormat(videoInfo, null);
                        if (format != null && format.isVideo()) {
                            // Stores the stream url on the play info before opening it.
                            info.sourceInfo = format.getDownloadUrl();
                            open(info.sourceInfo, 0);
                        } else {
                            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, "no video stream on " + info.url));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, String.valueOf(e)));
                    }
                });
    }

    @Override
    public VideoPlayInfo getPlayInfo() {
        return playInfo;
    }

    /**
     * The plays of this player go into the play history.
     */
    @Override
    public boolean shouldLoadDetail() {
        return true;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            this.playWhenReady = true;
            // Starts now only if prepared and stopped; otherwise onPrepared starts it.
            if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updateState(PlaybackStateCompat.STATE_PLAYING);
            }
        } else {
            pause();
        }
    }

    @Override
    public boolean isIdle() {
        // Also true while load is still resolving a stream, since no media player exists then.
        return mediaPlayer == null;
    }

    @Override
    public void setMuted(boolean muted) {
        if (mediaPlayer != null) {
            // Applies to the current player only; the setting is not kept for one made by a later
            // open.
            mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        // Also switches the surface of a player that is already playing.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(display);
        }
    }

    @Override
    public void addCallback(PlayerApi.Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(PlayerApi.Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void addListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    private void releasePlayer() {
        if (resolving != null) {
            resolving.unsubscribe();
            resolving = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // completed and currentPath are left as they were; open and play set them again.
        prepared = false;
    }

    private void updateState(int newState) {
        // Sends only real changes. Example: pause while PAUSED sends nothing.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onPlaybackStatusChanged(newState);
            }
        }
    }

    private void notifyPlayerState(int playerState) {
        for (PlayerApi.Callback callback : callbacks) {
            // Every callback gets the current playWhenReady with the state.
            callback.onPlayerStateChanged(playWhenReady, playerState);
        }
    }

    private void notifyError(ExoPlaybackException error) {
        // The listener hears first, then each callback.
        if (listener != null) {
            listener.onError(error);
        }
        for (PlayerApi.Callback callback : callbacks) {
            callback.onPlayerError(error);
        }
    }
}
