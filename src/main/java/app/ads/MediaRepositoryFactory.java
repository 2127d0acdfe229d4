/*
 * Hands the MediaRepository from AppModule to dagger. create wraps the module, and each get call
 * asks provideMediaRepository again, so whether instances are shared is up to the module.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the MediaRepository from AppModule.
 */
public final class MediaRepositoryFactory implements Factory<MediaRepository> {
  private final AppModule module;

  private MediaRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MediaRepository get() {
    return module.provideMediaRepository();
  }

  public static Factory<MediaRepository> create(AppModule module) {
    return new MediaRepositoryFactory(module);
  }
}
