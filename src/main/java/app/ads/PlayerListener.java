/*
 * Receives PlayerController's forwarded video size, state, error and release events.
 */
package app.ads;

public interface PlayerListener {

    void onVideoSizeChanged(int w, int h);

    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError();

    void onRelease();

}
