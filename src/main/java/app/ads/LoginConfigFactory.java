/*
 * Dagger factory for LoginConfig: each get pulls a client from the provider and hands it to
 * AccountModule.provideLoginConfig.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the LoginConfig from AccountModule.
 */
public final class LoginConfigFactory implements Factory<LoginConfig> {
  private final AccountModule module;

  private final Provider<OkHttpClient> clientProvider;

  private LoginConfigFactory(AccountModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public LoginConfig get() {
    // The client is resolved at get time rather than at create, so it follows the provider's own
    // scoping.
    return module.provideLoginConfig(clientProvider.get());
  }

  public static Factory<LoginConfig> create(AccountModule module,
      Provider<OkHttpClient> clientProvider) {
    return new LoginConfigFactory(module, clientProvider);
  }
}
