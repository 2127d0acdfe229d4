/*
 * Sets PlayerPlaylistView.listPageApi from its provider each time injectMembers runs. create is
 * the only way to build one.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills PlayerPlaylistView's listPageApi from the providers, asking each again on every
 * injection.
 */
public final class PlayerPlaylistViewMembersInjector implements MembersInjector<PlayerPlaylistView> {
  private final Provider<ListPageApi> listPageApiProvider;

  private PlayerPlaylistViewMembersInjector(Provider<ListPageApi> listPageApiProvider) {
    this.listPageApiProvider = listPageApiProvider;
  }

  public static MembersInjector<PlayerPlaylistView> create(Provider<ListPageApi> listPageApiProvider) {
    return new PlayerPlaylistViewMembersInjector(listPageApiProvider);
  }

  @Override
  public void injectMembers(PlayerPlaylistView instance) {
    // Fails fast with a clear message when there is nothing to fill.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so what each view gets depends on its
    // binding.
    instance.listPageApi = listPageApiProvider.get();
  }
}
