/*
 * Sets PlayerService.playlistStore to the media repository from its provider each time
 * injectMembers runs. create is the only way to build one.
 */
package app.ads;

import com.alvatix.premium.service.PlayerService;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills PlayerService's playlistStore from the providers, asking each again on every injection.
 */
public final class PlayerServiceMembersInjector implements MembersInjector<PlayerService> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private PlayerServiceMembersInjector(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  public static MembersInjector<PlayerService> create(Provider<MediaRepository> mediaRepositoryProvider) {
    return new PlayerServiceMembersInjector(mediaRepositoryProvider);
  }

  @Override
  public void injectMembers(PlayerService instance) {
    // Fails fast with a clear message when there is nothing to fill.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is named playlistStore, but it takes the MediaRepository the provider gives on
    // this call.
    instance.playlistStore = mediaRepositoryProvider.get();
  }
}
