/*
 * A Dagger members injector that writes provided values into ChannelFragment's two package-private
 * fields. create pairs it with the two providers.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills ChannelFragment's apiClient and httpClient from the providers, asking each again on
 * every injection.
 */
public final class ChannelFragmentMembersInjector implements MembersInjector<ChannelFragment> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<OkHttpClient> clientProvider;

  private ChannelFragmentMembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<OkHttpClient> clientProvider) {
    this.apiClientProvider = apiClientProvider;
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<ChannelFragment> create(Provider<ApiClient> apiClientProvider,
      Provider<OkHttpClient> clientProvider) {
    return new ChannelFragmentMembersInjector(apiClientProvider, clientProvider);
  }

  @Override
  public void injectMembers(ChannelFragment instance) {
    // A null target fails at once with a clear message, rather than later on field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order apiClient then httpClient. Whether each get() builds a new
    // object or returns a shared one is up to the provider.
    instance.apiClient = apiClientProvider.get();
    instance.httpClient = clientProvider.get();
  }
}
