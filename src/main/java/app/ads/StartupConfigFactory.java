/*
 * Dagger factory that calls AppModule.provideStartupConfig on every get, with nothing cached here.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the StartupConfig from AppModule.
 */
public final class StartupConfigFactory implements Factory<StartupConfig> {
  private final AppModule module;

  private StartupConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public StartupConfig get() {
    return module.provideStartupConfig();
  }

  public static Factory<StartupConfig> create(AppModule module) {
    return new StartupConfigFactory(module);
  }
}
