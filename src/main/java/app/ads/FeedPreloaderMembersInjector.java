/*
 * Sets FeedPreloader's listPageApi field from a provider: create wraps the provider, and
 * injectMembers assigns a value to an instance that is already built.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills FeedPreloader's listPageApi from the providers, asking each again on every injection.
 */
public final class FeedPreloaderMembersInjector implements MembersInjector<FeedPreloader> {
  private final Provider<ListPageApi> listPageApiProvider;

  private FeedPreloaderMembersInjector(Provider<ListPageApi> listPageApiProvider) {
    this.listPageApiProvider = listPageApiProvider;
  }

  public static MembersInjector<FeedPreloader> create(Provider<ListPageApi> listPageApiProvider) {
    return new FeedPreloaderMembersInjector(listPageApiProvider);
  }

  @Override
  public void injectMembers(FeedPreloader instance) {
    // A null instance fails at once with NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.listPageApi = listPageApiProvider.get();
  }
}
