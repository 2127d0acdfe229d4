/*
 * Dagger members injector for SuggestionLoader: create keeps the client provider, and
 * injectMembers writes one client from it into the loader.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills SuggestionLoader's httpClient from the providers, asking each again on every injection.
 */
public final class SuggestionLoaderMembersInjector implements MembersInjector<SuggestionLoader> {
  private final Provider<OkHttpClient> clientProvider;

  private SuggestionLoaderMembersInjector(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  public static MembersInjector<SuggestionLoader> create(Provider<OkHttpClient> clientProvider) {
    return new SuggestionLoaderMembersInjector(clientProvider);
  }

  @Override
  public void injectMembers(SuggestionLoader instance) {
    // A null loader fails at once, before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.httpClient = clientProvider.get();
  }
}
