package app.ads;

/**
 * A source of lifecycle events that an EventObserver watches.
 */
public interface LifecycleSource {
}
