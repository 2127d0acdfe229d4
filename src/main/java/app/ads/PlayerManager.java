/*
 * Keeps the current online video player and the one listener that uses it. createPlayer replaces
 * the player, releasePlayer drops both and tells the old listener to let go, and recycle forgets a
 * failed player.
 */
package app.ads;

import android.content.Context;

import com.alvatix.exoplayer.impl.VideoPlayInfo;

/**
 * Keeps the one player of online videos. Its user registers as the listener and is asked to let
 * go of the player when the player is released for another video.
 */
public class PlayerManager {
    private final Context context;
    private Player player;
    private Listener listener;

    public PlayerManager(Context context) {
        // Holds the application context so no screen is kept alive.
        this.context = context.getApplicationContext();
    }

    public Player getPlayer() {
        return player;
    }

    public Player createPlayer(VideoPlayInfo info) {
        // The play info is not used; each call makes a new PlayerEngine and drops the old
        // reference without releasing it.
        player = new PlayerEngine(context);
        return player;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void releasePlayer() {
        // The listener is cleared before release runs, so one set again during release stays.
        Listener owner = listener;
        listener = null;
        player = null;
        if (owner != null) {
            owner.release();
        }
    }

    /**
     * A player that failed is not handed out again.
     */
    public void recycle(Player failed) {
        // Compared by identity, so only the player still held is forgotten.
        if (player == failed) {
            player = null;
        }
    }

    public interface Listener {
        void release();
    }
}
