/*
 * A dependency factory that hands out AppModule's EventLogger; every get calls provideEventTracker
 * again, so whether one logger is shared is up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the EventLogger from AppModule.
 */
public final class EventTrackerFactory implements Factory<EventLogger> {
  private final AppModule module;

  private EventTrackerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventLogger get() {
    return module.provideEventTracker();
  }

  public static Factory<EventLogger> create(AppModule module) {
    return new EventTrackerFactory(module);
  }
}
