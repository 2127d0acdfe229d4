/*
 * Each constant pairs a fixed playlist id with a type number; the two audio lists share type 2 and
 * the video list has type 3. getPlaylist builds a new Playlist from these two values every time it
 * is called.
 */
package com.alvatix.media.model;

import app.ads.Playlist;

/**
 * The playlists the media database always holds, under fixed ids.
 */
public enum DefaultPlaylist {
    ALL_AUDIOS(1, 2),
    ALL_VIDEOS(2, 3),
    FAVORITE_AUDIOS(3, 2);

    private final long id;
    private final int type;

    DefaultPlaylist(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * The playlist itself, without its entries.
     */
    public Playlist getPlaylist() {
        return new Playlist(id, type, null);
    }
}
