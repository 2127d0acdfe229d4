/*
 * Gives an Analytics instance its account manager after construction, which is what lets events
 * report logged_in.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills Analytics's accountManager from the providers, asking each again on every injection.
 */
public final class AnalyticsMembersInjector implements MembersInjector<Analytics> {
  private final Provider<AccountManager> accountManagerProvider;

  private AnalyticsMembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<Analytics> create(Provider<AccountManager> accountManagerProvider) {
    return new AnalyticsMembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(Analytics instance) {
    // A null target fails loudly rather than being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Replaces whatever manager the instance held.
    instance.accountManager = accountManagerProvider.get();
  }
}
