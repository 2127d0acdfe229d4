/*
 * A Factory that builds a NextVideoLoader through PlaybackModule, taking a ListPageApi from its
 * provider.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides the NextVideoLoader from PlaybackModule.
 */
public final class NextVideoLoaderFactory implements Factory<NextVideoLoader> {
  private final PlaybackModule module;

  private final Provider<ListPageApi> listPageApiProvider;

  private NextVideoLoaderFactory(PlaybackModule module, Provider<ListPageApi> listPageApiProvider) {
    this.module = module;
    this.listPageApiProvider = listPageApiProvider;
  }

  @Override
  public NextVideoLoader get() {
    // Every get asks the provider again and calls the module, so each call may return a new
    // loader.
    return module.provideNextVideoLoader(listPageApiProvider.get());
  }

  public static Factory<NextVideoLoader> create(PlaybackModule module,
      Provider<ListPageApi> listPageApiProvider) {
    return new NextVideoLoaderFactory(module, listPageApiProvider);
  }
}
