/*
 * A Dagger factory that calls DataModule.provideCardRepository on every get(), keeping no instance
 * of its own.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides the CardRepository from DataModule. cardApi is not needed to build it.
 */
public final class CardRepositoryFactory implements Factory<CardRepository> {
  private final DataModule module;

  private CardRepositoryFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public CardRepository get() {
    return module.provideCardRepository();
  }

  /**
   * The CardApi provider is accepted but never stored or used.
   */
  public static Factory<CardRepository> create(DataModule module,
      Provider<CardApi> cardApiProvider) {
    return new CardRepositoryFactory(module);
  }
}
