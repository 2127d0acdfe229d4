/*
 * Dagger factory built only through create; it keeps the module and two providers and resolves
 * both on every get.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the data-level OkHttpClient from DataModule, on the account manager (whose signed-in
 * account its requests name) and the header provider (whose headers they carry). clientSettings,
 * the list fragments' report gate, is not needed to build it.
 */
public final class DataModuleThemeManagerFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<HeaderProvider> headerProviderProvider;

  private DataModuleThemeManagerFactory(DataModule module, Provider<AccountManager> accountManagerProvider,
      Provider<HeaderProvider> headerProviderProvider) {
    this.module = module;
    this.accountManagerProvider = accountManagerProvider;
    this.headerProviderProvider = headerProviderProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get asks the module again, so every call builds a new client with its own interceptor
    // and Cache object; any sharing depends on how the caller scopes this factory.
    return module.provideOkHttpClient(accountManagerProvider.get(), headerProviderProvider.get());
  }

  /**
   * This is the only way to obtain an instance, and the private constructor keeps three of its
   * four arguments.
   */
  public static Factory<OkHttpClient> create(DataModule module,
      Provider<AccountManager> accountManagerProvider,
      Provider<ReportGate> clientSettingsProvider,
      Provider<HeaderProvider> headerProviderProvider) {
    return new DataModuleThemeManagerFactory(module, accountManagerProvider, headerProviderProvider);
  }
}
