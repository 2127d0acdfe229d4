/*
 * Fills three fields of a PhoenixApplication from three providers each time injectMembers runs, so
 * each injection gets whatever the providers return then. create is the only way to build one, and
 * instances hold nothing but the providers.
 */
package app.ads;

import com.alvatix.premium.app.PhoenixApplication;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills PhoenixApplication's accountManager, httpClient and mediaRepository from the providers,
 * asking each again on every injection.
 */
public final class PhoenixApplicationMembersInjector implements MembersInjector<PhoenixApplication> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  /**
   * Private; create is the entry point, and the providers are kept unasked until the first
   * injection.
   */
  private PhoenixApplicationMembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.clientProvider = clientProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  public static MembersInjector<PhoenixApplication> create(Provider<AccountManager> accountManagerProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new PhoenixApplicationMembersInjector(accountManagerProvider, clientProvider, mediaRepositoryProvider);
  }

  @Override
  public void injectMembers(PhoenixApplication instance) {
    // Fails fast with a clear message instead of failing partway through the assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set in this order: account manager, http client, media repository; a provider that throws
    // leaves the later fields untouched.
    instance.accountManager = accountManagerProvider.get();
    instance.httpClient = clientProvider.get();
    instance.mediaRepository = mediaRepositoryProvider.get();
  }
}
