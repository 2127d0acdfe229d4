/*
 * Hands out whatever PlaybackModule.providePlayHistoryController returns, calling the module again
 * on every get, so each call yields a new PlayHistoryControllerImpl.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the PlayHistoryController from PlaybackModule.
 */
public final class PlayHistoryControllerFactory implements Factory<PlayHistoryController> {
  private final PlaybackModule module;

  private PlayHistoryControllerFactory(PlaybackModule module) {
    this.module = module;
  }

  @Override
  public PlayHistoryController get() {
    return module.providePlayHistoryController();
  }

  public static Factory<PlayHistoryController> create(PlaybackModule module) {
    return new PlayHistoryControllerFactory(module);
  }
}
