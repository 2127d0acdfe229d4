/*
 * Declares the playback contract shared by a queue player and an online video player:
 * PlaybackStateCompat states through Listener, player states through PlayerApi.Callback, and
 * picture events through PlaybackListener. In PlayerEngine, play and load start an item, the
 * pause, stop and seek calls act on it, and setDisplay and setMuted reach the media player in use.
 */
package app.ads;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.SurfaceHolder;

import com.alvatix.exoplayer.impl.VideoPlayInfo;
import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * A media player. PlayerService plays the queue items of its session with it, and PlayerController
 * plays an online video (a VideoPlayInfo) with it. States are those of PlaybackStateCompat.
 */
public interface Player {
    /**
     * Sets the state value only; in PlayerEngine no listener is told.
     */
    void setState(int state);

    int getState();

    void setListener(Listener listener);

    /**
     * In PlayerEngine, true only once a media player exists and has been prepared.
     */
    boolean isConnected();

    boolean isPlaying();

    boolean isPlaybackCompleted();

    /**
     * Plays the file of the queue item (its description extras hold the path under
     * METADATA_KEY_COMPILATION). With resume, playing starts where the item last stopped.
     */
    void play(MediaSessionCompat.QueueItem item, boolean isGoingToPlayNextTrack, boolean resume);

    void pause();

    /**
     * Stops playing; notifyListener tells the listener of the new state.
     */
    void stop(boolean notifyListener);

    /**
     * Stops the online video of this url.
     */
    void stop(String url);

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    String getName();

    void setSource(String source);

    void load(VideoPlayInfo info);

    VideoPlayInfo getPlayInfo();

    /**
     * In PlayerEngine always true, so its plays go into the play history.
     */
    boolean shouldLoadDetail();

    void setPlayWhenReady(boolean playWhenReady);

    boolean isIdle();

    void setMuted(boolean muted);

    /**
     * The surface the picture goes to, kept for each new item; null for none.
     */
    void setDisplay(SurfaceHolder display);

    void addCallback(PlayerApi.Callback callback);

    void removeCallback(PlayerApi.Callback callback);

    void addListener(PlaybackListener listener);

    void removeListener(PlaybackListener listener);

    /**
     * Receives PlaybackStateCompat state changes, the end of an item and playback errors.
     */
    interface Listener {
        void onCompletion();

        void onPlaybackStatusChanged(int state);

        void onError(ExoPlaybackException exception);
    }
}
