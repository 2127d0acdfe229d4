/*
 * Callback receiving a lifecycle event with its source, sent flag and reference.
 */
package app.ads;

import androidx.lifecycle.Lifecycle;

public interface EventObserver {
    void onStateChanged(LifecycleSource source, Lifecycle.Event event, boolean eventSent, LifecycleEventRef ref);
}
