/*
 * Builds and searches the media session queue of a playlist. buildQueue filters the playlist
 * through PlaylistMapper, keeps its order and gives each item a queue id parsed from its media id,
 * so indexOfMediaId and indexOfQueueId find the same position; buildMetadata gives the matching
 * session metadata for one entry.
 */
package app.ads;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The player queue of a playlist: one item per entry, whose media id is the entry's and whose
 * description extras give the file path (METADATA_KEY_COMPILATION) and where its playing last
 * stopped.
 */
public final class QueueUtils {
    private QueueUtils() {
    }

    public static List<MediaSessionCompat.QueueItem> buildQueue(Playlist playlist) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        // A null playlist yields an empty queue, since toRawList turns it into an empty list.
        for (LocalVideoInfoWrapper item : PlaylistMapper.toVideoList(PlaylistMapper.toRawList(playlist))) {
            MediaInfo info = item.getMediaInfo();
            Bundle extras = new Bundle();
            extras.putString(MediaMetadataCompat.METADATA_KEY_COMPILATION, info.getPath());
            extras.putLong(PlayerEngine.EXTRA_LAST_POSITION, info.getLastPosition());
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(item.getMediaId())
                    .setTitle(info.getTitle())
                    .setSubtitle(info.getArtist())
                    .setExtras(extras)
                    .build();
            // The media id must be a decimal number: media id "42" gets queue id 42, while a
            // non-numeric id throws NumberFormatException and ends the whole build.
            queue.add(new MediaSessionCompat.QueueItem(description, Long.parseLong(item.getMediaId())));
        }
        return queue;
    }

    public static int indexOfMediaId(List<MediaSessionCompat.QueueItem> queue, String mediaId) {
        if (queue != null) {
            for (int i = 0; i < queue.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a null mediaId matches the first
                // item that has no media id.
                if (TextUtils.equals(mediaId, queue.get(i).getDescription().getMediaId())) {
                    return i;
                }
            }
        }
        // A null queue and a missing id both give -1, which isIndexPlayable rejects.
        return -1;
    }

    public static int indexOfQueueId(List<MediaSessionCompat.QueueItem> queue, long queueId) {
        if (queue != null) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getQueueId() == queueId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
        return queue != null && index >= 0 && index < queue.size();
    }

    /**
     * The session metadata of an entry: its tags, under the entry's media id, with its file path
     * as the compilation and its duration in ms. Null for an entry without its file.
     */
    public static MediaMetadataCompat.Builder buildMetadata(LocalVideoInfoWrapper item) {
        MediaMetadataCompat.Builder builder = MediaManager.buildMetadata(item.getMediaInfo());
        if (builder == null) {
            return null;
        }
        // The builder comes back unbuilt, so the caller can add more keys before calling build.
        return builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getMediaId())
                .putString(MediaMetadataCompat.METADATA_KEY_COMPILATION, item.getMediaInfo().getPath())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getMediaInfo().getDuration() * 1000);
    }
}
