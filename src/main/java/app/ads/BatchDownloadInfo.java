/*
 * Holds a batch's fields for reading only. getItems returns the stored list itself, so any change
 * a caller makes to it shows up in this object.
 */
package app.ads;

import java.util.List;

/**
 * A batch of videos a page offers for download, such as a playlist: its id, url and items, and the
 * source the download is reported under.
 */
public class BatchDownloadInfo {
    private String playlistId;
    private String listUrl;
    private String sourceTag;
    private List<PlaylistItem> items;

    public String getPlaylistId() {
        return playlistId;
    }

    public String getListUrl() {
        return listUrl;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }
}
