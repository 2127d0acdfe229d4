/*
 * Holds a NetworkStatus that NetworkStateViewMembersInjector fills in.
 */
package app.ads;

import javax.inject.Inject;

/**
 * Shows the network state.
 */
public class NetworkStateView {
  @Inject
  NetworkStatus networkStatus;
}
