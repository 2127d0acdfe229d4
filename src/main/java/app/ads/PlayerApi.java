/*
 * Lets a user of a Player hear its state and errors through Callback and let the player go through
 * release.
 */
package app.ads;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * A user of a Player, such as PlayerController: it hears the player's state and errors and
 * releases the player when done.
 */
public interface PlayerApi {
    void release();

    /**
     * Player states: 1 idle, 2 buffering, 3 ready, 4 ended.
     */
    interface Callback {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    /**
     * Joins both roles so one object can be handed to a Player as a callback and released as a
     * PlayerApi; it adds no members.
     */
    abstract class Base implements PlayerApi, Callback {
    }
}
