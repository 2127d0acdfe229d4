/*
 * Builds and holds the object graph for rendering banner ads in one request scope. The constructor
 * turns the passed modules and the parent AppComponent's providers into Provider fields, and every
 * provider a factory receives is one assigned earlier. Listener bindings of many kinds are merged
 * into sets that feed an event dispatcher, a request handler, signal collectors and renderer
 * factories. Seven named banner renderers end in a name-keyed map behind a RendererSelector.
 * createRenderer assembles a new RendererTask from current provider values on each call, and the
 * two session methods build child components that receive this component.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzaok;
import com.google.android.gms.internal.ads.zzcxk;
import com.google.android.gms.internal.ads.zzdan;
import com.google.android.gms.internal.ads.zzdao;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Dependency graph for banner rendering: wires module instances into providers
 * and hands out renderer tasks and session components.
 */
final class RendererComponent2 extends RendererComponent {
    /**
     * Request scope passed unchanged as the final argument of each RendererTask that
     * createRenderer builds.
     */
    private final RequestScope scope;
    /**
     * Config module kept for createRenderer, which calls SchedulerInfoFactory.provide(request)
     * three times per task rather than reading schedulerHolder, which the constructor built from
     * the same module.
     */
    final ConfigModule request;
    final ViewModule viewModule;
    /**
     * Source of app-wide providers such as settings, version info, executors and time, read both
     * during wiring and in createRenderer.
     */
    final AppComponent parentComponent;
    /**
     * Holds the ClockModule despite its name; createRenderer passes it with the current LoaderInfo
     * to ClockClickListenerFactory.provide, in the same way the constructor builds clock bindings
     * for close, hook, callback and view events.
     */
    private final ClockModule config;
    /**
     * Holds the ThreadModule; paired with adConfig.get() it yields the network config in
     * getNetworkConfig and the context given to AdvertisingInfo in createRenderer.
     */
    private final ThreadModule moduleProvider;
    final AppModule coreModule;
    /**
     * Holds the StorageModule; getRendererSet and createRenderer build storage-backed listener
     * sets from it at call time, with the same executorProvider that the constructor's
     * Storage*ListenersFactory calls take.
     */
    private final StorageModule dispatcher;

    /**
     * The Provider fields below are assigned only in the constructor, in dependency order, and
     * createRenderer and the getters read them through get().
     */
    private Provider<String> adUnitId;
    private Provider<AdConfiguration> adConfig;
    private Provider<String> packageName;
    private Provider<String> userAgent;
    private Provider<NetworkClient> networkClient;
    private Provider<MediationInfo> mediationConfig;
    private Provider<BannerTracker> bannerProvider;
    private Provider<ListenerBinding<LoadListener>> bannerHolder;
    private Provider<CookieStore> cookieProvider;
    private Provider<CookieManager> cookieHolder;
    private Provider<ListenerBinding<LoadListener>> cookieSetHolder;
    private Provider<TaskExecutor> executorProvider;
    private Provider<Set<ListenerBinding<LoadListener>>> interstitialSet;
    private Provider<Set<ListenerBinding<LoadListener>>> interstitialModule;
    private Provider<StageRecorder> signalsProvider;
    private Provider<StageRecorder> rendererProvider;
    private Provider<Map<zzcxk, StageRecorder>> signalsMap;
    private Provider<StageRecorderMap> rendererMap;
    private Provider<Set<ListenerBinding<ServingListener>>> rendererHolder;
    private Provider<String> tokenHolder;
    private Provider<Set<String>> stringSet;
    private Provider<SessionTracker> sessionProvider;
    private Provider<ListenerBinding<ServingListener>> sessionHolder;
    private Provider<Set<ListenerBinding<ServingListener>>> sessionSet;
    private Provider<AdClock> clockProvider;
    private Provider<ClockMonitor> clockHolder;
    private Provider<ListenerBinding<ServingListener>> clockSetHolder;
    private Provider<Set<ListenerBinding<ServingListener>>> combinedSet;
    /**
     * Raw-typed; holds the listener set made from combinedSet and feeds only
     * EventDispatcherFactory.
     */
    private Provider eventProvider;
    private Provider<EventDispatcher> eventHolder;
    private Provider<AdService> adServiceProvider;
    private Provider<ConnectionMonitor> connectionProvider;
    private Provider<AdServiceInfo> adServiceHolder;
    private Provider<ListenerBinding<LoadListener>> adLoaderProvider;
    private Provider<ListenerBinding<ClickListener>> cookieSetProvider;
    private Provider<NetworkConfig> networkConfig;
    private Provider<ListenerBinding<ClickListener>> cookieSetProviderTwo;
    private Provider<ListenerBinding<ClickListener>> cookieFlagHolder;
    /**
     * Raw-typed set with a single SessionCounterFactory element, consumed by
     * SessionTrackerFactory.
     */
    private Provider sessionCounter;
    private Provider sessionLoader;
    private Provider<ListenerBinding<ClickListener>> sessionLoaderHolder;
    private Provider<BundleRouter> bundleRouter;
    private Provider<ViewGroup> viewGroupProvider;
    /**
     * Scheduler info derived from the ConfigModule; many factories take it, including the bundle
     * router, ad loader, ad URL source, connection monitor, tag manager and recursion flag.
     */
    Provider<SchedulerInfo> schedulerHolder;
    private Provider<SignalSource<RouterSignal>> routerHolder;
    private Provider<AdLoader> loaderProvider;
    private Provider<LoaderInfo> loaderHolder;
    private Provider<FetcherSource> fetcherProvider;
    private Provider<AdUrlSource> adUrlProvider;
    private Provider<HandlerSetSource> handlerSetProvider;
    private Provider<ReceiverSource> receiverProvider;
    private Provider<StorageSource> storageProvider;
    /**
     * Context built from the ConfigModule and appContext; application and package info, settings,
     * tag, data and renderer factories read this one, while several signal sources take appContext
     * directly.
     */
    Provider<Context> contextHolder;
    private Provider<SettingsSource> settingsProvider;
    private Provider settingsHolder;
    private Provider<Bundle> requestBundle;
    private Provider<BundleSource> bundleHolder;
    private Provider<TrackerSource> trackerProvider;
    private Provider<ApplicationInfo> appInfoProvider;
    private Provider<PackageInfo> packageInfoHolder;
    private Provider<ObserverSource> observerProvider;
    private Provider<ViewSource> viewProvider;
    private Provider<EventSinkSource> eventSinkProvider;
    private Provider<DispatchSource> dispatchProvider;
    private Provider<CallbackSource> callbackProvider;
    private Provider<PendingResult<String>> stringFutureHolder;
    private Provider<PresenterSource> presenterProvider;
    private Provider<EventBusSource> eventBusProvider;
    private Provider<LifecycleSource> lifecycleProvider;
    private Provider<LogSource> logProvider;
    private Provider<HandlerSource> handlerProvider;
    private Provider<TimerSource> timerProvider;
    private Provider<FlagSource> flagProvider;
    private Provider<OptionsSource> optionsProvider;
    private Provider<WorkerPool> workerProvider;
    private Provider<ScopeSource> scopeProvider;
    private Provider<Set<SignalSource<? extends Signal<Bundle>>>> moduleSet;
    private Provider<SignalCollector<Bundle>> moduleHolder;
    private Provider<PendingResult<Bundle>> bundleSetHolder;
    private Provider<PingSource> pingProvider;
    private Provider<PingHandler> pingHolder;
    private Provider<PingSender> pingSender;
    private Provider<SessionPingSource> sessionSource;
    private Provider<Boolean> ratioProvider;
    private Provider<Set<ListenerBinding<LoadListener>>> cacheSet;
    private Provider<ListenerBinding<LoadListener>> cacheHolder;
    private Provider<RequestHandler> requestHandler;

    /**
     * Provider returning this component, so the data loader, first-party loader, delayed renderer,
     * ad retriever and custom renderer factories can reach back into the graph.
     */
    private Provider<RendererComponent> selfProvider;
    private Provider<DataLoader> dataProvider;
    private Provider<SettingsLoader> settingsLoaderTwo;
    private Provider<Renderer<BannerAd>> rtbBannerProvider;
    Provider<AdapterRegistry> adapterProvider;

    private Provider<TagManager> tagManager;
    private Provider<KeyedCache<CacheKey, CacheEntry>> bannerSource;
    private Provider<FirstPartyLoader> tagSessionProvider;
    private Provider<DelayedRenderer> tagSessionHolder;
    private Provider<Renderer<BannerAd>> firstPartyBannerProvider;

    private Provider<ConfigModule.Options> factoryHolder;
    private Provider<DeviceModule> nativeProvider;
    private Provider<AppModule> appModuleProvider;
    private Provider<ViewModule> mediaProvider;
    private Provider<RecursiveRenderer> recursiveProvider;
    Provider<Context> appContext;
    Provider<ListenerService> listenerProvider;
    private Provider<ThirdPartyRenderer<BannerAd, AdapterWrapper, AdapterListener>> thirdPartyProvider;
    private Provider<Renderer<BannerAd>> recursiveSwitcher;
    private Provider<DeviceInfo> deviceInfoProvider;
    private Provider<CustomRenderer> customRendererProvider;
    /**
     * Map from renderer name to renderer provider, filled with seven entries near the end of the
     * constructor.
     */
    private Provider<Map<String, Renderer<BannerAd>>> rendererNameMap;
    /**
     * Selector over rendererNameMap, shared by getSettingsSource and the request pipeline in
     * createRenderer.
     */
    private Provider<RendererSelector<BannerAd>> rendererMapHolder;

    private Provider<ListenerBinding<Object>> adapterSetProvider;
    private Provider<Set<ListenerBinding<Object>>> adapterSetHolder;
    private Provider<AdapterEventHandler> adapterSetSource;

    Provider<Set<ListenerBinding<ImpressionListener>>> listenerHolder;
    Provider<Set<ListenerBinding<ImpressionListener>>> impressionSet;

    private Provider<AdIdInfo> idProvider;
    private Provider<BidRequestInfo> bidRequestProvider;
    private Provider<PendingResult<String>> signalStringFuture;
    private Provider<PendingResult<zzaok>> clientHolder;
    private Provider<AdRetriever> retrieverProvider;
    private Provider<UrlOptOutSetting> optOutProvider;
    private Provider<AdRequestMonitor> verticalOptOutProvider;
    Provider<ResponseProcessor> optOutSource;

    Provider<InterstitialInfo> interstitialSource;
    Provider<Set<ListenerBinding<ViewListener>>> viewSet;
    Provider<OverlayHandler> overlayProvider;
    Provider<Set<ListenerBinding<StatusListener>>> statusSetHolder;
    Provider<Set<ListenerBinding<TaskListener>>> taskSetHolder;
    Provider<ErrorHandler> errorSource;

    Provider<Set<ListenerBinding<ViewListener>>> viewHolder;
    Provider<Set<ListenerBinding<ViewListener>>> extraViewSet;
    Provider<ListenerBinding<ViewListener>> clockViewListener;
    Provider<ListenerBinding<ViewListener>> bannerViewListener;
    Provider<ListenerBinding<ViewListener>> cookieViewListener;
    Provider<ListenerBinding<ViewListener>> sessionViewListener;
    Provider<ListenerBinding<CloseListener>> listenerHolderTwo;
    Provider<ListenerBinding<HookListener>> hookProvider;
    Provider<ListenerBinding<HookListener>> hookHolder;
    Provider<Set<ListenerBinding<HookListener>>> hookSet;
    private Provider<Set<ListenerBinding<ErrorListener>>> errorHolder;
    Provider<Set<ListenerBinding<CloseListener>>> listenerSet;
    Provider<Set<ListenerBinding<HookListener>>> hookSetHolder;
    private Provider<Set<ListenerBinding<ErrorListener>>> errorProvider;
    Provider<Set<ListenerBinding<ScreenListener>>> screenSetHolder;
    Provider<Set<ListenerBinding<EventNotifier.Listener>>> eventSetHolder;
    Provider<ListenerBinding<CallbackListener>> callbackHolder;
    Provider<ListenerBinding<CallbackListener>> callbackHolderTwo;
    Provider<Set<ListenerBinding<CallbackListener>>> callbackSet;
    Provider<Set<ListenerBinding<TrackingListener>>> eventHolderTwo;
    Provider<Set<ListenerBinding<CallbackListener>>> callbackSetHolder;
    Provider<Set<ListenerBinding<FileListener>>> fileHolder;
    private Provider<Set<ListenerBinding<ErrorListener>>> errorSetHolder;
    private Provider<Set<ListenerBinding<RewardListener>>> rewardSetHolder;
    private Provider<Set<ListenerBinding<RewardListener>>> combinedRewardSet;
    Provider<AdHolder> holderProvider;
    Provider<Set<ListenerBinding<CloseListener>>> listenerSetHolder;

    /**
     * Delegates to the private constructor, which does all the wiring.
     */
    RendererComponent2(AppComponent appComponentIn, ContextModule contextModuleIn, ViewModule viewModuleIn,
                       ClockModule clockModuleIn, ExecutorModule executorModuleIn,
                       LoggerModule loggerModuleIn, StorageModule storageModuleIn,
                       AppModule appModuleIn, ConfigModule configModuleIn, ThreadModule threadModuleIn,
                       DeviceModule deviceModuleIn, AdapterModule adapterModuleIn, RequestScope scopeIn,
                       MediationInfo mediationIn, ComponentToken extraIn) {
        this(appComponentIn, contextModuleIn, viewModuleIn, clockModuleIn, executorModuleIn,
                loggerModuleIn, storageModuleIn, appModuleIn, configModuleIn, threadModuleIn,
                deviceModuleIn, adapterModuleIn, scopeIn, mediationIn);
    }

    private RendererComponent2(AppComponent appComponentIn, ContextModule contextModuleIn,
                              ViewModule viewModuleIn, ClockModule clockModuleIn,
                              ExecutorModule executorModuleIn, LoggerModule loggerModuleIn,
                              StorageModule storageModuleIn, AppModule appModuleIn,
                              ConfigModule configModuleIn, ThreadModule threadModuleIn,
                              DeviceModule deviceModuleIn, AdapterModule adapterModuleIn,
                              RequestScope scopeIn, MediationInfo mediationIn) {
        // Modules and the parent component are stored before any factory call, because the wiring
        // below dereferences parentComponent and createRenderer later reads these fields.
        this.parentComponent = appComponentIn;
        this.config = clockModuleIn;
        this.dispatcher = storageModuleIn;
        this.request = configModuleIn;
        this.moduleProvider = threadModuleIn;
        this.scope = scopeIn;
        this.coreModule = appModuleIn;
        this.viewModule = viewModuleIn;

        // Start of the configuration chain: ad unit id from the ConfigModule, then adConfig from
        // the ThreadModule, parent app settings and that id; appContext, adServiceProvider,
        // listenerProvider and networkConfig all derive from adConfig.
        this.adUnitId = AdUnitIdFactory.create(configModuleIn);
        this.adConfig = Providers.provider(AdConfigurationFactory.create(threadModuleIn,
                parentComponent.appSettingsProvider, adUnitId));
        // Each factory receives the field's value at the moment of the call, so this line must
        // stay after adConfig; swapping the two would hand ContextFactory a null provider. The
        // same holds for every binding below.
        this.appContext = ContextFactory.create(threadModuleIn, adConfig);
        this.adServiceProvider = AdServiceFactory.create(threadModuleIn,
                adConfig);
        // Service info combines appContext and the ad service; it feeds the executor-bound load
        // listener on the next statement and the ad URL source.
        this.adServiceHolder = Providers.provider(AdServiceInfoFactory
                .create(appContext, adServiceProvider));
        this.adLoaderProvider = ExecutorListenerFactory.create(executorModuleIn,
                adServiceHolder);
        // Package name comes from appContext and feeds both networkClient and clientHolder.
        this.packageName = PackageNameFactory.create(appContext);
        this.userAgent = Providers.provider(UserAgentFactory.create());
        // Network client built from the parent context, package name, parent version info, a
        // client version and the user agent; the banner tracker, stage recorder map and tag
        // manager all take it.
        this.networkClient = Providers
                .provider(NetworkClientFactory.create(parentComponent.appContextProvider,
                        packageName, parentComponent.versionInfoProvider, ClientVersionFactory.create(), userAgent));
        // Mediation info is wrapped with createNullable rather than create, and reaches the banner
        // tracker and the event sink signal source.
        this.mediationConfig = InstanceFactory.createNullable(mediationIn);
        // One BannerTracker binding sits behind load, click, hook, callback, view and adapter
        // listener bindings; each of those pairs it with the background executor.
        this.bannerProvider = Providers
                .provider(BannerTrackerFactory.create(
                        networkClient, mediationConfig));
        this.bannerHolder = Providers
                .provider(BannerListenerFactory.create(bannerProvider, (Provider)
                        BackgroundExecutorFactory.create()));
        // Cookie store and cookie manager both read parentComponent.timeProvider; the store also
        // backs sessionProvider, and the manager backs the cookie load, click and view listeners.
        this.cookieProvider = Providers.provider(CookieStoreFactory.create(parentComponent.timeProvider));
        this.cookieHolder = Providers.provider(CookieManagerFactory.create(cookieProvider, parentComponent.timeProvider));
        this.cookieSetHolder = Providers
                .provider(CookieListenerFactory.create(cookieHolder, (Provider) BackgroundExecutorFactory.create()));
        // Task executor passed to every Storage*ListenersFactory call here and in getRendererSet
        // and createRenderer.
        this.executorProvider = Providers.provider(TaskExecutorFactory.create(parentComponent.taskQueueProvider,
                parentComponent.timerProvider));
        // Load listener sets contributed by the storage and app modules, merged later into
        // cacheSet.
        this.interstitialSet = StorageLoadListenersFactory
                .create(storageModuleIn, executorProvider, (Provider)
                        BackgroundExecutorFactory.create());
        this.interstitialModule = AppLoadListenersFactory.create(appModuleIn);
        this.signalsProvider = Providers
                .provider(SignalsRecorderFactory.create());
        this.rendererProvider = Providers
                .provider(RendererRecorderFactory.create());
        // Two stage recorders keyed by zzcxk.SIGNALS and zzcxk.RENDERER; builder(2) matches these
        // two puts, and StageRecorderMapFactory joins the map with networkClient.
        this.signalsMap = ((MapFactoryBuilder) ((MapFactoryBuilder) MapProviderFactory.builder(2)
                .put(zzcxk.SIGNALS, signalsProvider)).put(zzcxk.RENDERER, rendererProvider))
                .build();
        this.rendererMap = StageRecorderMapFactory.create(networkClient,
                signalsMap);
        // Serving listeners built from the stage recorder map and run with the background
        // executor.
        this.rendererHolder = Providers
                .provider(StageListenersFactory.create((Provider) BackgroundExecutorFactory.create(),
                        rendererMap));
        // The two counts given to SetFactoryBuilder.builder equal the single and collection
        // providers added after it; here one single provider and none.
        this.sessionCounter = SetFactoryBuilder.builder(1, 0)
                .addProvider(SessionCounterFactory.create()).build();
        // Session tracker from the cookie store, the session counter set and parent settings;
        // sessionHolder exposes it as a serving listener.
        this.sessionProvider = Providers
                .provider(SessionTrackerFactory.create(
                        cookieProvider, sessionCounter,
                        parentComponent.settingsProvider));
        this.sessionHolder = Providers
                .provider(SessionListenerFactory.create(sessionProvider, (Provider) BackgroundExecutorFactory
                        .create()));
        // Storage serving listeners, merged into combinedSet below.
        this.sessionSet = StorageServingListenersFactory
                .create(storageModuleIn, executorProvider, (Provider)
                        BackgroundExecutorFactory.create());
        // One AdClock provider shared by the clock monitor, pingSender and the signal generator in
        // createRenderer.
        this.clockProvider = Providers
                .provider(AdClockFactory.create());
        this.clockHolder = ClockMonitorFactory.create(clockProvider);
        this.clockSetHolder = Providers
                .provider(ClockListenerFactory.create(clockHolder, (Provider) BackgroundExecutorFactory.create()));
        // Serving listener set: builder(2, 2) matches the two collection providers (stage and
        // storage listeners) and the two single ones (session and clock listeners).
        this.combinedSet = SetFactoryBuilder.builder(2, 2)
                .addCollectionProvider(rendererHolder).addProvider(sessionHolder)
                .addCollectionProvider(sessionSet).addProvider(clockSetHolder).build();
        this.eventProvider = EventListenerSetFactory.create(combinedSet);
        // Event dispatcher over the serving listeners, using the background and parent scheduled
        // executors; the bundle and string futures, client future, three renderers and
        // createRenderer's pipeline take it.
        this.eventHolder = Providers.provider(EventDispatcherFactory
                .create(BackgroundExecutorFactory.create(), parentComponent.scheduledExecutorProvider,
                        eventProvider));
        this.schedulerHolder = SchedulerInfoFactory.create(configModuleIn);
        // contextModuleIn is used only here, for the view group that the bundle router and the
        // recursive renderer receive.
        this.viewGroupProvider = new ViewGroupFactory(contextModuleIn);
        // Bundle router on the parent UI executor; RouterSignalFactory wraps it as the first
        // signal source in moduleSet.
        this.bundleRouter = new BundleRouterFactory(parentComponent.uiExecutorProvider,
                appContext, schedulerHolder,
                viewGroupProvider);
        this.routerHolder = Providers
                .provider(new RouterSignalFactory(bundleRouter, parentComponent.scheduledExecutorProvider));
        // Ad loader from parent settings, the ad service and scheduler info; loaderHolder wraps it
        // as LoaderInfo, which tokenHolder, the ad URL source and each clock-module binding
        // (close, hook, callback, view, click) read.
        this.loaderProvider = Providers.provider(AdLoaderFactory
                .create(parentComponent.settingsProvider, adServiceProvider, schedulerHolder));
        this.loaderHolder = Providers.provider(LoaderInfoFactory
                .create(parentComponent.settingsProvider, loaderProvider));
        this.tokenHolder = TokenFactory
                .create(configModuleIn, loaderHolder);
        // Ad URL signal source from the token, parent request settings, loader info, ad service
        // info and scheduler info.
        this.adUrlProvider = AdUrlSourceFactory.create(tokenHolder,
                parentComponent.requestSettingsProvider, loaderHolder,
                adServiceHolder, schedulerHolder);
        this.handlerSetProvider = HandlerSetSourceFactory
                .create(parentComponent.networkSignalSource, schedulerHolder,
                        appContext, parentComponent.preferencesProvider);
        this.receiverProvider = ReceiverSourceFactory.create(schedulerHolder);
        // Single-element string set from FormatNameFactory, shared by storageProvider and
        // settingsHolder.
        this.stringSet = SetFactoryBuilder.builder(1, 0)
                .addProvider(FormatNameFactory.create()).build();
        this.storageProvider = StorageSourceFactory.create(
                BackgroundExecutorFactory.create(), appContext,
                stringSet);
        this.contextHolder = Providers.provider(ConfigContextFactory.create(configModuleIn, appContext));
        this.settingsProvider = SettingsSourceFactory.create(
                contextHolder, BackgroundExecutorFactory.create());
        this.settingsHolder = FormatSourceFactory.create(stringSet);
        // Request bundle from the ConfigModule, which bundleHolder reads with the background
        // executor.
        this.requestBundle = RequestBundleFactory.create(configModuleIn);
        this.bundleHolder = BundleSourceFactory.create(
                BackgroundExecutorFactory.create(), requestBundle);
        this.trackerProvider = TrackerSourceFactory.create(
                appContext, BackgroundExecutorFactory.create());
        // Application info comes from contextHolder; package info needs both, and observerProvider
        // and clientHolder read the pair.
        this.appInfoProvider = ApplicationInfoFactory.create(
                contextHolder);
        this.packageInfoHolder = Providers.provider(
                PackageInfoFactory.create(contextHolder, appInfoProvider));
        this.observerProvider = ObserverSourceFactory.create(appInfoProvider, packageInfoHolder);
        this.viewProvider = ViewSourceFactory
                .create(parentComponent.appContextProvider, adUnitId);
        this.eventSinkProvider = EventSinkSourceFactory.create(mediationConfig);
        this.dispatchProvider = DispatchSourceFactory
                .create(BackgroundExecutorFactory.create(), schedulerHolder);
        this.callbackProvider = CallbackSourceFactory.create(BackgroundExecutorFactory.create(), appContext);
        // Listener service from the ThreadModule and adConfig, used by the string future and the
        // tag manager.
        this.listenerProvider = ListenerServiceFactory.create(threadModuleIn, adConfig);
        // String future from the listener service and appContext; presenterProvider turns it into
        // a signal source.
        this.stringFutureHolder = Providers.provider(
                StringFutureFactory.create(listenerProvider, appContext, BackgroundExecutorFactory.create()));
        this.presenterProvider = PresenterSourceFactory.create(
                stringFutureHolder,
                (Provider) BackgroundExecutorFactory.create());
        this.eventBusProvider = EventBusSourceFactory.create(BackgroundExecutorFactory.create(), appContext,
                parentComponent.versionInfoProvider);
        this.lifecycleProvider = LifecycleSourceFactory.create(BackgroundExecutorFactory.create(), appContext);
        this.logProvider = LogSourceFactory.create(BackgroundExecutorFactory.create());
        this.handlerProvider = HandlerSourceFactory.create(parentComponent.packageManagerProvider,
                BackgroundExecutorFactory.create(), appContext);
        this.timerProvider = TimerSourceFactory.create(BackgroundExecutorFactory.create());
        this.flagProvider = FlagSourceFactory.create(BackgroundExecutorFactory.create(),
                parentComponent.renderSettingsProvider);
        this.optionsProvider = OptionsSourceFactory.create((Provider) BackgroundExecutorFactory.create(),
                parentComponent.preferencesProvider);
        // Worker pool from parent config, shared by scopeProvider and settingsLoaderTwo.
        this.workerProvider = Providers.provider(WorkerPoolFactory.create(parentComponent.workerConfigProvider));
        this.scopeProvider = ScopeSourceFactory.create(BackgroundExecutorFactory.create(),
                parentComponent.scheduledExecutorProvider,
                FormatNameFactory.create(), parentComponent.formatConfigProvider, contextHolder,
                schedulerHolder, workerProvider);
        this.fetcherProvider = FetcherSourceFactory.create(appContext,
                parentComponent.scheduledExecutorProvider, (Provider) BackgroundExecutorFactory.create());
        // Signal sources for the request bundle: builder(26, 0) matches the 26 addProvider calls,
        // two of which come from the parent (network and location signals), so the first count
        // tracks the adds.
        this.moduleSet =
                SetFactoryBuilder.builder(26, 0).addProvider(routerHolder)
                        .addProvider(adUrlProvider)
                        .addProvider(handlerSetProvider).addProvider(receiverProvider).addProvider(storageProvider)
                        .addProvider(settingsProvider).addProvider(settingsHolder).addProvider(bundleHolder)
                        .addProvider(trackerProvider).addProvider(observerProvider).addProvider(viewProvider)
                        .addProvider(eventSinkProvider).addProvider(dispatchProvider).addProvider(callbackProvider)
                        .addProvider(presenterProvider).addProvider(eventBusProvider)
                        .addProvider(parentComponent.networkSignalSource)
                        .addProvider(lifecycleProvider).addProvider(parentComponent.locationSignalSource)
                        .addProvider(logProvider)
                        .addProvider(handlerProvider).addProvider(timerProvider).addProvider(flagProvider)
                        .addProvider(optionsProvider)
                        .addProvider(scopeProvider).addProvider(fetcherProvider).build();
        // Collector over moduleSet with the background executor; the double cast through raw
        // Provider is unchecked, so a mismatched executor type would surface only as a
        // ClassCastException at use.
        this.moduleHolder = SignalCollectorFactory.create((Provider<Executor>) (Provider) BackgroundExecutorFactory
                .create(), moduleSet);
        // Bundle future combining the event dispatcher with the collected signals; pingSender and
        // clientHolder both read it.
        this.bundleSetHolder = Providers.provider(BundleFutureFactory.create(eventHolder, moduleHolder));
        // Ping chain: a source from appContext, a handler with parent ping config, then a sender
        // that also takes the bundle future and clock; sessionSource wraps the sender and backs
        // the cache load listener and the session view listener.
        this.pingProvider = PingSourceFactory.create(appContext);
        this.pingHolder = PingHandlerFactory.create(pingProvider, parentComponent.pingConfigProvider);
        this.pingSender = PingSenderFactory
                .create(appContext, bundleSetHolder, clockProvider, pingHolder);
        this.sessionSource = Providers.provider(SessionPingSourceFactory.create(pingSender));
        this.cacheHolder = Providers.provider(CacheListenerFactory
                .create(sessionSource, (Provider) BackgroundExecutorFactory.create()));
        // Load listeners for requestHandler: builder(4, 2) matches four single bindings (executor,
        // banner, cookie, cache) and two collections (storage and app).
        this.cacheSet = SetFactoryBuilder.builder(4, 2)
                .addProvider(adLoaderProvider)
                .addProvider(bannerHolder)
                .addProvider(cookieSetHolder)
                .addCollectionProvider(interstitialSet)
                .addCollectionProvider(interstitialModule)
                .addProvider(cacheHolder)
                .build();
        // Request handler from the AppModule and cacheSet; getRequestHandler, the delayed renderer
        // and createRenderer's pipeline all take it.
        this.requestHandler = Providers
                .provider(RequestHandlerFactory
                        .create(appModuleIn, cacheSet));
        // Click bindings used by createRenderer: banner clicks here, then connection-monitor
        // clicks through loggerModuleIn, cookie clicks and session-loader clicks.
        this.cookieSetProvider = Providers.provider(BannerClickListenerFactory
                .create(bannerProvider, (Provider) BackgroundExecutorFactory.create()));
        // Network config provider from the ThreadModule and adConfig, the same inputs
        // getNetworkConfig passes to provide directly; the connection monitor, URL opt-out setting
        // and clientHolder read this provider.
        this.networkConfig = NetworkConfigFactory.create(threadModuleIn,
                adConfig);
        // Connection monitor from appContext, scheduler info, version info, network config and
        // parent connectivity.
        this.connectionProvider = Providers.provider(ConnectionMonitorFactory.create(appContext,
                schedulerHolder, parentComponent.versionInfoProvider, networkConfig,
                parentComponent.connectivityProvider));
        this.cookieSetProviderTwo = Providers.provider(ConnectionClickListenerFactory
                .create(loggerModuleIn, connectionProvider));
        this.cookieFlagHolder = Providers.provider(CookieClickListenerFactory
                .create(cookieHolder, (Provider)
                        BackgroundExecutorFactory.create()));
        // Session loader from appContext and the parent package manager, exposed as a click
        // binding on the next statement.
        this.sessionLoader = SessionLoaderFactory.create(appContext,
                parentComponent.packageManagerProvider);
        this.sessionLoaderHolder = Providers.provider(SessionClickListenerFactory
                .create(sessionLoader, (Provider) BackgroundExecutorFactory.create()));
        // Left unwrapped; createRenderer hands it over through Providers.lazy, so building a
        // renderer makes no get() call on it.
        this.bidRequestProvider = BidRequestInfoFactory
                .create(parentComponent.appContextProvider, parentComponent.sdkVersionProvider,
                        BidSettingsFactory.create(),
                        parentComponent.bidConfigProvider, parentComponent.bidTimeoutProvider);
        this.signalStringFuture = Providers.provider(SignalStringFutureFactory.create(eventHolder, contextHolder));
        // Client future gathering the event dispatcher, bundle future, version, application and
        // package info, package name, request id, signal string, network config and user agent;
        // createRenderer passes this provider itself rather than its value.
        this.clientHolder = Providers.provider(ClientFutureFactory.create(eventHolder, bundleSetHolder,
                parentComponent.versionInfoProvider, appInfoProvider, packageName, RequestIdFactory.create(),
                packageInfoHolder, signalStringFuture, networkConfig, userAgent));
        this.optOutProvider = Providers.provider(UrlOptOutSettingFactory
                .create(networkConfig));
        // Vertical opt-out monitor from the AppModule and parent settings, read by optOutSource
        // and by the request pipeline.
        this.verticalOptOutProvider = Providers.provider(AdRequestMonitorFactory
                .create(appModuleIn, parentComponent.settingsProvider));
        this.idProvider = AdIdInfoFactory.create(configModuleIn);
        // Response processor from the opt-out store, vertical opt-out monitor, version, token,
        // request settings, context, ad id and settings; createRenderer passes its value into the
        // request pipeline.
        this.optOutSource = Providers.provider(ResponseProcessorFactory
                .create((Provider) BackgroundExecutorFactory.create(), parentComponent.optOutStoreProvider,
                        verticalOptOutProvider, parentComponent.versionInfoProvider, tokenHolder,
                        parentComponent.requestSettingsProvider, contextHolder, idProvider,
                        parentComponent.settingsProvider));
        this.selfProvider = InstanceFactory.create(this);
        this.dataProvider =
                new DataLoaderFactory(contextHolder, selfProvider);
        this.settingsLoaderTwo = SettingsLoaderFactory.create(workerProvider);
        // RTB banner renderer from the event dispatcher, UI executor, data loader and settings
        // loader; registered as "RtbRendererBanner".
        this.rtbBannerProvider =
                new RtbBannerRendererFactory(eventHolder, parentComponent.uiExecutorProvider,
                        dataProvider, settingsLoaderTwo);
        // Adapter registry from adapterModuleIn, shared by the tag manager and the recursive
        // renderer.
        this.adapterProvider = new AdapterRegistryFactory(adapterModuleIn);
        // Tag manager from a tag clock, context, scheduler info, listener service, version, tag
        // config, network client and adapter registry; the first-party loader depends on it.
        this.tagManager = Providers
                .provider(TagManagerFactory.create(
                        TagClockFactory.create(), contextHolder,
                        schedulerHolder, listenerProvider,
                        parentComponent.versionInfoProvider, parentComponent.tagConfigProvider, networkClient,
                        adapterProvider, TagConfigFactory.create()));
        // Keyed cache of CacheKey to CacheEntry built from context, version and scheduler info,
        // handed to the first-party loader.
        this.bannerSource = Providers
                .provider(new KeyedCacheFactory(
                        contextHolder,
                        parentComponent.versionInfoProvider, schedulerHolder));
        // First-party loader shared by the delayed renderer and the first-party banner renderer,
        // so both take one loader binding.
        this.tagSessionProvider = new FirstPartyLoaderFactory(selfProvider,
                contextHolder,
                parentComponent.sdkVersionProvider, tagManager,
                schedulerHolder, bannerSource);
        // Delayed renderer from the first-party loader, requestHandler and the scheduled and
        // background executors; registered as "FirstPartyDelayBannerRenderer" and also passed into
        // the first-party banner renderer.
        this.tagSessionHolder = new DelayedRendererFactory(selfProvider,
                tagSessionProvider,
                requestHandler, parentComponent.scheduledExecutorProvider,
                BackgroundExecutorFactory.create());
        this.firstPartyBannerProvider = new FirstPartyBannerRendererFactory(
                schedulerHolder, tagSessionHolder, tagSessionProvider);
        // Recursion flag from scheduler info, read by RendererSwitcherFactory alongside the two
        // renderers it holds.
        this.ratioProvider = new RecursionEnabledFactory(schedulerHolder);
        // ConfigModule, DeviceModule, AppModule and ViewModule exposed as providers so the
        // recursive renderer can take them.
        this.factoryHolder = ConfigOptionsFactory.create(configModuleIn);
        this.nativeProvider = DeviceModuleFactory
                .create(deviceModuleIn);
        this.appModuleProvider = AppModuleFactory.create(appModuleIn);
        this.mediaProvider = ViewModuleFactory.create(viewModuleIn);
        // Recursive renderer from the parent timer, config options, three module providers,
        // adapter registry and view group; registered as "RecursiveRendererBanner" and held by the
        // switcher as well.
        this.recursiveProvider = new RecursiveRendererFactory(parentComponent.timerProvider, factoryHolder,
                nativeProvider, appModuleProvider, mediaProvider,
                adapterProvider, viewGroupProvider);
        // Ad retriever from context, version, this component and SDK version; the third-party
        // renderer uses it with the UI and parent third-party executors.
        this.retrieverProvider = new AdRetrieverFactory(contextHolder, parentComponent.versionInfoProvider,
                selfProvider, parentComponent.sdkVersionProvider);
        this.thirdPartyProvider = ThirdPartyRendererFactory
                .create(eventHolder, parentComponent.uiExecutorProvider, parentComponent.thirdPartyExecutorProvider,
                        retrieverProvider);
        this.recursiveSwitcher =
                new RendererSwitcherFactory(ratioProvider, recursiveProvider, thirdPartyProvider);
        // Device info from the DeviceModule, used only by the custom renderer.
        this.deviceInfoProvider = DeviceInfoFactory.create(deviceModuleIn);
        this.customRendererProvider = new CustomRendererFactory(contextHolder, selfProvider, eventHolder,
                parentComponent.uiExecutorProvider, deviceInfoProvider);
        // Renderers looked up by name when a response names the renderer to use.
        this.rendererNameMap = ((MapFactoryBuilder) ((MapFactoryBuilder) ((MapFactoryBuilder) ((MapFactoryBuilder)
                ((MapFactoryBuilder) ((MapFactoryBuilder) ((MapFactoryBuilder) MapProviderFactory.builder(7)
                .put("RtbRendererBanner", rtbBannerProvider))
                .put("FirstPartyRendererBanner", firstPartyBannerProvider))
                .put("RecursiveRendererSwitcher", recursiveSwitcher))
                .put("ThirdPartyRendererBanner", thirdPartyProvider))
                .put("FirstPartyDelayBannerRenderer", tagSessionHolder))
                .put("CustomRenderer", customRendererProvider))
                .put("RecursiveRendererBanner", recursiveProvider)).build();
        // For example, a lookup of "RecursiveRendererBanner" in the map yields recursiveProvider,
        // while "RecursiveRendererSwitcher" yields recursiveSwitcher, which holds that same
        // provider. The selector built here is what getSettingsSource returns.
        this.rendererMapHolder = Providers.provider(RendererSelectorFactory.create(rendererNameMap));
        // Banner tracker as an adapter listener; the one-element set feeds AdapterEventHandler,
        // whose value createRenderer passes just before the scope.
        this.adapterSetProvider = Providers.provider(BannerAdapterListenerFactory
                .create(bannerProvider, (Provider) BackgroundExecutorFactory.create()));
        this.adapterSetHolder = SetFactoryBuilder.builder(1, 0).addProvider(adapterSetProvider).build();
        this.adapterSetSource = Providers.provider(AdapterEventHandlerFactory.create(adapterSetHolder));
        // Impression listener sets from the storage and app modules.
        this.listenerHolder = StorageImpressionListenersFactory.create(storageModuleIn, executorProvider,
                (Provider) BackgroundExecutorFactory.create());
        this.impressionSet = AppImpressionListenersFactory.create(appModuleIn);
        // Close, hook and callback listeners each come as a clock-module binding on loaderHolder,
        // a storage set on executorProvider and an app-module set; hooks and callbacks add a
        // banner-tracker binding too.
        this.listenerHolderTwo = ClockCloseListenerFactory.create(clockModuleIn, loaderHolder);
        this.listenerSet = StorageCloseListenersFactory.create(storageModuleIn, executorProvider,
                (Provider) BackgroundExecutorFactory.create());
        this.listenerSetHolder = AppCloseListenersFactory.create(appModuleIn);
        this.hookProvider = ClockHookListenerFactory.create(clockModuleIn, loaderHolder);
        this.hookHolder = Providers.provider(BannerHookListenerFactory
                .create(bannerProvider, (Provider) BackgroundExecutorFactory.create()));
        this.hookSet = StorageHookListenersFactory.create(storageModuleIn, executorProvider,
                (Provider) BackgroundExecutorFactory.create());
        this.hookSetHolder = AppHookListenersFactory.create(appModuleIn);
        this.callbackHolder = ClockCallbackListenerFactory.create(clockModuleIn, loaderHolder);
        this.callbackHolderTwo = Providers.provider(BannerCallbackListenerFactory
                .create(bannerProvider, (Provider) BackgroundExecutorFactory.create()));
        this.callbackSet = StorageCallbackListenersFactory.create(storageModuleIn, executorProvider,
                (Provider) BackgroundExecutorFactory.create());
        this.callbackSetHolder = AppCallbackListenersFactory.create(appModuleIn);
        this.taskSetHolder = AppTaskListenersFactory.create(appModuleIn);
        // View bindings come one each from the clock module, banner tracker, cookie manager and
        // session pings, next to the storage and app view sets built further down.
        this.clockViewListener = Providers.provider(ClockViewListenerFactory.create(clockModuleIn, loaderHolder));
        this.bannerViewListener = Providers.provider(BannerViewListenerFactory
                .create(bannerProvider, (Provider) BackgroundExecutorFactory.create()));
        this.cookieViewListener = Providers.provider(CookieViewListenerFactory
                .create(cookieHolder, (Provider) BackgroundExecutorFactory.create()));
        this.sessionViewListener = Providers.provider(SessionViewListenerFactory
                .create(sessionSource, (Provider) BackgroundExecutorFactory.create()));
        this.statusSetHolder = AppStatusListenersFactory.create(appModuleIn);
        // Error listeners from the storage and app modules merged by builder(0, 2) into one set
        // for the error handler.
        this.errorHolder = StorageErrorListenersFactory.create(storageModuleIn, executorProvider,
                (Provider) BackgroundExecutorFactory.create());
        this.errorSetHolder = AppErrorListenersFactory.create(appModuleIn);
        this.errorProvider = SetFactoryBuilder.builder(0, 2)
                .addCollectionProvider(errorHolder).addCollectionProvider(errorSetHolder).build();
        this.errorSource = Providers.provider(ErrorHandlerFactory.create(errorProvider));
        this.screenSetHolder = AppScreenListenersFactory.create(appModuleIn);
        this.eventSetHolder = AppEventNotifierListenersFactory.create(appModuleIn);
        // Interstitial info and AdHolder come straight from the ViewModule.
        this.interstitialSource = new InterstitialInfoFactory(viewModuleIn);
        // Same inputs as getRendererSet, which builds this set directly instead of going through
        // the provider.
        this.viewSet = StorageViewListenersFactory.create(storageModuleIn, executorProvider,
                (Provider) BackgroundExecutorFactory.create());
        this.viewHolder = AppViewListenersFactory.create(appModuleIn);
        this.extraViewSet = AppExtraViewListenersFactory.create(appModuleIn);
        this.holderProvider = AdHolderFactory.create(viewModuleIn);
        // App reward listeners, wrapped in a one-collection set, drive the overlay handler.
        this.rewardSetHolder = AppRewardListenersFactory.create(appModuleIn);
        this.combinedRewardSet = SetFactoryBuilder.builder(0, 1).addCollectionProvider(rewardSetHolder).build();
        this.overlayProvider = Providers.provider(OverlayHandlerFactory.create(combinedRewardSet));
        this.eventHolderTwo = AppTrackingListenersFactory.create(appModuleIn);
        this.fileHolder = AppFileListenersFactory.create(appModuleIn);
    }

    /**
     * Builds a network config on each call from the ThreadModule and the current adConfig value,
     * bypassing the networkConfig field; createRenderer calls it once for the store-setting
     * handler and once for the vertical opt-out handler.
     */
    private NetworkConfig getNetworkConfig() {
        return NetworkConfigFactory.provide(moduleProvider,
                adConfig.get());
    }

    /**
     * Returns storage view listeners built at call time from the StorageModule, task executor and
     * background executor.
     */
    final Set<ListenerBinding<ViewListener>> getRendererSet() {
        return StorageViewListenersFactory.provide(
                dispatcher, executorProvider.get(),
                BackgroundExecutorFactory.provide());
    }

    /**
     * Returns the value of requestHandler, the same provider the delayed renderer and the request
     * pipeline take.
     */
    @Override
    public final RequestHandler getRequestHandler() {
        return requestHandler.get();
    }

    /**
     * Builds a new banner RendererTask from a signal generator (click bindings, scheduler info,
     * tracking info, executors, clock), advertising info, the client future provider, scheduler
     * info, the event dispatcher, named setting handlers, a request pipeline over the renderer
     * selector, the adapter event handler and the scope. Providers are read with get() here, so
     * each call sees their current values, while clientHolder and bidRequestProvider stay
     * unresolved.
     */
    @Override
    public final RendererTask<BannerAd> createRenderer() {
        // The click set holds clock, banner, connection, cookie and session-loader bindings plus
        // the storage click set. The setting handlers pair five names with handlers; for example
        // "setCookie" gets a CookieSettingHandler over the current context and
        // "contentUrlOptedOutSetting" gets the optOutProvider value.
        return RendererTaskFactory.provide(SignalGeneratorFactory.provide(new ClickListenerSet(
                zzdan.zzdt(6).add(ClockClickListenerFactory.provide(config, loaderHolder.get())).
                        add(cookieSetProvider.get())
                        .add(cookieSetProviderTwo.get()).add(this.cookieFlagHolder.get())
                        .addAll(StorageClickListenersFactory.provide(
                                dispatcher, executorProvider.get(),
                                BackgroundExecutorFactory.provide()))
                        .add(sessionLoaderHolder.get()).build()),
                SchedulerInfoFactory.provide(request),
                new TrackingInfo(SdkInfoFactory.provide(),
                        BackgroundExecutorFactory.provide(),
                        ContextInfoFactory.provide(contextHolder.get()),
                        Providers.lazy(bidRequestProvider)),
                BackgroundExecutorFactory.provide(),
                (ScheduledExecutorService) parentComponent.scheduledExecutorProvider.get(),
                clockProvider.get()),
                new AdvertisingInfo(ContextFactory.provide(moduleProvider,
                        adConfig.get()),
                        AdvertisingIdFactory.provide(parentComponent.rootModule),
                        SchedulerInfoFactory.provide(request),
                        BackgroundExecutorFactory.provide()),
                clientHolder,
                SchedulerInfoFactory.provide(request),
                eventHolder.get(),
                new SettingHandlers(zzdao.zza("setCookie", new CookieSettingHandler(contextHolder.get()),
                        "setRenderInBrowser", new RenderInBrowserHandler
                                (
                                        (RenderSettings) parentComponent.renderSettingsProvider.get()),
                        "storeSetting", new StoreSettingHandler(this.getNetworkConfig
                                ()),
                        "contentUrlOptedOutSetting", optOutProvider.get(),
                        "contentVerticalOptedOutSetting", new
                                VerticalOptOutHandler(
                                        this.getNetworkConfig()))),
                RequestPipelineFactory.provide(eventHolder.get(), verticalOptOutProvider.get(), requestHandler.get(),
                        optOutSource.get(),
                        rendererMapHolder.get(),
                        BackgroundExecutorFactory.provide(),
                        (ScheduledExecutorService) parentComponent.scheduledExecutorProvider.get()),
                adapterSetSource.get(), scope);
    }

    /**
     * Exposes the renderer selector, so callers see the same seven name-to-renderer entries that
     * the request pipeline receives.
     */
    @Override
    public final RendererSource<BannerAd> getSettingsSource() {
        return rendererMapHolder.get();
    }


    /**
     * Both arguments go through NullChecks.check before the AdViewComponent is built with this
     * component as its first argument.
     */
    @Override
    public final AdViewSession createSession(
            SessionRequest request, AdViewCallback callback) {
        NullChecks.check(request);
        NullChecks.check(callback);
        return new AdViewComponent(this, request, callback);
    }


    /**
     * Same order as createSession: both arguments are checked, then a ListenerComponent is built
     * around this component.
     */
    @Override
    public final ListenerSession createSessionWithListener(
            SessionRequest request1, SessionListener request2) {
        NullChecks.check(request1);
        NullChecks.check(request2);
        return new ListenerComponent(this, request1, request2);
    }


}
