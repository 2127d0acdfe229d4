/*
 * Sets the two injected fields of a MusicPlaylistView from the providers passed to create.
 */
package app.ads;

import com.alvatix.playlist.music.MusicPlaylistView;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills MusicPlaylistView's playlistRepository and httpClient from the providers, asking each
 * again on every injection.
 */
public final class MusicPlaylistViewMembersInjector implements MembersInjector<MusicPlaylistView> {
  /**
   * Supplies the value stored in the view's playlistRepository.
   */
  private final Provider<MediaRepository> mediaRepositoryProvider;

  /**
   * Supplies the value stored in the view's httpClient.
   */
  private final Provider<OkHttpClient> clientProvider;

  private MusicPlaylistViewMembersInjector(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<OkHttpClient> clientProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<MusicPlaylistView> create(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<OkHttpClient> clientProvider) {
    return new MusicPlaylistViewMembersInjector(mediaRepositoryProvider, clientProvider);
  }

  @Override
  public void injectMembers(MusicPlaylistView instance) {
    // A null target fails at once with a NullPointerException, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes a new provider.get(), so whether views share one repository or client
    // depends on how the providers are scoped.
    instance.playlistRepository = mediaRepositoryProvider.get();
    instance.httpClient = clientProvider.get();
  }
}
