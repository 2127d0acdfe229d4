/*
 * Moves tag data between three forms: the tags in a file, read and written through jaudiotagger; a
 * MusicMetaBean candidate from the lookup; and a MediaMetadataCompat. Every path that puts a
 * picture into metadata goes through toAlbumArt, so covers from files or from candidates never
 * exceed 400 pixels on their longest side. Reading and writing catch every exception and report
 * failure as null or false instead of throwing.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.brarofen.em.common.proto.video.MusicMetaBean;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.AndroidArtwork;
import org.jaudiotagger.tag.images.Artwork;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Converts between the tags of a music file (read and written with jaudiotagger), the candidates
 * of the online tag lookup and the MediaMetadataCompat the music info dialog shows. The source of
 * the tags is kept under "com.alvatix.metadata.PROVIDER_ID".
 */
public final class MediaMetaConverter {
    private static final String KEY_PROVIDER_ID = "com.alvatix.metadata.PROVIDER_ID";
    private static final int ALBUM_ART_SIZE = 400;

    private MediaMetaConverter() {
    }

    /**
     * The tags of the file: title, artist, album and cover; null when the file can't be read.
     */
    public static MediaMetadataCompat readMetadata(String path) {
        // A missing path or a directory returns null before jaudiotagger is asked.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTag();
            // getTrackLength is in seconds; times 1000 gives milliseconds, so 215 becomes 215000.
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, audioFile.getAudioHeader().getTrackLength() * 1000L);
            String title = null;
            // A file with no tag still yields a duration and a title.
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, tag.getFirst(FieldKey.ARTIST))
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, tag.getFirst(FieldKey.ALBUM));
                Artwork artwork = tag.getFirstArtwork();
                if (artwork != null && artwork.getBinaryData() != null) {
                    byte[] data = artwork.getBinaryData();
                    // Picture bytes that can't be decoded give a null bitmap, which is skipped, so
                    // the metadata then has no cover.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, toAlbumArt(bitmap));
                    }
                }
            }
            // An empty title tag falls back to the file name with its extension.
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                    TextUtils.isEmpty(title) ? new File(path).getName() : title);
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes title, artist, album and, when there is one, the cover into the file's tags.
     */
    public static boolean applyMetadata(MediaMetadataCompat meta, String path) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            // Creates the file type's default tag when the file has none, so writing also works on
            // untagged files.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            setField(tag, FieldKey.TITLE, meta.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            setField(tag, FieldKey.ARTIST, meta.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            setField(tag, FieldKey.ALBUM, meta.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
            Bitmap albumArt = meta.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
            if (albumArt != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 90, and labelled image/jpeg to match.
                albumArt.compress(Bitmap.CompressFormat.JPEG, 90, out);
                AndroidArtwork artwork = new AndroidArtwork();
                artwork.setBinaryData(out.toByteArray());
                artwork.setMimeType("image/jpeg");
                artwork.setPictureType(3);
                // Existing pictures are removed first so the file ends with this one cover; when
                // meta has no bitmap, the old cover stays.
                tag.deleteArtworkField();
                tag.setField(artwork);
            }
            // Nothing reaches the file until commit, so a failure before it leaves the file
            // untouched.
            audioFile.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The candidate's tags, with its cover address and the given cover picture (may be null).
     */
    public static MediaMetadataCompat fromMusicMetaBean(MusicMetaBean bean, Bitmap albumArt) {
        // The provider goes under KEY_PROVIDER_ID, since MediaMetadataCompat has no standard key
        // for it.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bean.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bean.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.getAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, bean.getCoverUrl())
                .putString(KEY_PROVIDER_ID, bean.getProvider());
        if (albumArt != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, toAlbumArt(albumArt));
        }
        return builder.build();
    }

    /**
     * The cover scaled down to fit 400 by 400 pixels, so that it can go through the session.
     */
    public static Bitmap toAlbumArt(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= ALBUM_ART_SIZE) {
            // Already small enough: the same bitmap is returned, not a copy.
            return bitmap;
        }
        // Example: 1200 by 800 gives scale 1/3 and a 400 by 267 result, the height rounded from
        // 266.67.
        float scale = (float) ALBUM_ART_SIZE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    private static void setField(Tag tag, FieldKey key, String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            // An empty or null value removes the field instead of writing an empty string, so
            // clearing a field in meta clears it in the file.
            tag.deleteField(key);
        } else {
            tag.setField(key, value);
        }
    }
}
