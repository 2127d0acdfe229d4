/*
 * Dagger factory that asks DataModule for its ApiClient on every get; any reuse of one instance is
 * up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the ApiClient from DataModule.
 */
public final class ListConfigFactory implements Factory<ApiClient> {
  private final DataModule module;

  /**
   * Private, so instances come only from create.
   */
  private ListConfigFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    return module.provideListConfig();
  }

  public static Factory<ApiClient> create(DataModule module) {
    return new ListConfigFactory(module);
  }
}
