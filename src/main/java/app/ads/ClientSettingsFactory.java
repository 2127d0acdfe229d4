/*
 * Dagger factory for the list fragments' ReportGate. Every get calls
 * NetworkModule.provideClientSettings again, so any caching is left to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the list fragments' report gate from NetworkModule.
 */
public final class ClientSettingsFactory implements Factory<ReportGate> {
  private final NetworkModule module;

  private ClientSettingsFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ReportGate get() {
    return module.provideClientSettings();
  }

  public static Factory<ReportGate> create(NetworkModule module) {
    return new ClientSettingsFactory(module);
  }
}
