/*
 * Each get returns whatever DataModule.provideHeaderProvider gives; create only stores the module,
 * so nothing is built until get is called.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the HeaderProvider from DataModule.
 */
public final class HeaderProviderFactory implements Factory<HeaderProvider> {
  private final DataModule module;

  private HeaderProviderFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public HeaderProvider get() {
    return module.provideHeaderProvider();
  }

  public static Factory<HeaderProvider> create(DataModule module) {
    return new HeaderProviderFactory(module);
  }
}
