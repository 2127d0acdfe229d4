/*
 * Dagger-style factory that builds one AccountManager per get() from the module and its two
 * providers.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides the AccountManager from AccountModule.
 */
public final class AccountManagerFactory implements Factory<AccountManager> {
  private final AccountModule module;

  private final Provider<LoginConfig> loginConfigProvider;

  private final Provider<LoginTracker> loginTrackerProvider;

  private AccountManagerFactory(AccountModule module,
      Provider<LoginConfig> loginConfigProvider,
      Provider<LoginTracker> loginTrackerProvider) {
    this.module = module;
    this.loginConfigProvider = loginConfigProvider;
    this.loginTrackerProvider = loginTrackerProvider;
  }

  @Override
  public AccountManager get() {
    // Every call asks the providers for their objects and returns a new manager from the module.
    // Nothing is cached here.
    return module.provideAccountManager(loginConfigProvider.get(), loginTrackerProvider.get());
  }

  /**
   * The constructor is private, so instances are made only through this method.
   */
  public static Factory<AccountManager> create(AccountModule module,
      Provider<LoginConfig> loginConfigProvider,
      Provider<LoginTracker> loginTrackerProvider) {
    return new AccountManagerFactory(module, loginConfigProvider, loginTrackerProvider);
  }
}
