/*
 * Holds a NetworkStatus and an EventLogger that NetworkTipViewMembersInjector fills in.
 */
package app.ads;

import javax.inject.Inject;

/**
 * Tip about the network state, with its status and reporting.
 */
public class NetworkTipView {
  @Inject
  NetworkStatus networkStatus;
  @Inject
  EventLogger eventLogger;
}
