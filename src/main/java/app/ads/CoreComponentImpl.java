/*
 * Builds, for one ad, the providers behind its emitters for impressions, clicks, opens, closes,
 * events, loads, visibility, metadata, failures, app events and rewards, plus its controller and
 * renderer. Each emitter draws on a listener set that merges listeners from the RenderComponent
 * with ones made here, such as logger listeners fed by one shared event logger and tracker sets
 * fed by one shared viewability tracker. All wiring runs in the constructor in dependency order.
 * The getters only call get() on the finished providers, except the bundle and renderer getters,
 * which assemble a new object on each call.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ads.zzdan;

import java.util.Set;

import org.json.JSONObject;

/**
 * Wires the per-ad listener sets into their emitters.
 */
final class CoreComponentImpl extends CoreComponent {
  /**
   * Created fresh in the constructor for each instance, as are clickReporterModule,
   * webViewClientModule and webViewModule; the response and view modules instead come from the
   * caller.
   */
  private final ImpressionTrackerModule impressionTrackerModule;
  private final ClickReporterModule clickReporterModule;
  /**
   * Source of listeners, contexts, the event router and the lifecycle emitter, and through its
   * parent field of app-wide providers such as clock, SDK version, executors and web view
   * factories.
   */
  private final RenderComponent component;
  private final AdResponseModule adResponseModule;
  private final AdViewModule adViewModule;
  private final WebViewClientModule webViewClientModule;
  private final WebViewModule webViewModule;
  /**
   * Every provider field below is assigned only in the constructor and read afterwards by the
   * getters.
   */
  private DependencyProvider<DeviceStatus> deviceStatusProvider;
  private DependencyProvider<AdResponse> adResponseProvider;
  private DependencyProvider<JSONObject> responseJsonProvider;
  private DependencyProvider<ViewabilityParams> viewabilityParamsProvider;
  private DependencyProvider<ViewabilityConfig> viewabilityConfigProvider;
  private DependencyProvider<ViewabilityMonitor> viewabilityMonitorProvider;
  private DependencyProvider<ViewabilityTracker> viewabilityTrackerProvider;
  private DependencyProvider<Set<ListenerHolder<AdImpressionListener>>> trackerImpressionListenersProvider;
  private DependencyProvider<AdViewHost> adViewHostProvider;
  private DependencyProvider<ImpressionTracker> impressionTrackerProvider;
  private DependencyProvider<ListenerHolder<AdImpressionListener>> impressionTrackerListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdImpressionListener>>> impressionListenersProvider;
  private DependencyProvider<AdImpressionEmitter> impressionEmitterProvider;
  private DependencyProvider<AdRequestInfo> adRequestInfoProvider;
  private DependencyProvider<AdEventLogger> eventLoggerProvider;
  private DependencyProvider<ListenerHolder<AdClickListener>> loggerClickListenerProvider;
  private DependencyProvider<ListenerHolder<AdOpenListener>> loggerOpenListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdOpenListener>>> trackerOpenListenersProvider;
  private DependencyProvider<Set<ListenerHolder<AdOpenListener>>> openListenersProvider;
  private DependencyProvider<AdOpenEmitter> openEmitterProvider;
  private DependencyProvider<OpenEventForwarder> openEventForwarderProvider;
  private DependencyProvider<Set<ListenerHolder<AdClickListener>>> adViewClickListenersProvider;
  private DependencyProvider<AdViewContainer> adViewContainerProvider;
  private DependencyProvider<View> viewProvider;
  private DependencyProvider<AdViewController> adViewControllerProvider;
  private DependencyProvider<ListenerHolder<AdClickListener>> controllerClickListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdClickListener>>> clickListenersProvider;
  private DependencyProvider<AdClickEmitter> clickEmitterProvider;
  private DependencyProvider<ListenerHolder<AdEventListener>> loggerEventListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdEventListener>>> eventListenersProvider;
  private DependencyProvider<AdEventEmitter> eventEmitterProvider;
  private DependencyProvider<AdLoadLogger> loadLoggerProvider;
  private DependencyProvider<ListenerHolder<AdLoadListener>> loadLoggerListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdLoadListener>>> loadListenersProvider;
  private DependencyProvider<AdLoadEmitter> loadEmitterProvider;
  private DependencyProvider<ListenerHolder<AdCloseListener>> loggerCloseListenerProvider;
  private DependencyProvider<AdViewStateTracker> stateTrackerProvider;
  private DependencyProvider<ListenerHolder<AdCloseListener>> stateTrackerCloseListenerProvider;
  private DependencyProvider<ListenerHolder<AdCloseListener>> adViewCloseListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdCloseListener>>> closeListenersProvider;
  private DependencyProvider<AdCloseEmitter> closeEmitterProvider;
  private DependencyProvider<AdClickReporter> clickReporterProvider;
  private DependencyProvider<ListenerHolder<AdVisibilityListener>> clickReporterVisibilityListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdVisibilityListener>>> trackerVisibilityListenersProvider;
  private DependencyProvider<ListenerHolder<AdVisibilityListener>> stateTrackerVisibilityListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdVisibilityListener>>> visibilityListenersProvider;
  private DependencyProvider<AdVisibilityEmitter> visibilityEmitterProvider;
  private DependencyProvider<Set<ListenerHolder<MetadataEvents.Listener>>> metadataListenersProvider;
  private DependencyProvider<MetadataEmitter> metadataEmitterProvider;
  private DependencyProvider<ImpressionRelay> impressionRelayProvider;
  private DependencyProvider<Set<ListenerHolder<AdFailureListener>>> relayFailureListenersProvider;
  private DependencyProvider<Set<ListenerHolder<AdFailureListener>>> failureListenersProvider;
  private DependencyProvider<AdFailureEmitter> failureEmitterProvider;
  private DependencyProvider<AdStateNotifier> stateNotifierProvider;
  private DependencyProvider<Set<ListenerHolder<AppEventListener>>> trackerAppEventListenersProvider;
  private DependencyProvider<Set<ListenerHolder<AppEventListener>>> appEventListenersProvider;
  private DependencyProvider<AppEventEmitter> appEventEmitterProvider;
  private DependencyProvider<AdWebView> webViewProvider;
  private DependencyProvider<AdWebViewClient> webViewClientProvider;
  private DependencyProvider<ListenerHolder<AdRewardListener>> adViewRewardListenerProvider;
  private DependencyProvider<Set<ListenerHolder<AdRewardListener>>> rewardListenersProvider;
  private DependencyProvider<AdRewardEmitter> rewardEmitterProvider;
  private DependencyProvider<AdController> adControllerProvider;

  /**
   * The order of assignments matters: each provider field must be set before a later factory call
   * receives it, because passing a field that is still unassigned hands that factory null.
   */
  CoreComponentImpl(RenderComponent component, AdResponseModule adResponseModule, AdViewModule adViewModule) {
    super();
    this.impressionTrackerModule = new ImpressionTrackerModule();
    this.clickReporterModule = new ClickReporterModule();
    this.component = component;
    this.adResponseModule = adResponseModule;
    this.adViewModule = adViewModule;
    this.webViewClientModule = new WebViewClientModule();
    this.webViewModule = new WebViewModule();
    // Screen state from the parent feeds the device status, which both the viewability monitor and
    // the viewability tracker use.
    this.deviceStatusProvider =
        CachingProviders.wrap(DeviceStatusFactory.create(component.parent.screenStateProvider));
    // The response provider comes straight from the module and is read by many factories below,
    // including the JSON, viewability, event logger, load logger, state tracker, close listener,
    // web view and app event ones.
    this.adResponseProvider = AdResponseFactory.create(adResponseModule);
    this.responseJsonProvider = CachingProviders.wrap(ResponseJsonFactory.create(adResponseProvider));
    this.viewabilityParamsProvider =
        CachingProviders.wrap(ViewabilityParamsFactory.create(adResponseProvider,
            component.parent.sdkVersionProvider, responseJsonProvider, TimestampFactory.create()));
    this.viewabilityConfigProvider =
        CachingProviders.wrap(ViewabilityConfigFactory.create(component.context, viewabilityParamsProvider));
    this.viewabilityMonitorProvider = CachingProviders.wrap(ViewabilityMonitorFactory.create(
        viewabilityParamsProvider, deviceStatusProvider, (DependencyProvider) ExecutorFactory.create()));
    // This single provider goes to the tracker listener sets for impressions, opens, visibility
    // and app events and to the ad controller.
    this.viewabilityTrackerProvider = CachingProviders.wrap(
        ViewabilityTrackerFactory.create(deviceStatusProvider, viewabilityConfigProvider,
            component.parent.clockProvider, viewabilityMonitorProvider,
            component.parent.scheduledExecutorProvider));
    // Each of the four tracker sets (impressions, opens, visibility, app events) shares the
    // viewability tracker and the response JSON, and each requests its own
    // ExecutorFactory.create() result.
    this.trackerImpressionListenersProvider = CachingProviders.wrap(TrackerImpressionListenersFactory.create(
        viewabilityTrackerProvider, (DependencyProvider) ExecutorFactory.create(), responseJsonProvider));
    // The ad view host from the module serves both the impression tracker and the state tracker.
    this.adViewHostProvider = AdViewHostFactory.create(adViewModule);
    this.impressionTrackerProvider = ImpressionTrackerFactory.create(adViewHostProvider);
    this.impressionTrackerListenerProvider =
        ImpressionTrackerListenerFactory.create(impressionTrackerModule, impressionTrackerProvider);
    // The two builder arguments equal how many addProvider and addCollectionProvider calls follow,
    // here one single listener and three collections; every set built below keeps that match, so
    // adding or removing a source means changing the matching count.
    this.impressionListenersProvider = SetFactoryBuilder.builder(1, 3)
        .addCollectionProvider(component.impressionListeners)
        .addCollectionProvider(component.trackedImpressionListeners)
        .addCollectionProvider(trackerImpressionListenersProvider)
        .addProvider(impressionTrackerListenerProvider)
        .build();
    // The impression emitter also feeds the impression relay and the ad controller, and
    // getAdViewRenderer reads it.
    this.impressionEmitterProvider =
        CachingProviders.wrap(AdImpressionEmitterFactory.create(impressionListenersProvider));
    // Request info and the response both come from adResponseModule and, together with the event
    // router, feed the one event logger.
    this.adRequestInfoProvider = AdRequestInfoFactory.create(adResponseModule);
    // This one event logger backs the logger listeners for clicks, opens, events and closes, and
    // each of those requests its own ExecutorFactory.create() result.
    this.eventLoggerProvider = CachingProviders.wrap(
        AdEventLoggerFactory.create(adRequestInfoProvider, adResponseProvider, component.eventRouter));
    this.loggerClickListenerProvider =
        LoggerClickListenerFactory.create(eventLoggerProvider, (DependencyProvider) ExecutorFactory.create());
    this.loggerOpenListenerProvider =
        LoggerOpenListenerFactory.create(eventLoggerProvider, (DependencyProvider) ExecutorFactory.create());
    this.trackerOpenListenersProvider = CachingProviders.wrap(TrackerOpenListenersFactory.create(
        viewabilityTrackerProvider, (DependencyProvider) ExecutorFactory.create(), responseJsonProvider));
    // Three single listeners and three collections: two single listeners and two collections come
    // from the RenderComponent, while the logger listener and the tracker set are built here.
    this.openListenersProvider = SetFactoryBuilder.builder(3, 3)
        .addProvider(component.openListener)
        .addProvider(component.reportingOpenListener)
        .addCollectionProvider(component.openListeners)
        .addCollectionProvider(component.trackedOpenListeners)
        .addProvider(loggerOpenListenerProvider)
        .addCollectionProvider(trackerOpenListenersProvider)
        .build();
    // The open emitter goes to the forwarder below, to the emitter bundle and to getOpenEmitter.
    this.openEmitterProvider = CachingProviders.wrap(AdOpenEmitterFactory.create(openListenersProvider));
    // Click listeners from the ad view module are built from this forwarder of the open emitter,
    // so the click set depends on the open set being wired first.
    this.openEventForwarderProvider =
        CachingProviders.wrap(OpenEventForwarderFactory.create(openEmitterProvider, adResponseProvider));
    this.adViewClickListenersProvider =
        AdViewClickListenersFactory.create(adViewModule, openEventForwarderProvider);
    // The container and the view both come from adViewModule and feed only the view controller.
    this.adViewContainerProvider =
        AdViewContainerFactory.create(adViewModule, component.context, component.clientInfo);
    this.viewProvider = AdViewFactory.create(adViewModule);
    // Built with the parent's web view factory and a main thread provider; the controller-based
    // click listener and getAdViewRenderer both read it.
    this.adViewControllerProvider = CachingProviders.wrap(AdViewControllerFactory.create(adViewContainerProvider,
        component.context, component.parent.webViewFactoryProvider, viewProvider, MainThreadFactory.create()));
    this.controllerClickListenerProvider = ControllerClickListenerFactory.create(adViewModule,
        adViewControllerProvider, (DependencyProvider) ExecutorFactory.create());
    // Four single listeners and three collections, matching the builder arguments; the sources
    // span the RenderComponent, the event logger, the ad view module and the view controller.
    this.clickListenersProvider = SetFactoryBuilder.builder(4, 3)
        .addProvider(component.clickListener)
        .addCollectionProvider(component.clickListeners)
        .addCollectionProvider(component.trackedClickListeners)
        .addProvider(component.reportingClickListener)
        .addProvider(loggerClickListenerProvider)
        .addCollectionProvider(adViewClickListenersProvider)
        .addProvider(controllerClickListenerProvider)
        .build();
    this.clickEmitterProvider = CachingProviders.wrap(AdClickEmitterFactory.create(clickListenersProvider));
    this.loggerEventListenerProvider =
        LoggerEventListenerFactory.create(eventLoggerProvider, (DependencyProvider) ExecutorFactory.create());
    // Three single listeners and two collections; unlike the open and click sets, no tracker or ad
    // view set is added here.
    this.eventListenersProvider = SetFactoryBuilder.builder(3, 2)
        .addProvider(component.eventListener)
        .addProvider(component.reportingEventListener)
        .addCollectionProvider(component.eventListeners)
        .addCollectionProvider(component.trackedEventListeners)
        .addProvider(loggerEventListenerProvider)
        .build();
    this.eventEmitterProvider = CachingProviders.wrap(AdEventEmitterFactory.create(eventListenersProvider));
    // Load logging uses its own logger, built from the response and the event router, not the
    // shared event logger.
    this.loadLoggerProvider =
        CachingProviders.wrap(AdLoadLoggerFactory.create(adResponseProvider, component.eventRouter));
    this.loadLoggerListenerProvider =
        LoadLoggerListenerFactory.create(loadLoggerProvider, (DependencyProvider) ExecutorFactory.create());
    // One collection from the RenderComponent plus the load logger listener.
    this.loadListenersProvider = SetFactoryBuilder.builder(1, 1)
        .addCollectionProvider(component.loadListeners)
        .addProvider(loadLoggerListenerProvider)
        .build();
    // The load emitter is read only by getLoadEmitter.
    this.loadEmitterProvider = CachingProviders.wrap(AdLoadEmitterFactory.create(loadListenersProvider));
    this.loggerCloseListenerProvider =
        LoggerCloseListenerFactory.create(eventLoggerProvider, (DependencyProvider) ExecutorFactory.create());
    // This one state tracker feeds a listener into both the close set and the visibility set.
    this.stateTrackerProvider = CachingProviders.wrap(
        AdViewStateTrackerFactory.create(component.context, adViewHostProvider, adResponseProvider,
            component.parent.sdkVersionProvider, MainThreadFactory.create()));
    this.stateTrackerCloseListenerProvider =
        StateTrackerCloseListenerFactory.create(adViewModule, stateTrackerProvider);
    this.adViewCloseListenerProvider = AdViewCloseListenerFactory.create(adViewModule, component.appContext,
        component.parent.sdkVersionProvider, adResponseProvider, component.clientInfo);
    // Largest set: seven single listeners, four of them from the RenderComponent, and three
    // collections.
    this.closeListenersProvider = SetFactoryBuilder.builder(7, 3)
        .addProvider(component.closeListener)
        .addProvider(component.reportingCloseListener)
        .addProvider(component.loggingCloseListener)
        .addCollectionProvider(component.closeListeners)
        .addCollectionProvider(component.trackedCloseListeners)
        .addCollectionProvider(component.extraCloseListeners)
        .addProvider(component.overlayCloseListener)
        .addProvider(loggerCloseListenerProvider)
        .addProvider(stateTrackerCloseListenerProvider)
        .addProvider(adViewCloseListenerProvider)
        .build();
    // The close emitter is exposed through the emitter bundle and the renderer context, not
    // through a getter of its own.
    this.closeEmitterProvider = CachingProviders.wrap(AdCloseEmitterFactory.create(closeListenersProvider));
    // The click reporter is built from the click emitter; a listener made from it joins the
    // visibility set, and getAdViewRenderer also receives it.
    this.clickReporterProvider = CachingProviders.wrap(AdClickReporterFactory.create(clickEmitterProvider));
    this.clickReporterVisibilityListenerProvider =
        ClickReporterVisibilityListenerFactory.create(clickReporterModule, clickReporterProvider);
    this.trackerVisibilityListenersProvider = CachingProviders.wrap(TrackerVisibilityListenersFactory.create(
        viewabilityTrackerProvider, (DependencyProvider) ExecutorFactory.create(), responseJsonProvider));
    this.stateTrackerVisibilityListenerProvider =
        StateTrackerVisibilityListenerFactory.create(adViewModule, stateTrackerProvider);
    // Two single listeners and two collections, mixing the RenderComponent set, the click reporter
    // listener, the tracker set and the state tracker listener.
    this.visibilityListenersProvider = SetFactoryBuilder.builder(2, 2)
        .addCollectionProvider(component.visibilityListeners)
        .addProvider(clickReporterVisibilityListenerProvider)
        .addCollectionProvider(trackerVisibilityListenersProvider)
        .addProvider(stateTrackerVisibilityListenerProvider)
        .build();
    this.visibilityEmitterProvider =
        CachingProviders.wrap(AdVisibilityEmitterFactory.create(visibilityListenersProvider));
    // The only source is the RenderComponent metadata collection, so the builder takes zero single
    // listeners and one collection.
    this.metadataListenersProvider =
        SetFactoryBuilder.builder(0, 1).addCollectionProvider(component.metadataListeners).build();
    // The metadata emitter is read only by the emitter bundle.
    this.metadataEmitterProvider = CachingProviders.wrap(MetadataEmitterFactory.create(metadataListenersProvider));
    // Failure listeners come only from this relay, which is built on the impression emitter, so
    // the failure set depends on the impression wiring above.
    this.impressionRelayProvider = CachingProviders.wrap(ImpressionRelayFactory.create(impressionEmitterProvider));
    this.relayFailureListenersProvider = RelayFailureListenersFactory.create(impressionRelayProvider);
    this.failureListenersProvider =
        SetFactoryBuilder.builder(0, 1).addCollectionProvider(relayFailureListenersProvider).build();
    this.failureEmitterProvider = CachingProviders.wrap(AdFailureEmitterFactory.create(failureListenersProvider));
    // Combines the visibility and failure emitters, and is what getStateNotifier returns.
    this.stateNotifierProvider =
        CachingProviders.wrap(AdStateNotifierFactory.create(visibilityEmitterProvider, failureEmitterProvider));
    this.trackerAppEventListenersProvider = CachingProviders.wrap(TrackerAppEventListenersFactory.create(
        viewabilityTrackerProvider, (DependencyProvider) ExecutorFactory.create(), responseJsonProvider));
    // Zero single listeners and two collections: the RenderComponent app event set and the tracker
    // set.
    this.appEventListenersProvider = SetFactoryBuilder.builder(0, 2)
        .addCollectionProvider(component.appEventListeners)
        .addCollectionProvider(trackerAppEventListenersProvider)
        .build();
    this.appEventEmitterProvider = CachingProviders.wrap(
        AppEventEmitterFactory.create(component.appContext, appEventListenersProvider, adResponseProvider));
    // The web view and its client share the application context; the client is built from this web
    // view provider, so this assignment must come first.
    this.webViewProvider = CachingProviders.wrap(
        AdWebViewFactory.create(webViewModule, component.appContext, component.parent.sdkVersionProvider,
            adResponseProvider, component.parent.webViewCacheProvider));
    this.webViewClientProvider = CachingProviders.wrap(
        AdWebViewClientFactory.create(webViewClientModule, component.appContext, webViewProvider));
    // The reward listener from the ad view module uses the parent's clock.
    this.adViewRewardListenerProvider =
        AdViewRewardListenerFactory.create(adViewModule, component.parent.clockProvider);
    this.rewardListenersProvider = SetFactoryBuilder.builder(1, 1)
        .addCollectionProvider(component.rewardListeners)
        .addProvider(adViewRewardListenerProvider)
        .build();
    // The reward emitter goes only to the ad controller.
    this.rewardEmitterProvider = CachingProviders.wrap(AdRewardEmitterFactory.create(rewardListenersProvider));
    // Comes last because the controller takes thirteen providers, nine of them fields assigned
    // above: the event, click, visibility, app event, impression and reward emitters, the
    // viewability tracker, and the web view with its client.
    this.adControllerProvider =
        CachingProviders.wrap(AdControllerFactory.create(eventEmitterProvider, clickEmitterProvider,
            component.adSizeProvider, visibilityEmitterProvider, component.lifecycleEmitter,
            component.parent.clockProvider, appEventEmitterProvider, viewabilityTrackerProvider,
            webViewClientProvider, impressionEmitterProvider, webViewProvider,
            component.cacheFactory, rewardEmitterProvider));
  }

  @Override
  public final AdImpressionEmitter getImpressionEmitter() {
    return impressionEmitterProvider.get();
  }

  @Override
  public final AdClickEmitter getClickEmitter() {
    return clickEmitterProvider.get();
  }

  @Override
  public final AdEventEmitter getEventEmitter() {
    return eventEmitterProvider.get();
  }

  @Override
  public final AdLoadEmitter getLoadEmitter() {
    return loadEmitterProvider.get();
  }

  @Override
  public final AdEmitterBundle getEmitterBundle() {
    // Builds a new bundle on each call from the current get() results; the lifecycle emitter comes
    // from the RenderComponent and is cast to AdLifecycleEmitter.
    return new AdEmitterBundle(eventEmitterProvider.get(), openEmitterProvider.get(), clickEmitterProvider.get(),
        closeEmitterProvider.get(), (AdLifecycleEmitter) component.lifecycleEmitter.get(),
        visibilityEmitterProvider.get(), metadataEmitterProvider.get());
  }

  @Override
  public final AdViewRenderer getAdViewRenderer() {
    // Assembles a new renderer on each call. Request info, the response and the response id are
    // read from adResponseModule through the factories' provide methods rather than through the
    // provider fields, and the view comes from the ad view controller.
    return AdViewRendererFactory.provide(
        new AdRenderContext(AdRequestInfoFactory.provide(adResponseModule),
            AdResponseFactory.provide(adResponseModule), impressionEmitterProvider.get(),
            closeEmitterProvider.get(), AdResponseIdFactory.provide(adResponseModule)),
        (Context) component.appContext.get(), adViewModule.getRenderOptions(), new AdViewReference(zzdan
            .zzae(AdViewControllerViewFactory.provide(adViewModule, adViewControllerProvider.get()))),
        AdViewOptionsFactory.provide(adViewModule), clickReporterProvider.get(),
        (RequestEnvironment) component.parent.requestEnvironmentProvider.get());
  }

  @Override
  public final AdVisibilityEmitter getVisibilityEmitter() {
    return visibilityEmitterProvider.get();
  }

  @Override
  public final AdOpenEmitter getOpenEmitter() {
    return openEmitterProvider.get();
  }

  @Override
  public final AdStateNotifier getStateNotifier() {
    return stateNotifierProvider.get();
  }

  @Override
  public final AdController getAdController() {
    return adControllerProvider.get();
  }
}
