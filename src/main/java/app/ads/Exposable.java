/*
 * ExposureTracker calls reportExposure and then startTiming, in that order, on every visible card.
 */
package app.ads;

/**
 * A card that reports when it is shown and how long it stays on screen.
 */
public interface Exposable {
  void reportExposure();

  void startTiming();

  void reportDuration();
}
