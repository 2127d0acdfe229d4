/*
 * Builds a ListPageApi by handing an OkHttpClient and a CardRepository to
 * DataModule.provideFeedRepository; create keeps only the client and cache providers of the six it
 * is given.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the ListPageApi from DataModule, on the feed cache. subscriptionApi, accountManager and
 * commentModel are not needed to build it.
 */
public final class FeedRepositoryFactory implements Factory<ListPageApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<CardRepository> feedCacheProvider;

  private FeedRepositoryFactory(DataModule module, Provider<OkHttpClient> clientProvider,
      Provider<CardRepository> feedCacheProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.feedCacheProvider = feedCacheProvider;
  }

  @Override
  public ListPageApi get() {
    // Each get asks both providers again, so every call hands the module whatever instances they
    // return at that moment.
    return module.provideFeedRepository(clientProvider.get(), feedCacheProvider.get());
  }

  public static Factory<ListPageApi> create(DataModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<CardRepository> feedCacheProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<CommentModel> commentModelProvider) {
    return new FeedRepositoryFactory(module, clientProvider, feedCacheProvider);
  }
}
