/*
 * Hands out whatever AppModule.providePlayerSettings returns, typed as AppConfig, calling the
 * module again on every get.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the player's AppConfig from AppModule.
 */
public final class PlayerSettingsFactory implements Factory<AppConfig> {
  private final AppModule module;

  private PlayerSettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppConfig get() {
    return module.providePlayerSettings();
  }

  public static Factory<AppConfig> create(AppModule module) {
    return new PlayerSettingsFactory(module);
  }
}
