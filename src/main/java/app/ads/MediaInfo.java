/*
 * Plain data holder for one media row, filled either by MediaDatabase.readMediaInfo or by
 * fromFile, which reads the file and its tags directly. Fields are package-private so that
 * MediaDatabase can set and read them. The getters derive dates, URIs and provider values from the
 * raw fields.
 */
package app.ads;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.brarofen.base.utils.FileUtil;

import java.io.File;
import java.util.Date;

/**
 * One local media file as the media database keeps it: its path, type and the tags read from it.
 * The media type is 1 for an image, 2 for audio and 3 for video; the duration is in seconds.
 */
public class MediaInfo {
    /**
     * Stays 0 for a record built by fromFile, as do taskId and lastPosition; a database read sets
     * it to the row id.
     */
    long id;
    String path;
    int mediaType;
    String title;
    String artist;
    String album;
    long year;
    String genre;
    long duration;
    long size;
    long dateAdded;
    String thumbnailUrl;
    String source;
    long taskId;
    long lastPosition;

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getYear() {
        return year;
    }

    public String getGenre() {
        return genre;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public Date getDate() {
        // dateAdded is in epoch milliseconds (fromFile uses lastModified), and 0 gives the epoch
        // itself.
        return new Date(dateAdded);
    }

    /**
     * The picture of a local file is read from the file itself (VideoCoverFetcher).
     */
    public String getImageUrl() {
        return path;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Without a downloaded thumbnail, the file itself gives the picture.
     */
    public String getFallbackThumbnailUrl() {
        return path;
    }

    public String getCoverUrl() {
        return thumbnailUrl;
    }

    public String getSource() {
        return source;
    }

    /**
     * Shown after the size in the music list: the artist, when the tags name one.
     */
    public String getExtraInfo() {
        return artist;
    }

    public String getAlbumArtUri() {
        return path == null ? null : android.net.Uri.fromFile(new java.io.File(path)).toString();
    }

    public String getProviderId() {
        // Only a positive task id counts: 17 gives "17", and 0 gives null.
        return taskId > 0 ? String.valueOf(taskId) : null;
    }

    /**
     * The site the file was downloaded from, as the host of its source page.
     */
    public String getProviderName() {
        // A source with no host part gives null.
        return source == null ? null : android.net.Uri.parse(source).getHost();
    }

    public String getProviderUri() {
        return source;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    /**
     * The file as it is on disk: its type from the extension, its title, artist, album, year,
     * genre and duration from its tags, the title falling back to the file name.
     */
    public static MediaInfo fromFile(File file) {
        MediaInfo info = new MediaInfo();
        info.path = file.getAbsolutePath();
        String ext = MediaFileScanner2.getExtension(file.getName());
        // A file that is neither audio nor video gets 0; fromFile never sets 1.
        info.mediaType = MediaFileScanner2.isAudioExtension(ext) ? 2 : MediaFileScanner2.isVideoExtension(ext) ? 3 : 0;
        info.size = file.length();
        info.dateAdded = file.lastModified();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Tags are read in order, and any that were read before a failure are kept.
            retriever.setDataSource(info.path);
            info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            info.genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            info.year = parseNumber(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
            // The retriever gives milliseconds; integer division truncates, so "215900" becomes
            // 215 seconds.
            info.duration = parseNumber(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (RuntimeException e) {
            // Not a file the retriever can read: only the name and size are known.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        if (TextUtils.isEmpty(info.title)) {
            // The extension is dropped from the fallback name.
            info.title = FileUtil.getFileNameWithoutExtension(info.path);
        }
        return info;
    }

    private static long parseNumber(String value) {
        try {
            // Null gives 0 and surrounding spaces are trimmed; any text that isn't a whole number
            // also gives 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
