/*
 * A Dagger members injector that writes provided values into ChannelListFragment's two
 * package-private fields. create pairs it with the two providers.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills ChannelListFragment's httpClient and apiClient from the providers, asking each again on
 * every injection.
 */
public final class ChannelListFragmentMembersInjector implements MembersInjector<ChannelListFragment> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<ApiClient> apiClientProvider;

  private ChannelListFragmentMembersInjector(Provider<OkHttpClient> clientProvider,
      Provider<ApiClient> apiClientProvider) {
    this.clientProvider = clientProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ChannelListFragment> create(Provider<OkHttpClient> clientProvider,
      Provider<ApiClient> apiClientProvider) {
    return new ChannelListFragmentMembersInjector(clientProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(ChannelListFragment instance) {
    // A null target fails at once with a clear message, rather than later on field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order httpClient then apiClient. Whether each get() builds a new
    // object or returns a shared one is up to the provider.
    instance.httpClient = clientProvider.get();
    instance.apiClient = apiClientProvider.get();
  }
}
