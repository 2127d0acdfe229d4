/*
 * Receives picture events from a Player: first frame drawn and video size changes.
 */
package app.ads;

/**
 * Hears the picture of the video a Player plays.
 */
public interface PlaybackListener {
    void onRenderedFirstFrame();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
