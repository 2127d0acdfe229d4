/*
 * Dagger member injector for RelatedVideoView: create keeps the provider, and each injectMembers
 * call asks it for a ListPageApi and writes that into the view's field.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills RelatedVideoView's listPageApi from the providers, asking each again on every
 * injection.
 */
public final class RelatedVideoViewMembersInjector implements MembersInjector<RelatedVideoView> {
  private final Provider<ListPageApi> listPageApiProvider;

  private RelatedVideoViewMembersInjector(Provider<ListPageApi> listPageApiProvider) {
    this.listPageApiProvider = listPageApiProvider;
  }

  public static MembersInjector<RelatedVideoView> create(Provider<ListPageApi> listPageApiProvider) {
    return new RelatedVideoViewMembersInjector(listPageApiProvider);
  }

  @Override
  public void injectMembers(RelatedVideoView instance) {
    // A null view fails here, before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.listPageApi = listPageApiProvider.get();
  }
}
