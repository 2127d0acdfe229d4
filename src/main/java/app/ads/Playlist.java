/*
 * Holds a playlist's id, its type and its entries, never with a null entry list.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist of the media database with its entries, in the order of its list mode. Type 2 holds
 * music and type 3 videos.
 */
public class Playlist {
    private final long id;
    private final int type;
    private final List<LocalVideoInfoWrapper> items;

    public Playlist(long id, int type, List<LocalVideoInfoWrapper> items) {
        this.id = id;
        this.type = type;
        // A null list becomes an empty one, so callers can iterate without a check.
        this.items = items == null ? new ArrayList<LocalVideoInfoWrapper>() : items;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public List<LocalVideoInfoWrapper> getItems() {
        // The list itself is returned, not a copy, so changes to it show in this playlist.
        return items;
    }
}
