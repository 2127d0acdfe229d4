/*
 * Dagger members injector that sets ExtractorClient's httpClient; create stores the provider for
 * later calls.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills ExtractorClient's httpClient from the providers, asking each again on every injection.
 */
public final class ExtractorClientMembersInjector implements MembersInjector<ExtractorClient> {
  private final Provider<OkHttpClient> clientProvider;

  private ExtractorClientMembersInjector(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<ExtractorClient> create(Provider<OkHttpClient> clientProvider) {
    return new ExtractorClientMembersInjector(clientProvider);
  }

  @Override
  public void injectMembers(ExtractorClient instance) {
    // A null target fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so whether clients share one OkHttpClient depends
    // on its binding.
    instance.httpClient = clientProvider.get();
  }
}
