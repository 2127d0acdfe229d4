/*
 * Dagger injector built through create with seven providers, one per UrlListFragment field.
 * injectMembers rejects null, then calls each provider and assigns its result, so whether
 * fragments share instances depends on the providers.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills UrlListFragment's cardProcessor, loadingController, listService, resourceService,
 * reportGate, eventLogger and settings from the providers, asking each again on every
 * injection.
 */
public final class UrlListFragmentMembersInjector implements MembersInjector<UrlListFragment> {
  /**
   * Its value goes into the cardProcessor field.
   */
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<LoadingController> loadingControllerProvider;

  /**
   * Its value goes into the listService field.
   */
  private final Provider<ListPageApi> listPageApiProvider;

  private final Provider<ResourceService> resourceServiceProvider;

  private final Provider<ReportGate> reportGateProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<ListSettings> settingsProvider;

  private UrlListFragmentMembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<LoadingController> loadingControllerProvider,
      Provider<ListPageApi> listPageApiProvider,
      Provider<ResourceService> resourceServiceProvider,
      Provider<ReportGate> reportGateProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<ListSettings> settingsProvider) {
    this.apiClientProvider = apiClientProvider;
    this.loadingControllerProvider = loadingControllerProvider;
    this.listPageApiProvider = listPageApiProvider;
    this.resourceServiceProvider = resourceServiceProvider;
    this.reportGateProvider = reportGateProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<UrlListFragment> create(Provider<ApiClient> apiClientProvider,
      Provider<LoadingController> loadingControllerProvider,
      Provider<ListPageApi> listPageApiProvider,
      Provider<ResourceService> resourceServiceProvider,
      Provider<ReportGate> reportGateProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<ListSettings> settingsProvider) {
    // Arguments go to fields by position; since every provider type differs, a swapped pair fails
    // to compile.
    return new UrlListFragmentMembersInjector(apiClientProvider, loadingControllerProvider, listPageApiProvider, resourceServiceProvider, reportGateProvider, eventLoggerProvider, settingsProvider);
  }

  @Override
  public void injectMembers(UrlListFragment instance) {
    if (instance == null) {
      // Fails before any provider is called, so a null fragment triggers no provider work.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in this order; if a provider throws, fields set before it keep their new
    // values and later ones stay unset.
    instance.cardProcessor = apiClientProvider.get();
    instance.loadingController = loadingControllerProvider.get();
    instance.listService = listPageApiProvider.get();
    instance.resourceService = resourceServiceProvider.get();
    instance.reportGate = reportGateProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.settings = settingsProvider.get();
  }
}
