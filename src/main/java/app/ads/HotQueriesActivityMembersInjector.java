/*
 * Sets the contentRouter field of a HotQueriesActivity that is already constructed: create wraps a
 * provider of DependencyD, and each injectMembers call takes a new value from it.
 */
package app.ads;

import com.alvatix.premium.search.HotQueriesActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills HotQueriesActivity's contentRouter from the providers, asking each again on every
 * injection.
 */
public final class HotQueriesActivityMembersInjector implements MembersInjector<HotQueriesActivity> {
  private final Provider<DependencyD> contentRouterProvider;

  private HotQueriesActivityMembersInjector(Provider<DependencyD> contentRouterProvider) {
    this.contentRouterProvider = contentRouterProvider;
  }

  public static MembersInjector<HotQueriesActivity> create(Provider<DependencyD> contentRouterProvider) {
    return new HotQueriesActivityMembersInjector(contentRouterProvider);
  }

  @Override
  public void injectMembers(HotQueriesActivity instance) {
    // A null activity fails at once with NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.contentRouter = contentRouterProvider.get();
  }
}
