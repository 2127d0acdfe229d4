/*
 * Dagger factory that calls AppModule.provideVideoCache() on each get() and keeps no Cache itself;
 * create is the only way to build one.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Factory;

/**
 * Provides the video Cache from AppModule.
 */
public final class VideoCacheFactory implements Factory<Cache> {
  private final AppModule module;

  private VideoCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return module.provideVideoCache();
  }

  public static Factory<Cache> create(AppModule module) {
    return new VideoCacheFactory(module);
  }
}
