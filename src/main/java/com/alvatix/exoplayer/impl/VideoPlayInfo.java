/*
 * Ties a video to the Player that loads it. onLoading and onPlaying turn a loading flag on and
 * off, and reload() hands this same object back to the player only while that flag is on and a
 * player is set.
 */
package com.alvatix.exoplayer.impl;

import app.ads.Player;

/**
 * An online video to play: its page url, the stream the player loads, what the play history keeps
 * of it, and whether a download of it exists.
 */
public class VideoPlayInfo {
    public String url;
    public String sourceInfo;
    public VideoDetailInfo detailInfo;
    public boolean hasCache;
    /**
     * Stays false until onLoading is called, so reload() before any load does nothing.
     */
    private boolean loading;
    private Player player;

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void onLoading() {
        loading = true;
    }

    public void onPlaying() {
        loading = false;
    }

    /**
     * Loads the video again in its player, when it was still loading (the network changed under
     * it).
     */
    public void reload() {
        if (loading && player != null) {
            player.load(this);
        }
    }
}
