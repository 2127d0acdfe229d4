/*
 * Dagger factory whose get calls AppModule.provideLogger each time, so whether callers share one
 * Logger depends on that method or on the component's scoping.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the app's Logger from AppModule.
 */
public final class LoggerFactory implements Factory<Logger> {
  private final AppModule module;

  private LoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    return module.provideLogger();
  }

  public static Factory<Logger> create(AppModule module) {
    return new LoggerFactory(module);
  }
}
