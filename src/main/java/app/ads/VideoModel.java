/*
 * Pairs a type code with a file path as a Glide model. The nested factory turns every such model
 * into a VideoCoverFetcher fetch whose cache key is built from the path alone.
 */
package app.ads;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * A local media file whose cover Glide loads: the picture embedded in it or one of its frames
 * (VideoCoverFetcher).
 */
public class VideoModel {
    /**
     * Handed to VideoCoverFetcher with the model; it is not part of the cache key.
     */
    public final int type;
    public final String path;

    public VideoModel(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Makes Glide read a VideoModel through VideoCoverFetcher (MediaGlideModule registers it).
     */
    public static class LoaderFactory implements ModelLoaderFactory<VideoModel, InputStream> {
        @Override
        public ModelLoader<VideoModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ModelLoader<VideoModel, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(VideoModel model, int width, int height, Options options) {
                    // The key holds only the path, so two models with the same path and different
                    // types share one cached cover.
                    return new LoadData<>(new ObjectKey(model.path), new VideoCoverFetcher(model));
                }

                @Override
                public boolean handles(VideoModel model) {
                    // Claims every VideoModel, so no other loader is tried for this model class.
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
