/*
 * Pairs a playlist entry's id with its media file row; the id is turned to text on each getMediaId
 * call, so entry 42 gives "42".
 */
package app.ads;

/**
 * One entry of a playlist: the media file it holds, under the entry's own id. That id, as text, is
 * the media id the player queue and the lists use for the entry.
 */
public class LocalVideoInfoWrapper {
    private final long itemId;
    private final MediaInfo mediaInfo;

    public LocalVideoInfoWrapper(long itemId, MediaInfo mediaInfo) {
        this.itemId = itemId;
        this.mediaInfo = mediaInfo;
    }

    public String getMediaId() {
        return String.valueOf(itemId);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * An entry whose media file row is gone has nothing to show or play.
     */
    public boolean isValid() {
        return mediaInfo != null;
    }
}
