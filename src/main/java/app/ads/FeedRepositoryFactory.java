package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the ListPageApi from DataModule. subscriptionApi, feedCache, accountManager and
 * commentModel are not needed to build it.
 */
public final class FeedRepositoryFactory implements Factory<ListPageApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> clientProvider;

  private FeedRepositoryFactory(DataModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ListPageApi get() {
    return module.provideFeedRepository(clientProvider.get());
  }

  public static Factory<ListPageApi> create(DataModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<CardRepository> feedCacheProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<CommentModel> commentModelProvider) {
    return new FeedRepositoryFactory(module, clientProvider);
  }
}
