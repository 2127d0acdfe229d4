/*
 * Stand-in for ExoPlayer's ExoPlaybackException (ExoPlayer is not served): a playback failure and
 * the kind of its cause. The app plays through android.media.MediaPlayer (app.ads.PlayerEngine),
 * which reports its failures with this type.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /** The media could not be read or loaded. */
    public static final int TYPE_SOURCE = 0;
    /** The player failed while rendering or for another cause. */
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    /**
     * Public here; ExoPlayer builds these through createFor factory methods.
     */
    public ExoPlaybackException(int type, String message) {
        super(message);
        this.type = type;
    }
}
