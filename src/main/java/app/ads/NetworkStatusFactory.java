/*
 * A Factory whose get calls AppModule.provideNetworkStatus every time; any caching is left to the
 * module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the NetworkStatus from AppModule.
 */
public final class NetworkStatusFactory implements Factory<NetworkStatus> {
  private final AppModule module;

  private NetworkStatusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NetworkStatus get() {
    // No instance is kept here, so each get returns whatever the module hands back.
    return module.provideNetworkStatus();
  }

  public static Factory<NetworkStatus> create(AppModule module) {
    return new NetworkStatusFactory(module);
  }
}
