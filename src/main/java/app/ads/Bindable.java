/*
 * A single check whose answer each implementer takes from its own state.
 */
package app.ads;

/**
 * The owner of a list whose shown items ExposureTracker reports; items count only while it is
 * active.
 */
public interface Bindable {
  boolean isPageActive();
}
