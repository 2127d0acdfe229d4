/*
 * Static bridge from the reactive repository to blocking callers and filtered lists; toRawList and
 * toVideoList chain together to give the kept entries of a playlist that may be null.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Turns what the media repository emits into the plain lists and objects the views and the
 * player use. The Observable forms wait for the first value, or give null when there is none.
 */
public final class PlaylistMapper {
    private PlaylistMapper() {
    }

    public static Playlist toPlaylist(Observable<Playlist> playlist) {
        // Blocks the calling thread until the first item or completion; an error the Observable
        // emits is thrown from here instead.
        return playlist.toBlocking().firstOrDefault(null);
    }

    public static LocalVideoInfoWrapper toMediaFile(Observable<LocalVideoInfoWrapper> mediaFile) {
        return mediaFile.toBlocking().firstOrDefault(null);
    }

    public static List<LocalVideoInfoWrapper> toRawList(Playlist playlist) {
        // A null playlist gives a fresh empty list, so callers can loop without a null check.
        return playlist == null ? new ArrayList<LocalVideoInfoWrapper>() : playlist.getItems();
    }

    /**
     * Keeps the entries that still have their media file.
     */
    public static List<LocalVideoInfoWrapper> toVideoList(List<LocalVideoInfoWrapper> items) {
        List<LocalVideoInfoWrapper> result = new ArrayList<>();
        // Keeps the input order; a null list or a null element throws NullPointerException.
        for (LocalVideoInfoWrapper item : items) {
            if (item.isValid()) {
                result.add(item);
            }
        }
        return result;
    }
}
