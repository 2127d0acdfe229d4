/*
 * A Dagger factory that calls AppModule.provideCardActionListener on every get(). It keeps no
 * instance of its own, so any reuse is up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the CardActionListener from AppModule.
 */
public final class CardActionListenerFactory implements Factory<CardActionListener> {
  private final AppModule module;

  /**
   * Private, so instances only come from create.
   */
  private CardActionListenerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CardActionListener get() {
    return module.provideCardActionListener();
  }

  public static Factory<CardActionListener> create(AppModule module) {
    return new CardActionListenerFactory(module);
  }
}
