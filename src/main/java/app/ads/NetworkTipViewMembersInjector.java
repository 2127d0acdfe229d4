/*
 * Sets NetworkTipView's two package-private fields, networkStatus and eventLogger, from the
 * providers given to create.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills NetworkTipView's networkStatus and eventLogger from the providers, asking each again on
 * every injection.
 */
public final class NetworkTipViewMembersInjector implements MembersInjector<NetworkTipView> {
  private final Provider<NetworkStatus> networkStatusProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  private NetworkTipViewMembersInjector(Provider<NetworkStatus> networkStatusProvider,
      Provider<EventLogger> eventLoggerProvider) {
    this.networkStatusProvider = networkStatusProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  public static MembersInjector<NetworkTipView> create(Provider<NetworkStatus> networkStatusProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new NetworkTipViewMembersInjector(networkStatusProvider, eventLoggerProvider);
  }

  @Override
  public void injectMembers(NetworkTipView instance) {
    // A null target fails with a NullPointerException before either field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own provider.get() on every injection, so views share a status or a
    // logger only if the providers return the same object.
    instance.networkStatus = networkStatusProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
  }
}
