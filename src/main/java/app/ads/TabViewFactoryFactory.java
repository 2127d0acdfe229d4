/*
 * Dagger factory: each get takes a DependencyD from the provider and returns what
 * DataModule.provideTabViewFactory builds from it.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides the TabViewFactory from DataModule.
 */
public final class TabViewFactoryFactory implements Factory<AdapterFactory.TabViewFactory> {
  private final DataModule module;

  private final Provider<DependencyD> contentRouterProvider;

  private TabViewFactoryFactory(DataModule module, Provider<DependencyD> contentRouterProvider) {
    this.module = module;
    this.contentRouterProvider = contentRouterProvider;
  }

  @Override
  public AdapterFactory.TabViewFactory get() {
    return module.provideTabViewFactory(contentRouterProvider.get());
  }

  public static Factory<AdapterFactory.TabViewFactory> create(DataModule module,
      Provider<DependencyD> contentRouterProvider) {
    return new TabViewFactoryFactory(module, contentRouterProvider);
  }
}
