/*
 * Registers a Glide model loader so that a VideoModel can be loaded as an InputStream through
 * VideoModel.LoaderFactory; Glide's default options are left unchanged.
 */
package app.ads;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Adds the covers of local media files (VideoModel) to Glide; declared in the manifest.
 */
public class MediaGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append puts this loader after the ones already registered for the same model and data
        // types.
        registry.append(VideoModel.class, InputStream.class, new VideoModel.LoaderFactory());
    }
}
