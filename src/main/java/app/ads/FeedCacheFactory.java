/*
 * A dependency factory that hands out DataModule's CardRepository; every get calls
 * provideFeedCache again, so whether one cache is shared is up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the feed cache from DataModule.
 */
public final class FeedCacheFactory implements Factory<CardRepository> {
  private final DataModule module;

  private FeedCacheFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public CardRepository get() {
    return module.provideFeedCache();
  }

  public static Factory<CardRepository> create(DataModule module) {
    return new FeedCacheFactory(module);
  }
}
