/*
 * Returns the LoadingController from NetworkModule.provideImageLoader on every get; create only
 * stores the module, so nothing is built until get is called.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the lists' loading controller from NetworkModule.
 */
public final class ImageLoaderFactory implements Factory<LoadingController> {
  private final NetworkModule module;

  private ImageLoaderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public LoadingController get() {
    return module.provideImageLoader();
  }

  public static Factory<LoadingController> create(NetworkModule module) {
    return new ImageLoaderFactory(module);
  }
}
