/*
 * Hands out whatever ScreenModule.providePageContext returns, typed as ListSettings, calling the
 * module again on every get.
 */
package app.ads;

import dagger.internal.Factory;

/**
 * Provides the screen's ListSettings from ScreenModule.
 */
public final class PageContextFactory implements Factory<ListSettings> {
  private final ScreenModule module;

  private PageContextFactory(ScreenModule module) {
    this.module = module;
  }

  @Override
  public ListSettings get() {
    return module.providePageContext();
  }

  public static Factory<ListSettings> create(ScreenModule module) {
    return new PageContextFactory(module);
  }
}
