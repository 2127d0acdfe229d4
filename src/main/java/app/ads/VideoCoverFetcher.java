/*
 * Glide data fetcher that makes a cover image stream for a local video path. It uses the embedded
 * picture when the file has one, and otherwise a frame encoded as PNG. All the work happens inside
 * loadData, which also releases the retriever. cleanup and cancel do nothing, so a load that has
 * started runs to its end.
 */
package app.ads;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoCoverFetcher implements DataFetcher<InputStream> {
    private final VideoModel model;
    private MediaMetadataRetriever retriever;

    public VideoCoverFetcher(VideoModel model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.path);
            byte[] bytes = retriever.getEmbeddedPicture();
            if (bytes != null) {
                callback.onDataReady(new ByteArrayInputStream(bytes));
            } else {
                // A negative time lets the retriever choose which frame to return instead of
                // seeking to a set position.
                Bitmap bitmap = retriever.getFrameAtTime(-1);
                if (bitmap == null || bitmap.isRecycled()) {
                    callback.onLoadFailed(new Exception("load video cover fail"));
                } else {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect; the whole
                    // encoded image is held in memory before it is handed to the callback.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    callback.onDataReady(new ByteArrayInputStream(os.toByteArray()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a path that cannot be read, reaches the callback as
            // onLoadFailed with that exception, and the finally block still releases the
            // retriever.
            callback.onLoadFailed(e);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
