package app.ads;

/**
 * Refers to one lifecycle event delivered to an EventObserver.
 */
public interface LifecycleEventRef {
}
