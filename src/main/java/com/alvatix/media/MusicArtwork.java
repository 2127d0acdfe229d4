/*
 * Loads the embedded cover of a library item. It looks the id up in the media repository, reads
 * the picture bytes with MediaMetadataRetriever and decodes them at a power-of-two sample size.
 * The id is kept with the bitmap so isSameMedia can tell whether a later item is the one this
 * artwork was loaded for.
 */
package com.alvatix.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.alvatix.premium.app.PhoenixApplication;

import app.ads.ComponentLocator;
import app.ads.MediaComponent;
import app.ads.MediaInfo;

/**
 * The cover picture embedded in a music file of the library.
 */
public class MusicArtwork {
    private final long mediaId;
    private final Bitmap bitmap;

    private MusicArtwork(long mediaId, Bitmap bitmap) {
        this.mediaId = mediaId;
        this.bitmap = bitmap;
    }

    /**
     * Reads the picture of the media file with this id, scaled down to about width by height; the
     * bitmap is null when the file has none. Reads the file: call it off the main thread.
     */
    public static MusicArtwork load(long mediaId, int width, int height) {
        // firstOrDefault(null) means an unknown id gives an artwork with a null bitmap instead of
        // an error.
        MediaInfo info = ((MediaComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext()))
                .getMediaRepository().queryMediaInfo(mediaId).toBlocking().firstOrDefault(null);
        Bitmap bitmap = null;
        if (info != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(info.getPath());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode reads only the size into options and allocates no pixels,
                    // so the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                    int sampleSize = 1;
                    // Doubles the sample size while the next halving would still reach the asked
                    // size in both directions. For a 1200x1200 picture and 300x300 asked, 600 and
                    // 300 pass and 150 fails, so sampleSize is 4 and the bitmap is 300x300.
                    while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                        sampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                }
            } catch (RuntimeException e) {
                // no readable picture
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing to release
                }
            }
        }
        return new MusicArtwork(mediaId, bitmap);
    }

    public boolean isSameMedia(MediaInfo info) {
        return info != null && info.getId() == mediaId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
