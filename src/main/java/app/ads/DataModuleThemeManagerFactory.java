package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the data-level OkHttpClient from DataModule. accountManager, clientSettings and
 * headerProvider are not needed to build it.
 */
public final class DataModuleThemeManagerFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  private DataModuleThemeManagerFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return module.provideOkHttpClient();
  }

  public static Factory<OkHttpClient> create(DataModule module,
      Provider<AccountManager> accountManagerProvider,
      Provider<ReportGate> clientSettingsProvider,
      Provider<HeaderProvider> headerProviderProvider) {
    return new DataModuleThemeManagerFactory(module);
  }
}
