/*
 * Sets NetworkStateView's package-private networkStatus field from a provider given to create.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills NetworkStateView's networkStatus from the providers, asking each again on every
 * injection.
 */
public final class NetworkStateViewMembersInjector implements MembersInjector<NetworkStateView> {
  private final Provider<NetworkStatus> networkStatusProvider;

  private NetworkStateViewMembersInjector(Provider<NetworkStatus> networkStatusProvider) {
    this.networkStatusProvider = networkStatusProvider;
  }

  public static MembersInjector<NetworkStateView> create(Provider<NetworkStatus> networkStatusProvider) {
    return new NetworkStateViewMembersInjector(networkStatusProvider);
  }

  @Override
  public void injectMembers(NetworkStateView instance) {
    // Null targets are rejected up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so separate views share a status only if the
    // provider returns the same one.
    instance.networkStatus = networkStatusProvider.get();
  }
}
