/*
 * Builds the object graph that gathers device, app and request signals, reports load, render and
 * pipeline events, and renders an ad around one AdRequestInfo. The constructor turns the passed
 * modules and the parent AppComponent's providers into a chain of Provider fields. Each field is
 * built only from fields assigned before it, so assignment order is dependency order.
 * getWebViewFactory then pulls from those providers to assemble an AdLoader from a request step, a
 * response step, a setting-command handler and a render step. getRenderer exposes the load-event
 * emitter, and createRenderer passes this component as parent to a new AdsComponent2.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzaok;
import com.google.android.gms.internal.ads.zzcxk;
import com.google.android.gms.internal.ads.zzdan;
import com.google.android.gms.internal.ads.zzdao;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Component that wires the providers used for ad signals, listeners and rendering.
 */
final class AdsComponentImpl extends AdRendererFactory {
    /**
     * Parent component. Besides feeding the constructor, getWebViewFactory reads its scheduled
     * executor, render settings and app-info module directly, which is why it is kept as a field.
     */
    final AppComponent appComponent;
    /**
     * Kept only so getWebViewFactory can build a fresh client render listener on each call.
     */
    private final ClockModule clockModule;
    /**
     * Kept so getWebViewFactory can build a stored render listener from the shared listener store
     * on each call.
     */
    private final StorageModule storageModule;
    /**
     * getWebViewFactory reads request config straight from this module three times instead of
     * going through requestConfigProvider.
     */
    private final ConfigModule configModule;
    /**
     * Needed after construction by settingsStore() and by the response step in getWebViewFactory,
     * which both resolve state from the current ad session.
     */
    private final ThreadModule threadModule;
    private final RenderOptions renderOptions;
    /**
     * Config id from configModule; it feeds both the ad session and the config-id signal source,
     * so both see the same id source.
     */
    private Provider<String> configIdProvider;
    /**
     * Root of the session-scoped providers: context, session info, session monitor and settings
     * store are all derived from this one cached provider through threadModule.
     */
    private Provider<AdSession> adSessionProvider;
    /**
     * Session context; left package-visible like the other non-private providers below, unlike
     * most fields here.
     */
    Provider<Context> contextProvider;
    private Provider<SessionInfo> sessionInfoProvider;
    private Provider<SessionEnvironment> sessionEnvironmentProvider;
    private Provider<ListenerEntry<LoadEventListener>> sessionLoadListenerProvider;
    private Provider<String> packageNameProvider;
    private Provider<String> generatedIdProvider;
    private Provider<EventReporter> eventReporterProvider;
    private Provider<AdRequestInfo> requestInfoProvider;
    private Provider<RequestEventReporter> requestEventReporterProvider;
    private Provider<ListenerEntry<LoadEventListener>> requestLoadListenerProvider;
    private Provider<StatusTracker> statusTrackerProvider;
    private Provider<StatusReporter> statusReporterProvider;
    private Provider<ListenerEntry<LoadEventListener>> statusLoadListenerProvider;
    private Provider<ListenerStore> listenerStoreProvider;
    /**
     * Load listeners kept in the shared listener store; merged with app-module and single-entry
     * load listeners into loadListenersProvider.
     */
    private Provider<Set<ListenerEntry<LoadEventListener>>> storedLoadListenersProvider;
    private Provider<Set<ListenerEntry<LoadEventListener>>> appLoadListenersProvider;
    private Provider<StageReporter> signalsStageReporterProvider;
    private Provider<StageReporter> rendererStageReporterProvider;
    /**
     * Stage reporters keyed by pipeline stage, consumed by stageEventReporterProvider.
     */
    private Provider<Map<zzcxk, StageReporter>> stageReportersProvider;
    private Provider<StageEventReporter> stageEventReporterProvider;
    private Provider<Set<ListenerEntry<PipelineListener>>> stagePipelineListenersProvider;
    /**
     * Single-element set holding the status handler used by the status dispatcher.
     */
    private Provider statusHandlersProvider;
    private Provider<StatusDispatcher> statusDispatcherProvider;
    private Provider<ListenerEntry<PipelineListener>> statusPipelineListenerProvider;
    private Provider<Set<ListenerEntry<PipelineListener>>> storedPipelineListenersProvider;
    private Provider<TimingRecorder> timingRecorderProvider;
    private Provider<TimingListener> timingListenerProvider;
    private Provider<ListenerEntry<PipelineListener>> timingPipelineListenerProvider;
    /**
     * Union of the stage, status, stored and timing pipeline listeners that the task pipeline
     * notifies.
     */
    private Provider<Set<ListenerEntry<PipelineListener>>> pipelineListenersProvider;
    private Provider pipelineListenerSetProvider;
    /**
     * Task pipeline shared by the signal, app-string and request-parcel futures, the adapter
     * renderers and the loader built in getWebViewFactory.
     */
    private Provider<TaskPipeline> taskPipelineProvider;
    Provider<RequestConfig> requestConfigProvider;
    private Provider<ClientSettings> clientSettingsProvider;
    private Provider<ClientConfig> clientConfigProvider;
    private Provider<String> clientIdProvider;
    private Provider<ClientSignalSource> clientSignalSourceProvider;
    private Provider<ContextSignalSource> contextSignalSourceProvider;
    private Provider<RequestConfigSignalSource> requestConfigSignalSourceProvider;
    private Provider<Set<String>> featureNamesProvider;
    private Provider<FeatureSignalSource> featureSignalSourceProvider;
    Provider<Context> appContextProvider;
    private Provider<AppContextSignalSource> appContextSignalSourceProvider;
    private Provider featureSetSignalSourceProvider;
    private Provider<Bundle> extrasBundleProvider;
    private Provider<ExtrasSignalSource> extrasSignalSourceProvider;
    private Provider<DeviceSignalSource> deviceSignalSourceProvider;
    private Provider<ApplicationInfo> applicationInfoProvider;
    private Provider<PackageInfo> packageInfoProvider;
    private Provider<PackageSignalSource> packageSignalSourceProvider;
    private Provider<ConfigIdSignalSource> configIdSignalSourceProvider;
    private Provider<RequestInfoSignalSource> requestInfoSignalSourceProvider;
    private Provider<RequestSignalSource> requestSignalSourceProvider;
    private Provider<ContextStateSignalSource> contextStateSignalSourceProvider;
    Provider<SessionMonitor> sessionMonitorProvider;
    private Provider<FutureResult<String>> sessionStringFutureProvider;
    private Provider<FutureStringSignalSource> futureStringSignalSourceProvider;
    private Provider<RuntimeSignalSource> runtimeSignalSourceProvider;
    private Provider<DisplaySignalSource> displaySignalSourceProvider;
    private Provider<AsyncSignalSource> asyncSignalSourceProvider;
    private Provider<ContextSettingsSignalSource> contextSettingsSignalSourceProvider;
    private Provider<BasicSignalSource> basicSignalSourceProvider;
    private Provider<RenderSettingsSignalSource> renderSettingsSignalSourceProvider;
    private Provider<ComponentSignalSource> componentSignalSourceProvider;
    private Provider<LocalStore> localStoreProvider;
    private Provider<StoreSignalSource> storeSignalSourceProvider;
    private Provider<ScheduledSignalSource> scheduledSignalSourceProvider;
    /**
     * All twenty-five signal sources whose output the aggregator combines into one Bundle.
     */
    private Provider<Set<SignalSource<? extends Signal<Bundle>>>> signalSourcesProvider;
    private Provider<SignalAggregator<Bundle>> signalAggregatorProvider;
    /**
     * Cached future of the combined signal Bundle; both the signal loader and the request-parcel
     * future wait on it.
     */
    private Provider<FutureResult<Bundle>> signalBundleFutureProvider;
    private Provider<SignalStorage> signalStorageProvider;
    private Provider<SignalStorageReader> signalStorageReaderProvider;
    private Provider<SignalLoader> signalLoaderProvider;
    /**
     * Tracker shared by the signal load listener and the signal ad listener, so both observe the
     * same loader.
     */
    private Provider<SignalLoadTracker> signalLoadTrackerProvider;
    private Provider<ListenerEntry<LoadEventListener>> signalLoadListenerProvider;
    private Provider<Set<ListenerEntry<LoadEventListener>>> loadListenersProvider;
    /**
     * Emitter that fans load events out to every entry in loadListenersProvider; returned by
     * getRenderer and reused by the render step.
     */
    private Provider<LoadEventEmitter> loadEventEmitterProvider;
    private Provider<ListenerEntry<RenderEventListener>> requestRenderListenerProvider;
    private Provider<SettingsStore> settingsStoreProvider;
    private Provider<RenderMonitor> renderMonitorProvider;
    private Provider<ListenerEntry<RenderEventListener>> monitorRenderListenerProvider;
    private Provider<ListenerEntry<RenderEventListener>> statusRenderListenerProvider;
    private Provider renderHelperProvider;
    private Provider<ListenerEntry<RenderEventListener>> helperRenderListenerProvider;
    private Provider<RequestHandler> requestHandlerProvider;
    private Provider<FutureResult<String>> appStringFutureProvider;
    /**
     * Cached future of the request parcel; getWebViewFactory passes the provider itself, not its
     * value, to the loader.
     */
    private Provider<FutureResult<zzaok>> requestParcelFutureProvider;
    private Provider<ContentUrlOptOutHandler> contentUrlOptOutHandlerProvider;
    private Provider<RendererCoordinator> rendererCoordinatorProvider;
    private Provider<RequestType> requestTypeProvider;
    Provider<RenderReporter> renderReporterProvider;
    /**
     * This component wrapped as a provider, so the adapter, RTB and first-party loaders can reach
     * it.
     */
    private Provider<AdRendererFactory> componentProvider;
    private Provider<AdapterLoader> adapterLoaderProvider;
    private Provider<AdapterRenderer<RenderedAd, AdapterWrapper, AdapterListener>> adapterRendererProvider;
    private Provider<RtbAdapterLoader> rtbAdapterLoaderProvider;
    private Provider<AdapterRenderer<RenderedAd, AdapterWrapper, RtbAdapterListener>> rtbAdapterRendererProvider;
    private Provider<AdRenderer<RenderedAd>> thirdPartyRendererProvider;
    private Provider<RtbRewardedLoader> rtbRewardedLoaderProvider;
    private Provider<RtbRewardedHelper> rtbRewardedHelperProvider;
    private Provider<AdRenderer<RenderedAd>> rtbRewardedRendererProvider;
    private Provider<ViewOptions> viewOptionsProvider;
    private Provider<AdViewBuilder> adViewBuilderProvider;
    private Provider<FirstPartyRenderer> firstPartyRendererProvider;
    private Provider<ConfigModule.Options> configOptionsProvider;
    private Provider<AppModule> appModuleProvider;
    private Provider<RecursiveRenderer> recursiveRendererProvider;
    /**
     * Renderers keyed by name; the registry is built from this map.
     */
    private Provider<Map<String, AdRenderer<RenderedAd>>> renderersProvider;
    private Provider<RendererRegistry<RenderedAd>> rendererRegistryProvider;
    private Provider<ListenerEntry<Object>> requestGenericListenerProvider;
    private Provider<Set<ListenerEntry<Object>>> genericListenersProvider;
    /**
     * Emitter for the generic request listener; handed to every loader getWebViewFactory builds.
     */
    private Provider<GenericEventEmitter> genericEventEmitterProvider;
    Provider<Set<ListenerEntry<ClickListener>>> storedClickListenersProvider;
    Provider<Set<ListenerEntry<ClickListener>>> appClickListenersProvider;
    Provider<ListenerEntry<ImpressionListener>> clientImpressionListenerProvider;
    Provider<Set<ListenerEntry<ImpressionListener>>> storedImpressionListenersProvider;
    Provider<Set<ListenerEntry<ImpressionListener>>> appImpressionListenersProvider;
    private Provider<ImpressionCounter> impressionCounterProvider;
    Provider<ListenerEntry<ImpressionListener>> counterImpressionListenerProvider;
    Provider<ListenerEntry<OpenListener>> clientOpenListenerProvider;
    Provider<ListenerEntry<OpenListener>> requestOpenListenerProvider;
    Provider<Set<ListenerEntry<OpenListener>>> storedOpenListenersProvider;
    Provider<Set<ListenerEntry<OpenListener>>> appOpenListenersProvider;
    Provider<ListenerEntry<AppEventListener>> clientAppEventListenerProvider;
    Provider<ListenerEntry<AppEventListener>> requestAppEventListenerProvider;
    Provider<Set<ListenerEntry<AppEventListener>>> storedAppEventListenersProvider;
    Provider<Set<ListenerEntry<AppEventListener>>> appAppEventListenersProvider;
    Provider<Set<ListenerEntry<MetadataListener>>> metadataListenersProvider;
    Provider<ListenerEntry<AdListener>> clientAdListenerProvider;
    Provider<ListenerEntry<AdListener>> requestAdListenerProvider;
    Provider<ListenerEntry<AdListener>> statusAdListenerProvider;
    Provider<Set<ListenerEntry<AdListener>>> storedAdListenersProvider;
    Provider<Set<ListenerEntry<AdListener>>> appAdListenersProvider;
    Provider<Set<ListenerEntry<AdListener>>> extraAdListenersProvider;
    Provider<ListenerEntry<AdListener>> signalAdListenerProvider;
    private Provider<Set<ListenerEntry<VideoListener>>> storedVideoListenersProvider;
    private Provider<Set<ListenerEntry<VideoListener>>> appVideoListenersProvider;
    /**
     * Video listeners come only from the store and the app module; there is no single-entry
     * source.
     */
    private Provider<Set<ListenerEntry<VideoListener>>> videoListenersProvider;
    Provider<VideoEventEmitter> videoEventEmitterProvider;
    Provider<Set<ListenerEntry<ClickThroughListener>>> clickThroughListenersProvider;
    Provider<Set<ListenerEntry<OverlayEvents.Listener>>> overlayListenersProvider;
    Provider<Set<ListenerEntry<ExposureListener>>> exposureListenersProvider;
    private Provider<Set<ListenerEntry<RewardListener>>> appRewardListenersProvider;
    /**
     * Reward listeners come only from the app module.
     */
    private Provider<Set<ListenerEntry<RewardListener>>> rewardListenersProvider;
    Provider<RewardEventEmitter> rewardEventEmitterProvider;
    Provider<Set<ListenerEntry<PurchaseListener>>> purchaseListenersProvider;
    Provider<Set<ListenerEntry<DisposeListener>>> disposeListenersProvider;

    /**
     * Private so construction goes through the token overload at the end of the class. Every
     * assignment below reads only fields already set above it; reordering would hand a factory a
     * null field.
     */
    private AdsComponentImpl(AppComponent appComponent, ClockModule clockModule, ExecutorModule executorModule, LoggerModule loggerModule, StorageModule storageModule, AppModule appModule, ConfigModule configModule, ThreadModule threadModule, RenderOptions renderOptions, AdRequestInfo requestInfo) {
        this.appComponent = appComponent;
        this.clockModule = clockModule;
        this.storageModule = storageModule;
        this.configModule = configModule;
        this.threadModule = threadModule;
        // getWebViewFactory hands this field on unchanged.
        this.renderOptions = renderOptions;
        // Not cached; each get reads configModule again through ConfigIdFactory.
        this.configIdProvider = ConfigIdFactory.create(configModule);
        // Cached session built from the parent's session source and the config id; the context,
        // session-info, monitor and settings-store providers below all derive from this one
        // provider.
        this.adSessionProvider = Providers.cached(AdSessionFactory.create(threadModule, appComponent.sessionSourceProvider, this.configIdProvider));
        // Context resolved through threadModule from the session; most signal sources and the app
        // context depend on it.
        this.contextProvider = SessionContextFactory.create(threadModule, this.adSessionProvider);
        this.sessionInfoProvider = SessionInfoFactory.create(threadModule, this.adSessionProvider);
        // Cached environment combining context and session info; used by the session load listener
        // and the client signal source.
        this.sessionEnvironmentProvider = Providers.cached(SessionEnvironmentFactory.create(this.contextProvider, this.sessionInfoProvider));
        // Load listener entry built with executorModule over the session environment; it is the
        // first single entry in loadListenersProvider.
        this.sessionLoadListenerProvider = SessionLoadListenerFactory.create(executorModule, this.sessionEnvironmentProvider);
        // Package name taken from the session context; shared by the event reporter and the
        // request-parcel future.
        this.packageNameProvider = PackageNameFactory.create(this.contextProvider);
        // Cached generated id, so the event reporter and the request-parcel future draw from the
        // same provider.
        this.generatedIdProvider = Providers.cached(GeneratedIdFactory.create());
        // Cached base event reporter; the request reporter, stage reporter and ad view builder all
        // send through it.
        this.eventReporterProvider = Providers.cached(EventReporterFactory.create(appComponent.clockProvider, this.packageNameProvider, appComponent.versionInfoProvider, ReporterDefaultsFactory.create(), this.generatedIdProvider));
        // ofNullable is required because SecondaryComponentBuilder passes a null request info.
        // Both requestEventReporterProvider and requestInfoSignalSourceProvider are built on this
        // provider, so they may see a null request info.
        this.requestInfoProvider = InstanceFactory.ofNullable(requestInfo);
        // Wraps the base reporter with the request info, which may be null here. It backs the
        // request load, render, generic, open, app-event and ad listeners below.
        this.requestEventReporterProvider = Providers.cached(RequestEventReporterFactory.create(this.eventReporterProvider, this.requestInfoProvider));
        // The raw Provider cast lets the shared background executor provider fit a factory that
        // declares a different type parameter; the same cast recurs below.
        this.requestLoadListenerProvider = Providers.cached(RequestLoadListenerFactory.create(this.requestEventReporterProvider, (Provider) BackgroundExecutors.provider()));
        // Cached status tracker from the parent's status config, shared by the status reporter and
        // the status dispatcher.
        this.statusTrackerProvider = Providers.cached(StatusTrackerFactory.create(appComponent.statusConfigProvider));
        // Cached status reporter shared by the status load, render and ad listeners.
        this.statusReporterProvider = Providers.cached(StatusReporterFactory.create(this.statusTrackerProvider, appComponent.statusConfigProvider));
        this.statusLoadListenerProvider = Providers.cached(StatusLoadListenerFactory.create(this.statusReporterProvider, (Provider) BackgroundExecutors.provider()));
        // Cached listener store from the parent's listener config and render targets. Every
        // Stored*ListenersFactory below reads it with storageModule and the background executor.
        this.listenerStoreProvider = Providers.cached(ListenerStoreFactory.create(appComponent.listenerConfigProvider, appComponent.renderTargetsProvider));
        this.storedLoadListenersProvider = StoredLoadListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appLoadListenersProvider = AppLoadListenersFactory.create(appModule);
        this.signalsStageReporterProvider = Providers.cached(SignalsStageReporterFactory.create());
        this.rendererStageReporterProvider = Providers.cached(RendererStageReporterFactory.create());
        // builder(2) is sized for the two entries put here, keyed by the SIGNALS and RENDERER
        // stages; adding a stage means raising the size too.
        this.stageReportersProvider = ((MapProviderFactoryBuilder) ((MapProviderFactoryBuilder) MapProviderFactory.builder(2).put(zzcxk.SIGNALS, this.signalsStageReporterProvider)).put(zzcxk.RENDERER, this.rendererStageReporterProvider)).build();
        this.stageEventReporterProvider = StageEventReporterFactory.create(this.eventReporterProvider, this.stageReportersProvider);
        this.stagePipelineListenersProvider = Providers.cached(StagePipelineListenersFactory.create((Provider) BackgroundExecutors.provider(), this.stageEventReporterProvider));
        // Builder arguments are the counts of single and collection providers added; here one
        // single handler and no collections.
        this.statusHandlersProvider = SetProviderFactory.builder(1, 0).addProvider(StatusHandlerFactory.create()).build();
        // Dispatcher joins the shared status tracker, the handler set and the parent's app
        // settings.
        this.statusDispatcherProvider = Providers.cached(StatusDispatcherFactory.create(this.statusTrackerProvider, this.statusHandlersProvider, appComponent.appSettingsProvider));
        this.statusPipelineListenerProvider = Providers.cached(StatusPipelineListenerFactory.create(this.statusDispatcherProvider, (Provider) BackgroundExecutors.provider()));
        this.storedPipelineListenersProvider = StoredPipelineListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.timingRecorderProvider = Providers.cached(TimingRecorderFactory.create());
        this.timingListenerProvider = TimingListenerFactory.create(this.timingRecorderProvider);
        this.timingPipelineListenerProvider = Providers.cached(TimingPipelineListenerFactory.create(this.timingListenerProvider, (Provider) BackgroundExecutors.provider()));
        // builder(2, 2) matches the two addProvider and two addCollectionProvider calls; keep the
        // counts in step when adding a pipeline listener.
        this.pipelineListenersProvider = SetProviderFactory.builder(2, 2).addCollectionProvider(this.stagePipelineListenersProvider).addProvider(this.statusPipelineListenerProvider).addCollectionProvider(this.storedPipelineListenersProvider).addProvider(this.timingPipelineListenerProvider).build();
        this.pipelineListenerSetProvider = PipelineListenerSetFactory.create(this.pipelineListenersProvider);
        // Cached pipeline running on the background and scheduled executors. It notifies the
        // listener set above, so pipeline listeners must all be assigned before this line.
        this.taskPipelineProvider = Providers.cached(TaskPipelineFactory.create(BackgroundExecutors.provider(), appComponent.scheduledExecutorProvider, this.pipelineListenerSetProvider));
        // Not cached: each get reads configModule again.
        this.requestConfigProvider = RequestConfigFactory.create(configModule);
        // Cached client settings built from app settings, session info and request config; client
        // config is layered on top of it.
        this.clientSettingsProvider = Providers.cached(ClientSettingsFactory.create(appComponent.appSettingsProvider, this.sessionInfoProvider, this.requestConfigProvider));
        this.clientConfigProvider = Providers.cached(ClientConfigFactory.create(appComponent.appSettingsProvider, this.clientSettingsProvider));
        // Client id from configModule and the client config; shared by the client signal source
        // and the render reporter.
        this.clientIdProvider = ClientIdFactory.create(configModule, this.clientConfigProvider);
        this.clientSignalSourceProvider = ClientSignalSourceFactory.create(this.clientIdProvider, appComponent.sdkInfoProvider, this.clientConfigProvider, this.sessionEnvironmentProvider, this.requestConfigProvider);
        // Uses the parent's shared signal source, which is also added on its own to the signal set
        // below.
        this.contextSignalSourceProvider = ContextSignalSourceFactory.create(appComponent.sharedSignalSourceProvider, this.requestConfigProvider, this.contextProvider, appComponent.componentInfoProvider);
        this.requestConfigSignalSourceProvider = RequestConfigSignalSourceFactory.create(this.requestConfigProvider);
        // Single-element set of feature names, shared by the feature and feature-set signal
        // sources. The store signal source gets its own FeatureNameFactory.create() call instead.
        this.featureNamesProvider = SetProviderFactory.builder(1, 0).addProvider(FeatureNameFactory.create()).build();
        this.featureSignalSourceProvider = FeatureSignalSourceFactory.create(BackgroundExecutors.provider(), this.contextProvider, this.featureNamesProvider);
        // Cached app context derived from configModule and the session context; application info,
        // package info, loaders and renderers read it.
        this.appContextProvider = Providers.cached(AppContextFactory.create(configModule, this.contextProvider));
        this.appContextSignalSourceProvider = AppContextSignalSourceFactory.create(this.appContextProvider, BackgroundExecutors.provider());
        this.featureSetSignalSourceProvider = FeatureSetSignalSourceFactory.create(this.featureNamesProvider);
        this.extrasBundleProvider = ExtrasBundleFactory.create(configModule);
        this.extrasSignalSourceProvider = ExtrasSignalSourceFactory.create(BackgroundExecutors.provider(), this.extrasBundleProvider);
        this.deviceSignalSourceProvider = DeviceSignalSourceFactory.create(this.contextProvider, BackgroundExecutors.provider());
        this.applicationInfoProvider = ApplicationInfoFactory.create(this.appContextProvider);
        // Package info depends on application info; only package info is cached, so application
        // info is re-resolved from the app context on each get.
        this.packageInfoProvider = Providers.cached(PackageInfoFactory.create(this.appContextProvider, this.applicationInfoProvider));
        this.packageSignalSourceProvider = PackageSignalSourceFactory.create(this.applicationInfoProvider, this.packageInfoProvider);
        this.configIdSignalSourceProvider = ConfigIdSignalSourceFactory.create(appComponent.clockProvider, this.configIdProvider);
        // Reads the same nullable request info as the request event reporter.
        this.requestInfoSignalSourceProvider = RequestInfoSignalSourceFactory.create(this.requestInfoProvider);
        this.requestSignalSourceProvider = RequestSignalSourceFactory.create(BackgroundExecutors.provider(), this.requestConfigProvider);
        this.contextStateSignalSourceProvider = ContextStateSignalSourceFactory.create(BackgroundExecutors.provider(), this.contextProvider);
        // Session monitor through threadModule; feeds the session string future and the ad view
        // builder.
        this.sessionMonitorProvider = SessionMonitorFactory.create(threadModule, this.adSessionProvider);
        // Cached future of a session string, computed on the background executor and exposed to
        // signals through the next source.
        this.sessionStringFutureProvider = Providers.cached(SessionStringFutureFactory.create(this.sessionMonitorProvider, this.contextProvider, BackgroundExecutors.provider()));
        this.futureStringSignalSourceProvider = FutureStringSignalSourceFactory.create(this.sessionStringFutureProvider, (Provider) BackgroundExecutors.provider());
        this.runtimeSignalSourceProvider = RuntimeSignalSourceFactory.create(BackgroundExecutors.provider(), this.contextProvider, appComponent.versionInfoProvider);
        this.displaySignalSourceProvider = DisplaySignalSourceFactory.create(BackgroundExecutors.provider(), this.contextProvider);
        this.asyncSignalSourceProvider = AsyncSignalSourceFactory.create(BackgroundExecutors.provider());
        this.contextSettingsSignalSourceProvider = ContextSettingsSignalSourceFactory.create(appComponent.displayInfoProvider, BackgroundExecutors.provider(), this.contextProvider);
        this.basicSignalSourceProvider = BasicSignalSourceFactory.create(BackgroundExecutors.provider());
        this.renderSettingsSignalSourceProvider = RenderSettingsSignalSourceFactory.create(BackgroundExecutors.provider(), appComponent.renderSettingsProvider);
        this.componentSignalSourceProvider = ComponentSignalSourceFactory.create((Provider) BackgroundExecutors.provider(), appComponent.componentInfoProvider);
        // Cached local store over the parent's storage; shared by the store signal source and the
        // RTB rewarded helper.
        this.localStoreProvider = Providers.cached(LocalStoreFactory.create(appComponent.storageProvider));
        // Store source combining both executors, feature name, preferences, app context, request
        // config and the local store.
        this.storeSignalSourceProvider = StoreSignalSourceFactory.create(BackgroundExecutors.provider(), appComponent.scheduledExecutorProvider, FeatureNameFactory.create(), appComponent.preferencesProvider, this.appContextProvider, this.requestConfigProvider, this.localStoreProvider);
        this.scheduledSignalSourceProvider = ScheduledSignalSourceFactory.create(this.contextProvider, appComponent.scheduledExecutorProvider, (Provider) BackgroundExecutors.provider());
        // builder(25, 0) matches the twenty-five addProvider calls that follow, including the
        // parent's shared and app signal sources; a new source needs the count raised.
        this.signalSourcesProvider = SetProviderFactory.builder(25, 0).addProvider(this.clientSignalSourceProvider).addProvider(this.contextSignalSourceProvider).addProvider(this.requestConfigSignalSourceProvider).addProvider(this.featureSignalSourceProvider).addProvider(this.appContextSignalSourceProvider).addProvider(this.featureSetSignalSourceProvider).addProvider(this.extrasSignalSourceProvider).addProvider(this.deviceSignalSourceProvider).addProvider(this.packageSignalSourceProvider).addProvider(this.configIdSignalSourceProvider).addProvider(this.requestInfoSignalSourceProvider)
                .addProvider(this.requestSignalSourceProvider).addProvider(this.contextStateSignalSourceProvider).addProvider(this.futureStringSignalSourceProvider).addProvider(this.runtimeSignalSourceProvider).addProvider(appComponent.sharedSignalSourceProvider).addProvider(this.displaySignalSourceProvider).addProvider(appComponent.appSignalSourceProvider).addProvider(this.asyncSignalSourceProvider).addProvider(this.contextSettingsSignalSourceProvider).addProvider(this.basicSignalSourceProvider).addProvider(this.renderSettingsSignalSourceProvider).addProvider(this.componentSignalSourceProvider).addProvider(this.storeSignalSourceProvider)
                .addProvider(this.scheduledSignalSourceProvider).build();
        // Aggregator that collects every source in the set on the background executor; the double
        // cast adapts the executor provider to Provider<Executor>.
        this.signalAggregatorProvider = SignalAggregatorFactory.create((Provider<Executor>) (Provider) BackgroundExecutors.provider(), this.signalSourcesProvider);
        // Cached signal Bundle future run through the task pipeline. It links signal collection to
        // the request parcel and the signal loader.
        this.signalBundleFutureProvider = Providers.cached(SignalBundleFutureFactory.create(this.taskPipelineProvider, this.signalAggregatorProvider));
        // Signal storage on the session context; read back through the parent's storage config.
        this.signalStorageProvider = SignalStorageFactory.create(this.contextProvider);
        this.signalStorageReaderProvider = SignalStorageReaderFactory.create(this.signalStorageProvider, appComponent.signalStorageConfigProvider);
        // Loader combining context, the cached signal Bundle, the shared timing recorder and
        // stored signals.
        this.signalLoaderProvider = SignalLoaderFactory.create(this.contextProvider, this.signalBundleFutureProvider, this.timingRecorderProvider, this.signalStorageReaderProvider);
        // Cached, so the signal load listener and the signal ad listener share one tracker.
        this.signalLoadTrackerProvider = Providers.cached(SignalLoadTrackerFactory.create(this.signalLoaderProvider));
        this.signalLoadListenerProvider = Providers.cached(SignalLoadListenerFactory.create(this.signalLoadTrackerProvider, (Provider) BackgroundExecutors.provider()));
        // builder(4, 2): four single entries (session, request, status, signal) and two
        // collections (stored, app module).
        this.loadListenersProvider = SetProviderFactory.builder(4, 2).addProvider(this.sessionLoadListenerProvider).addProvider(this.requestLoadListenerProvider).addProvider(this.statusLoadListenerProvider).addCollectionProvider(this.storedLoadListenersProvider).addCollectionProvider(this.appLoadListenersProvider).addProvider(this.signalLoadListenerProvider).build();
        // Cached emitter over all load listeners plus appModule; getRenderer and the render step
        // both read it.
        this.loadEventEmitterProvider = Providers.cached(LoadEventEmitterFactory.create(appModule, this.loadListenersProvider));
        this.requestRenderListenerProvider = Providers.cached(RequestRenderListenerFactory.create(this.requestEventReporterProvider, (Provider) BackgroundExecutors.provider()));
        // Not cached; settingsStore() builds the same kind of store directly for
        // getWebViewFactory.
        this.settingsStoreProvider = SettingsStoreFactory.create(threadModule, this.adSessionProvider);
        // Cached monitor over context, request config, version info, settings store and the
        // parent's monitor config; wrapped as a render listener with loggerModule next.
        this.renderMonitorProvider = Providers.cached(RenderMonitorFactory.create(this.contextProvider, this.requestConfigProvider, appComponent.versionInfoProvider, this.settingsStoreProvider, appComponent.monitorConfigProvider));
        this.monitorRenderListenerProvider = Providers.cached(MonitorRenderListenerFactory.create(loggerModule, this.renderMonitorProvider));
        this.statusRenderListenerProvider = Providers.cached(StatusRenderListenerFactory.create(this.statusReporterProvider, (Provider) BackgroundExecutors.provider()));
        // Render helper over context and display info; becomes the last render listener in
        // getWebViewFactory.
        this.renderHelperProvider = RenderHelperFactory.create(this.contextProvider, appComponent.displayInfoProvider);
        this.helperRenderListenerProvider = Providers.cached(HelperRenderListenerFactory.create(this.renderHelperProvider, (Provider) BackgroundExecutors.provider()));
        // Not cached; getWebViewFactory wraps it in Providers.lazy before passing it to the
        // request dispatcher.
        this.requestHandlerProvider = RequestHandlerFactory.create(appComponent.clockProvider, appComponent.adapterManagerProvider, HandlerOptionsFactory.create(), appComponent.requestQueueProvider, appComponent.requestCacheProvider);
        // Cached app string future on the task pipeline, needed by the request-parcel future.
        this.appStringFutureProvider = Providers.cached(AppStringFutureFactory.create(this.taskPipelineProvider, this.appContextProvider));
        // Cached request parcel future built from the signal Bundle, app and package data, flags,
        // the app string, settings and generated id.
        this.requestParcelFutureProvider = Providers.cached(RequestParcelFutureFactory.create(this.taskPipelineProvider, this.signalBundleFutureProvider, appComponent.versionInfoProvider, this.applicationInfoProvider, this.packageNameProvider, RequestFlagsFactory.create(), this.packageInfoProvider, this.appStringFutureProvider, this.settingsStoreProvider, this.generatedIdProvider));
        // Cached handler registered under "contentUrlOptedOutSetting" in getWebViewFactory.
        this.contentUrlOptOutHandlerProvider = Providers.cached(ContentUrlOptOutHandlerFactory.create(this.settingsStoreProvider));
        // Cached coordinator from appModule and app settings, shared by the render reporter and
        // the render step.
        this.rendererCoordinatorProvider = Providers.cached(RendererCoordinatorFactory.create(appModule, appComponent.appSettingsProvider));
        this.requestTypeProvider = RequestTypeFactory.create(configModule);
        this.renderReporterProvider = Providers.cached(RenderReporterFactory.create((Provider) BackgroundExecutors.provider(), appComponent.reportingProvider, this.rendererCoordinatorProvider, appComponent.versionInfoProvider, this.clientIdProvider, appComponent.sdkInfoProvider, this.appContextProvider, this.requestTypeProvider, appComponent.appSettingsProvider));
        // Wraps this component itself. It is assigned only after every provider the loaders below
        // need, and before those loaders are created.
        this.componentProvider = InstanceFactory.of(this);
        this.adapterLoaderProvider = new AdapterLoaderFactory(this.appContextProvider, appComponent.adapterManagerProvider, this.componentProvider);
        // Adapter renderer over the task pipeline, the parent's adapter registry and adapter
        // listener, and the loader above.
        this.adapterRendererProvider = AdapterRendererFactory.create(this.taskPipelineProvider, appComponent.adapterRegistryProvider, appComponent.adapterListenerProvider, this.adapterLoaderProvider);
        this.rtbAdapterLoaderProvider = new RtbAdapterLoaderFactory(this.appContextProvider, appComponent.adapterManagerProvider, this.componentProvider);
        // Same renderer factory as the non-RTB adapter, but fed the RTB listener and the RTB
        // loader.
        this.rtbAdapterRendererProvider = AdapterRendererFactory.create(this.taskPipelineProvider, appComponent.adapterRegistryProvider, appComponent.rtbAdapterListenerProvider, this.rtbAdapterLoaderProvider);
        // Combines the adapter and RTB adapter renderers with request config; registered as
        // "ThirdPartyRenderer".
        this.thirdPartyRendererProvider = new ThirdPartyRendererFactory(this.adapterRendererProvider, this.rtbAdapterRendererProvider, this.requestConfigProvider);
        this.rtbRewardedLoaderProvider = new RtbRewardedLoaderFactory(this.appContextProvider, this.componentProvider);
        this.rtbRewardedHelperProvider = RtbRewardedHelperFactory.create(this.localStoreProvider);
        // RTB rewarded renderer; uses the local store through its helper; registered as
        // "RtbRendererRewarded".
        this.rtbRewardedRendererProvider = new RtbRewardedRendererFactory(this.taskPipelineProvider, appComponent.adapterRegistryProvider, this.rtbRewardedLoaderProvider, this.rtbRewardedHelperProvider);
        this.viewOptionsProvider = ViewOptionsFactory.create(appComponent.viewOptionsSourceProvider);
        // Cached view builder combining render mode, app context, request config, session monitor,
        // view config, event reporter, view options and view policy.
        this.adViewBuilderProvider = Providers.cached(AdViewBuilderFactory.create(RenderModeFactory.create(), this.appContextProvider, this.requestConfigProvider, this.sessionMonitorProvider, appComponent.versionInfoProvider, appComponent.viewConfigProvider, this.eventReporterProvider, this.viewOptionsProvider, ViewPolicyFactory.create()));
        this.firstPartyRendererProvider = new FirstPartyRendererFactory(this.appContextProvider, appComponent.versionInfoProvider, this.requestConfigProvider, appComponent.adapterManagerProvider, this.componentProvider, this.adViewBuilderProvider);
        this.configOptionsProvider = ConfigOptionsFactory.create(configModule);
        this.appModuleProvider = AppModuleFactory.create(appModule);
        // Recursive renderer over render targets, config options and the app module.
        this.recursiveRendererProvider = new RecursiveRendererFactory(appComponent.renderTargetsProvider, this.configOptionsProvider, this.appModuleProvider);
        // builder(4) matches the four names put here; each string key is the name under which the
        // registry holds its renderer.
        this.renderersProvider = ((MapProviderFactoryBuilder) ((MapProviderFactoryBuilder) ((MapProviderFactoryBuilder) ((MapProviderFactoryBuilder) MapProviderFactory.builder(4).put("ThirdPartyRenderer", this.thirdPartyRendererProvider)).put("RtbRendererRewarded", this.rtbRewardedRendererProvider))
                .put("FirstPartyRenderer", this.firstPartyRendererProvider)).put("RecursiveRenderer", this.recursiveRendererProvider)).build();
        // Cached registry over the named renderers; passed to the render step in
        // getWebViewFactory.
        this.rendererRegistryProvider = Providers.cached(RendererRegistryFactory.create(this.renderersProvider));
        this.requestGenericListenerProvider = Providers.cached(RequestGenericListenerFactory.create(this.requestEventReporterProvider, (Provider) BackgroundExecutors.provider()));
        // Single-element set holding only the request generic listener.
        this.genericListenersProvider = SetProviderFactory.builder(1, 0).addProvider(this.requestGenericListenerProvider).build();
        this.genericEventEmitterProvider = Providers.cached(GenericEventEmitterFactory.create(this.genericListenersProvider));
        this.storedClickListenersProvider = StoredClickListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appClickListenersProvider = AppClickListenersFactory.create(appModule);
        // Client impression listener from clockModule and client config; not cached, unlike the
        // client ad listener below.
        this.clientImpressionListenerProvider = ClientImpressionListenerFactory.create(clockModule, this.clientConfigProvider);
        this.storedImpressionListenersProvider = StoredImpressionListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appImpressionListenersProvider = AppImpressionListenersFactory.create(appModule);
        this.impressionCounterProvider = Providers.cached(ImpressionCounterFactory.create());
        // Counter listener over a cached impression counter, so each entry built counts into the
        // same counter.
        this.counterImpressionListenerProvider = new CounterImpressionListenerFactory(this.impressionCounterProvider);
        this.clientOpenListenerProvider = ClientOpenListenerFactory.create(clockModule, this.clientConfigProvider);
        this.requestOpenListenerProvider = Providers.cached(RequestOpenListenerFactory.create(this.requestEventReporterProvider, (Provider) BackgroundExecutors.provider()));
        this.storedOpenListenersProvider = StoredOpenListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appOpenListenersProvider = AppOpenListenersFactory.create(appModule);
        this.clientAppEventListenerProvider = ClientAppEventListenerFactory.create(clockModule, this.clientConfigProvider);
        this.requestAppEventListenerProvider = Providers.cached(RequestAppEventListenerFactory.create(this.requestEventReporterProvider, (Provider) BackgroundExecutors.provider()));
        this.storedAppEventListenersProvider = StoredAppEventListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appAppEventListenersProvider = AppAppEventListenersFactory.create(appModule);
        this.metadataListenersProvider = MetadataListenersFactory.create(appModule);
        // Client ad listener; cached, unlike the client impression, open and app-event listeners.
        this.clientAdListenerProvider = Providers.cached(ClientAdListenerFactory.create(clockModule, this.clientConfigProvider));
        this.requestAdListenerProvider = Providers.cached(RequestAdListenerFactory.create(this.requestEventReporterProvider, (Provider) BackgroundExecutors.provider()));
        this.statusAdListenerProvider = Providers.cached(StatusAdListenerFactory.create(this.statusReporterProvider, (Provider) BackgroundExecutors.provider()));
        this.storedAdListenersProvider = StoredAdListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appAdListenersProvider = AppAdListenersFactory.create(appModule);
        this.extraAdListenersProvider = ExtraAdListenersFactory.create(appModule);
        // Signal ad listener shares the tracker used by the signal load listener.
        this.signalAdListenerProvider = Providers.cached(SignalAdListenerFactory.create(this.signalLoadTrackerProvider, (Provider) BackgroundExecutors.provider()));
        this.storedVideoListenersProvider = StoredVideoListenersFactory.create(storageModule, this.listenerStoreProvider, (Provider) BackgroundExecutors.provider());
        this.appVideoListenersProvider = AppVideoListenersFactory.create(appModule);
        // builder(0, 2): two collections only, the stored and app-module video listeners.
        this.videoListenersProvider = SetProviderFactory.builder(0, 2).addCollectionProvider(this.storedVideoListenersProvider).addCollectionProvider(this.appVideoListenersProvider).build();
        this.videoEventEmitterProvider = Providers.cached(VideoEventEmitterFactory.create(this.videoListenersProvider));
        this.clickThroughListenersProvider = ClickThroughListenersFactory.create(appModule);
        this.overlayListenersProvider = OverlayListenersFactory.create(appModule);
        this.exposureListenersProvider = new ExposureListenersFactory(appModule);
        this.appRewardListenersProvider = AppRewardListenersFactory.create(appModule);
        // builder(0, 1): one collection only, the app-module reward listeners.
        this.rewardListenersProvider = SetProviderFactory.builder(0, 1).addCollectionProvider(this.appRewardListenersProvider).build();
        this.rewardEventEmitterProvider = Providers.cached(RewardEventEmitterFactory.create(this.rewardListenersProvider));
        this.purchaseListenersProvider = PurchaseListenersFactory.create(appModule);
        this.disposeListenersProvider = DisposeListenersFactory.create(appModule);
    }

    /**
     * Resolves a settings store through threadModule from the current session on each call.
     * getWebViewFactory calls it twice, once for the storeSetting command and once for the
     * contentVerticalOptedOutSetting command.
     */
    private final SettingsStore settingsStore() {
        return SettingsStoreFactory.provide(this.threadModule, this.adSessionProvider.get());
    }

    @Override
    public final LoadEventEmitter getRenderer() {
        // Returns the cached emitter that fans load events out to the session, request, status,
        // stored, app-module and signal load listeners.
        return this.loadEventEmitterProvider.get();
    }

    @Override
    public final AdLoader<RenderedAd> getWebViewFactory() {
        // Each call builds a new loader whose request step emits render events to six entries
        // (client, request, monitor, status, stored, helper); the size 6 passed to zzdan.zzdt
        // matches those six adds. Cached providers still hand their shared values into it.
        return AdLoaderFactory.create(RequestStepFactory.create(new RenderEventEmitter(((ListenerSetBuilder) ((ListenerSetBuilder) ((ListenerSetBuilder) ((ListenerSetBuilder) ((ListenerSetBuilder) ((ListenerSetBuilder) zzdan.zzdt(6).add(ClientRenderListenerFactory.provide(this.clockModule, this.clientConfigProvider.get())))
                .add((ListenerEntry<RenderEventListener>) this.requestRenderListenerProvider.get())).add((ListenerEntry<RenderEventListener>) this.monitorRenderListenerProvider.get())).add((ListenerEntry<RenderEventListener>) this.statusRenderListenerProvider.get()))
                .add(StoredRenderListenerFactory.provide(this.storageModule, this.listenerStoreProvider.get(), BackgroundExecutors.executor()))).add((ListenerEntry<RenderEventListener>) this.helperRenderListenerProvider.get())).build()), RequestConfigFactory.provide(this.configModule),
                new RequestDispatcher(TimeSourceFactory.provide(), BackgroundExecutors.executor(), ContextHelperFactory.provide(this.appContextProvider.get()), Providers.lazy(this.requestHandlerProvider)), BackgroundExecutors.executor(),
                (ScheduledExecutorService) this.appComponent.scheduledExecutorProvider.get(), this.timingRecorderProvider.get()),
                new ResponseStep(SessionContextFactory.provide(this.threadModule, this.adSessionProvider.get()), AppInfoFactory.provide(this.appComponent.appInfoModule), RequestConfigFactory.provide(this.configModule), BackgroundExecutors.executor()), this.requestParcelFutureProvider, RequestConfigFactory.provide(this.configModule), this.taskPipelineProvider.get(),
                new SettingCommandHandler(zzdao.zza("setCookie", new SetCookieCommand(this.appContextProvider.get()), "setRenderInBrowser", new RenderInBrowserCommand((RenderSettings) this.appComponent.renderSettingsProvider.get()),
                "storeSetting", new StoreSettingCommand(settingsStore()), "contentUrlOptedOutSetting", this.contentUrlOptOutHandlerProvider.get(), "contentVerticalOptedOutSetting",
                new ContentVerticalOptOutCommand(settingsStore()))),
                RenderStepFactory.create(this.taskPipelineProvider.get(), this.rendererCoordinatorProvider.get(), this.loadEventEmitterProvider.get(), this.renderReporterProvider.get(), this.rendererRegistryProvider.get(), BackgroundExecutors.executor(), (ScheduledExecutorService) this.appComponent.scheduledExecutorProvider.get()),
                this.genericEventEmitterProvider.get(), this.renderOptions);
    }

    @Override
    public final AdRendererComponent createRenderer(AdvertisingIdModule advertisingIdProvider, RendererCallback rendererCallback) {
        // Both arguments must be non-null; either null fails here before a child component is
        // created.
        Preconditions.checkNotNull(advertisingIdProvider);
        Preconditions.checkNotNull(rendererCallback);
        // The child is given this component, so it can read this component's package-visible
        // providers.
        return new AdsComponent2(this, advertisingIdProvider, rendererCallback);
    }

    /**
     * The extra token parameter is not read; it only distinguishes this overload from the private
     * constructor, which does all the wiring.
     */
    AdsComponentImpl(AppComponent appComponent, ClockModule clockModule, ExecutorModule executorModule, LoggerModule loggerModule, StorageModule storageModule, AppModule appModule, ConfigModule configModule, ThreadModule threadModule, RenderOptions renderOptions, AdRequestInfo requestInfo, BuilderToken token) {
        this(appComponent, clockModule, executorModule, loggerModule, storageModule, appModule, configModule, threadModule, renderOptions, requestInfo);
    }
}
