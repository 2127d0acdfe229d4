/*
 * A Dagger factory: create wraps the module, and every get asks provideBitmapCache again, so
 * whether callers share one cache is up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the BitmapCache from AppModule.
 */
public final class BitmapCacheFactory implements Factory<BitmapCache> {
  private final AppModule module;

  private BitmapCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BitmapCache get() {
    return module.provideBitmapCache();
  }

  public static Factory<BitmapCache> create(AppModule module) {
    return new BitmapCacheFactory(module);
  }
}
