/*
 * Builds a graph of preload providers around one Context and an optional name, and exposes a
 * PreloadLoader and a NamedPreloader from it. Both draw on the same PreloadManager, RequestQueue
 * and RequestTimer providers. All wiring happens in the constructor, and the getters only call
 * get() on the finished providers.
 */
package app.ads;

import android.content.Context;

/**
 * Component bound to a {@link Context} and an optional name.
 */
final class ContextScopedComponent implements ContextComponent {
  private final AppComponent parentComponent;
  private DependencyProvider<Context> contextProvider;
  private DependencyProvider<RendererCache<AdRendererFactory, RendererKey>> cacheProvider;
  private DependencyProvider<RequestQueue> requestQueueProvider;
  private DependencyProvider<RequestTimer> requestTimerProvider;
  private DependencyProvider<PreloadManager> preloadManagerProvider;
  private DependencyProvider<PreloadLoader> preloadLoaderProvider;
  private DependencyProvider<String> nameProvider;
  private DependencyProvider<NamedPreloader> namedPreloaderProvider;

  ContextScopedComponent(AppComponent parentComponent, Context context, String name) {
    this.parentComponent = parentComponent;
    this.contextProvider = FixedProviders.of(context);
    // Unlike most providers here, this one is not wrapped in CachingProviders.
    this.cacheProvider = new RendererCacheProvider(contextProvider);
    // The request queue and timer providers are created once per component and handed to the
    // manager, the loader and the named preloader alike.
    this.requestQueueProvider = CachingProviders.wrap(RequestQueueFactory.create());
    this.requestTimerProvider = CachingProviders.wrap(RequestTimerFactory.create());
    this.preloadManagerProvider = CachingProviders.wrap(
        new PreloadManagerFactory(contextProvider, parentComponent.clockProvider,
            parentComponent.preloadSettingsProvider, cacheProvider, requestQueueProvider,
            PreloadConfigFactory.create(), requestTimerProvider));
    this.preloadLoaderProvider = CachingProviders.wrap(
        new PreloadLoaderFactory(preloadManagerProvider, requestQueueProvider, requestTimerProvider));
    // The name may be null here, since ContextComponentBuilder never checks it, so it goes through
    // ofNullable rather than of.
    this.nameProvider = FixedProviders.ofNullable(name);
    this.namedPreloaderProvider = CachingProviders.wrap(
        new NamedPreloaderFactory(nameProvider, preloadManagerProvider, requestQueueProvider, requestTimerProvider));
  }

  @Override
  public final PreloadLoader getPreloadLoader() {
    return preloadLoaderProvider.get();
  }

  @Override
  public final NamedPreloader getNamedPreloader() {
    return namedPreloaderProvider.get();
  }
}
