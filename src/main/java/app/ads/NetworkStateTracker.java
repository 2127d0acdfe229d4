/*
 * Holds an EventLogger that NetworkStateTrackerMembersInjector fills in.
 */
package app.ads;

import javax.inject.Inject;

/**
 * Tracks network state changes for reporting.
 */
public class NetworkStateTracker {
  @Inject
  EventLogger eventLogger;
}
