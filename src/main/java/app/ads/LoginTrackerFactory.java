/*
 * Dagger factory for LoginTracker that resolves the HTTP client on every get and passes it to
 * AccountModule.provideLoginTracker.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the LoginTracker from AccountModule.
 */
public final class LoginTrackerFactory implements Factory<LoginTracker> {
  private final AccountModule module;

  private final Provider<OkHttpClient> clientProvider;

  private LoginTrackerFactory(AccountModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public LoginTracker get() {
    // The module is called afresh each time; whether the tracker is shared is up to the module or
    // the component.
    return module.provideLoginTracker(clientProvider.get());
  }

  public static Factory<LoginTracker> create(AccountModule module,
      Provider<OkHttpClient> clientProvider) {
    return new LoginTrackerFactory(module, clientProvider);
  }
}
