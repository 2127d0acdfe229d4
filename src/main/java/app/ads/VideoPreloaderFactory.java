/*
 * Dagger factory that defers to AppModule: every get() calls provideVideoPreloader again, so any
 * reuse of one instance is up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the PlayerManager from AppModule.
 */
public final class VideoPreloaderFactory implements Factory<PlayerManager> {
  private final AppModule module;

  private VideoPreloaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PlayerManager get() {
    return module.provideVideoPreloader();
  }

  public static Factory<PlayerManager> create(AppModule module) {
    return new VideoPreloaderFactory(module);
  }
}
