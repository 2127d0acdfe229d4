/*
 * Dagger factory whose get asks DataModule.provideContentRouter for the router each time. The
 * client provider passed to create is dropped.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the content router from DataModule. client is not needed to build it.
 */
public final class ContentRouterFactory implements Factory<DependencyD> {
  private final DataModule module;

  private ContentRouterFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public DependencyD get() {
    return module.provideContentRouter();
  }

  public static Factory<DependencyD> create(DataModule module,
      Provider<OkHttpClient> clientProvider) {
    return new ContentRouterFactory(module);
  }
}
