/*
 * Sets NetworkStateTracker's package-private eventLogger field from a provider given to create.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills NetworkStateTracker's eventLogger from the providers, asking each again on every
 * injection.
 */
public final class NetworkStateTrackerMembersInjector implements MembersInjector<NetworkStateTracker> {
  private final Provider<EventLogger> eventLoggerProvider;

  private NetworkStateTrackerMembersInjector(Provider<EventLogger> eventLoggerProvider) {
    this.eventLoggerProvider = eventLoggerProvider;
  }

  public static MembersInjector<NetworkStateTracker> create(Provider<EventLogger> eventLoggerProvider) {
    return new NetworkStateTrackerMembersInjector(eventLoggerProvider);
  }

  @Override
  public void injectMembers(NetworkStateTracker instance) {
    // Null targets are rejected up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so separate trackers share a logger only if the
    // provider returns the same one.
    instance.eventLogger = eventLoggerProvider.get();
  }
}
