/*
 * Wires the object graph that loads signals for interstitial ads and renders them. The constructor
 * takes the incoming modules, the parent AppComponent's providers and an optional DynamicConfig,
 * and turns them into a long chain of Provider fields, each built from fields assigned before it.
 * Twenty-five signal sources feed a collector whose bundle future, together with the shared
 * loader, drives the request future. Listener sets feed the Renderer, and six named renderers are
 * gathered into a registry that the renderer selector reads. getSignals resolves these providers
 * into a SignalLoader for InterstitialAd, getRenderer returns the Renderer, and newSession builds
 * a CoreComponentImpl that holds this component.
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

final class RenderComponent
  extends Component
{
  /**
   * Parent component that supplies the shared providers read below, such as versionInfo, the
   * executors, sharedPreferences, locationSource and webViewFactory; it is package-visible, unlike
   * the module fields.
   */
  final AppComponent appComponent;
  private final ClockModule clockModule;
  private final StorageModule storageModule;
  private final ConfigModule configModule;
  private final ThreadModule threadModule;
  private final SchedulerModule schedulerModule;
  /**
   * Derived from configModule; feeds both the settings provider and keySignal.
   */
  private Provider<String> key;
  private Provider<RequestSettings> settings;
  /**
   * Package-visible context provider derived from settings; most signal, debug and parser
   * factories below depend on it.
   */
  Provider<Context> context;
  private Provider<StoreInfo> store;
  private Provider<ClientFactory> factory;
  private Provider<ListenerEntry<RendererListener>> adapters;
  private Provider<String> appId;
  private Provider<String> clock;
  private Provider<NetworkClient> network;
  private Provider<DynamicConfig> dynamicConfig;
  private Provider<AdCache> cache;
  private Provider<ListenerEntry<RendererListener>> listeners;
  private Provider<AdPreferences> preferences;
  private Provider<Tracker> tracker;
  private Provider<ListenerEntry<RendererListener>> loggers;
  private Provider<HookRegistry> hooks;
  private Provider<Set<ListenerEntry<RendererListener>>> interceptors;
  private Provider<Set<ListenerEntry<RendererListener>>> throttle;
  private Provider<SignalMapper> jsonMapper;
  private Provider<SignalMapper> signalsSource;
  private Provider<Map<zzcxk, SignalMapper>> rendererMap;
  private Provider<Dispatcher> dispatcher;
  private Provider<Set<ListenerEntry<LoaderListener>>> reporters;
  /**
   * Raw-typed set provider holding the single QueueModule element; it only feeds eventSource.
   */
  private Provider queue;
  private Provider<EventSource> eventSource;
  private Provider<ListenerEntry<LoaderListener>> eventProvider;
  private Provider<Set<ListenerEntry<LoaderListener>>> hookSet;
  private Provider<Gateway> gateway;
  private Provider<JsonParser> jsonParser;
  private Provider<ListenerEntry<LoaderListener>> parseSink;
  private Provider<Set<ListenerEntry<LoaderListener>>> sinks;
  private Provider sinkSet;
  private Provider<AdLoader> loader;
  Provider<ClientInfo> clientInfo;
  private Provider<Policy> policy;
  private Provider<TokenSource> tokens;
  private Provider<String> authToken;
  private Provider<Fetcher> fetcher;
  private Provider<Parser> parser;
  private Provider<Validator> validator;
  private Provider<Set<String>> scopes;
  private Provider<StorageSource> storage;
  Provider<Context> appContext;
  private Provider<TokenStore> tokenStore;
  private Provider scopeFilter;
  private Provider<Bundle> extras;
  private Provider<BundleSource> bundleProvider;
  private Provider<ContextSignal> contextSignal;
  private Provider<ApplicationInfo> appInfo;
  private Provider<PackageInfo> packageInfo;
  private Provider<PackageSignal> packageSet;
  private Provider<KeySignal> keySignal;
  private Provider<DynamicConfigSignal> dynamicConfigSignal;
  private Provider<ClientInfoSignal> clientInfoSignal;
  private Provider<EnvironmentSignal> environmentSignal;
  Provider<ResourceStore> resourceStore;
  private Provider<AdFuture<String>> stringSource;
  private Provider<StringSignal> stringSignal;
  private Provider<AppStateSignal> appStateSignal;
  private Provider<NetworkSignal> networkSignal;
  private Provider<TimeSignal> timeSignal;
  private Provider<LocationSignal> locationSignal;
  private Provider<MemorySignal> memorySignal;
  private Provider<BrowserSignal> browserSignal;
  private Provider<AppSetSignal> appSetSignal;
  private Provider<MediationConfig> mediationConfig;
  private Provider<MediationSignal> mediationSignal;
  private Provider<ScheduledSignal> scheduledSignal;
  private Provider<Set<SignalProvider<? extends SignalData<Bundle>>>> bundleSources;
  private Provider<SignalCollector<Bundle>> signalCollector;
  private Provider<AdFuture<Bundle>> bundleFuture;
  private Provider<DebugSettings> debugSettings;
  private Provider<DebugSignals> debugSignals;
  private Provider<DebugReporter> debugReporter;
  private Provider<DebugMonitor> debugMonitor;
  private Provider<ListenerEntry<RendererListener>> debugListener;
  private Provider<Set<ListenerEntry<RendererListener>>> rendererListeners;
  private Provider<Renderer> renderer;
  private Provider<ListenerEntry<SignalListener>> cacheSignalListener;
  private Provider<Store> adStore;
  private Provider<Bridge> bridge;
  private Provider<ListenerEntry<SignalListener>> handlers;
  private Provider<ListenerEntry<SignalListener>> bannerSink;
  private Provider viewSignalSource;
  private Provider<ListenerEntry<SignalListener>> signalSink;
  private Provider<ViewFactory> viewFactory;
  private Provider<AdFuture<String>> loaderStringFuture;
  private Provider<AdFuture<zzaok>> requestFuture;
  private Provider<ContentUrlOptOutSetting> contentUrlSetting;
  private Provider<ContentOptOut> contentOptOut;
  private Provider<Monitor> monitor;
  Provider<EventRouter> eventRouter;
  private Provider<Component> self;
  private Provider<RtbAdapter> rtbAdapter;
  private Provider<RtbConfig> rtbConfig;
  private Provider<AdRenderer<InterstitialAd>> rtbInterstitialRenderer;
  private Provider<ThirdPartyAdapter> thirdPartyAdapter;
  private Provider<MediationRenderer<InterstitialAd, MediationAdapter, MediationListener>> thirdPartyRenderer;
  private Provider<CacheClient> cacheClient;
  private Provider<SessionFactory> sessionFactory;
  private Provider<FirstPartyRenderer> firstPartyRenderer;
  private Provider<CustomRendererConfig> customRendererConfig;
  private Provider<CustomAdapter> customAdapter;
  private Provider<CustomRenderer<InterstitialAd>> customRenderer;
  private Provider<CustomTabsRenderer> customTabsRenderer;
  private Provider<ConfigModule.Params> tabsLauncher;
  private Provider<DeviceModule> deviceModuleProvider;
  private Provider<AppModule> appModuleProvider;
  private Provider<RecursiveRenderer> recursiveRenderer;
  private Provider<Map<String, AdRenderer<InterstitialAd>>> rendererRegistry;
  private Provider<RendererSelector<InterstitialAd>> rendererSelector;
  private Provider<ListenerEntry<Object>> cacheObjectListener;
  private Provider<Set<ListenerEntry<Object>>> objectListeners;
  private Provider<ObjectEventEmitter> objectEmitter;
  Provider<Set<ListenerEntry<ClickListener>>> storedClickListeners;
  Provider<Set<ListenerEntry<ClickListener>>> appClickListeners;
  Provider<ListenerEntry<ImpressionListener>> tokenImpressionListener;
  Provider<Set<ListenerEntry<ImpressionListener>>> storedImpressionListeners;
  Provider<Set<ListenerEntry<ImpressionListener>>> appImpressionListeners;
  private Provider<ImpressionTracker> impressionTracker;
  Provider<ListenerEntry<ImpressionListener>> trackerImpressionListener;
  Provider<ListenerEntry<OpenListener>> tokenOpenListener;
  Provider<ListenerEntry<OpenListener>> cacheOpenListener;
  Provider<Set<ListenerEntry<OpenListener>>> storedOpenListeners;
  Provider<Set<ListenerEntry<OpenListener>>> appOpenListeners;
  Provider<ListenerEntry<RewardListener>> tokenRewardListener;
  Provider<ListenerEntry<RewardListener>> cacheRewardListener;
  Provider<Set<ListenerEntry<RewardListener>>> storedRewardListeners;
  Provider<Set<ListenerEntry<RewardListener>>> appRewardListeners;
  Provider<Set<ListenerEntry<LoadListener>>> appLoadListeners;
  Provider<ListenerEntry<CloseListener>> tokenCloseListener;
  Provider<ListenerEntry<CloseListener>> cacheCloseListener;
  Provider<ListenerEntry<CloseListener>> trackerCloseListener;
  Provider<Set<ListenerEntry<CloseListener>>> storedCloseListeners;
  Provider<Set<ListenerEntry<CloseListener>>> appCloseListeners;
  Provider<Set<ListenerEntry<CloseListener>>> appCloseCallbacks;
  Provider<ListenerEntry<CloseListener>> debugCloseListener;
  private Provider<Set<ListenerEntry<AppEventListener>>> storedAppEventListeners;
  private Provider<Set<ListenerEntry<AppEventListener>>> moduleAppEventListeners;
  private Provider<Set<ListenerEntry<AppEventListener>>> appEventListeners;
  Provider<AppEventEmitter> appEventEmitter;
  Provider<Set<ListenerEntry<VideoListener>>> videoListeners;
  Provider<Set<ListenerEntry<VideoController.Callback>>> videoCallbacks;
  private Provider<Set<ListenerEntry<ActivityListener>>> moduleActivityListeners;
  private Provider<Set<ListenerEntry<ActivityListener>>> activityListeners;
  Provider<ActivityEventEmitter> activityEventEmitter;
  Provider<Set<ListenerEntry<PositionListener>>> positionListeners;
  Provider<Set<ListenerEntry<SwipeListener>>> swipeListeners;
  
  /**
   * Fields are assigned in dependency order: every factory call reads only fields assigned above
   * it. A field read before it is assigned is still null in Java, so moving a line above one of
   * its inputs passes null into that factory.
   */
  private RenderComponent(AppComponent appComponent1, ClockModule clockModule1, ExecutorModule executorModule, LoggerModule loggerModule, StorageModule storageModule1, AppModule appModule, ConfigModule configModule1, ThreadModule threadModule1, DeviceModule deviceModule, SchedulerModule schedulerModule1, DynamicConfig dynamicConfig1)
  {
    this.appComponent = appComponent1;
    this.clockModule = clockModule1;
    this.storageModule = storageModule1;
    this.configModule = configModule1;
    this.threadModule = threadModule1;
    this.schedulerModule = schedulerModule1;
    // The same key later feeds keySignal, so the settings and the signal bundle are derived from
    // one value.
    this.key = ConfigModuleKeys.provide(configModule1);
    // settings is the root for context, store, resourceStore and adStore, which all combine
    // threadModule with this provider.
    this.settings = Providers.provider(SettingsModule.provide(threadModule1, appComponent1.settingsSource, this.key));
    this.context = ContextFactory.provide(threadModule1, this.settings);
    this.store = StoreModule.provide(threadModule1, this.settings);
    this.factory = Providers.provider(FactoryModule.provide(this.context, this.store));
    // Renderer listener entry built from executorModule and the client factory; it becomes the
    // first element of rendererListeners.
    this.adapters = ExecutorAdapters.provide(executorModule, this.factory);
    this.appId = AppIdModule.provide(this.context);
    this.clock = Providers.provider(ClockAdapter.provide());
    // The network client needs the app id, the parent's version info and the clock. It is shared
    // by the cache, the dispatcher and the session factory.
    this.network = Providers.provider(NetworkModule.provide(appComponent1.applicationContext, this.appId, appComponent1.versionInfo, NetworkDefaults.provide(), this.clock));
    // The dynamic config may be absent, so it is bound through the nullable factory.
    this.dynamicConfig = InstanceFactory.provideNullable(dynamicConfig1);
    this.cache = Providers.provider(CacheModule.provide(this.network, this.dynamicConfig));
    // The raw Provider cast only adapts the generic type of ThreadDefaults.provide(); casts to a
    // raw type are unchecked and change nothing at runtime. The same cast recurs throughout this
    // constructor.
    this.listeners = Providers.provider(ListenerModule.provide(this.cache, (Provider)ThreadDefaults.provide()));
    this.preferences = Providers.provider(PreferencesModule.provide(appComponent1.sharedPreferences));
    this.tracker = Providers.provider(TrackerModule.provide(this.preferences, appComponent1.sharedPreferences));
    this.loggers = Providers.provider(LoggerSinkModule.provide(this.tracker, (Provider)ThreadDefaults.provide()));
    this.hooks = Providers.provider(HookModule.provide(appComponent1.hookConfig, appComponent1.timeSource));
    // Interceptors come from storageModule plus the hook registry; the stored-listener providers
    // further down follow the same storageModule, hooks and executor pattern.
    this.interceptors = InterceptorModule.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.throttle = ThrottleModule.provide(appModule);
    this.jsonMapper = Providers.provider(JsonModule.provide());
    this.signalsSource = Providers.provider(SignalsModule.provide());
    // Two-entry map from zzcxk keys to signal mappers: zzcxk.SIGNALS maps to jsonMapper and
    // zzcxk.RENDERER maps to signalsSource. MapFactory.provide(2) is given the number of put calls
    // that follow. The casts re-type each put result so the chain can continue.
    this.rendererMap = ((MapFactoryBuilder)((MapFactoryBuilder)MapFactory.provide(2).put(zzcxk.SIGNALS, this.jsonMapper)).put(zzcxk.RENDERER, this.signalsSource)).build();
    // The dispatcher pairs the network client with the mapper map, and the reporters set is built
    // on it.
    this.dispatcher = DispatcherModule.provide(this.network, this.rendererMap);
    this.reporters = Providers.provider(ReporterModule.provide((Provider)ThreadDefaults.provide(), this.dispatcher));
    // Across this constructor, SetFactoryBuilder.provide(a, b) takes a as the count of add calls
    // and b as the count of addCollection calls that follow. Here that is (1, 0) for one add. Keep
    // both numbers in step when changing a set.
    this.queue = SetFactoryBuilder.provide(1, 0).add(QueueModule.provide()).build();
    this.eventSource = Providers.provider(EventSourceModule.provide(this.preferences, this.queue, appComponent1.backgroundExecutor));
    this.eventProvider = Providers.provider(EventProviderModule.provide(this.eventSource, (Provider)ThreadDefaults.provide()));
    this.hookSet = HookSetModule.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.gateway = Providers.provider(GatewayModule.provide());
    this.jsonParser = JsonParserModule.provide(this.gateway);
    this.parseSink = Providers.provider(ParseSinkModule.provide(this.jsonParser, (Provider)ThreadDefaults.provide()));
    // Loader sink set in order: reporters set, eventProvider, hookSet, parseSink. That is two adds
    // and two collections, matching provide(2, 2).
    this.sinks = SetFactoryBuilder.provide(2, 2).addCollection(this.reporters).add(this.eventProvider).addCollection(this.hookSet).add(this.parseSink).build();
    this.sinkSet = SinkSetModule.provide(this.sinks);
    // The loader is shared by bundleFuture, requestFuture and loaderStringFuture, by the RTB,
    // third-party and custom renderer factories, and by getSignals.
    this.loader = Providers.provider(LoaderModule.provide(ThreadDefaults.provide(), appComponent1.scheduledExecutor, this.sinkSet));
    this.clientInfo = ClientInfoModule.provide(configModule1);
    // Chain of policy, then tokens, then authToken, all run on the parent's background executor.
    // tokens also backs the token listeners below and the token signal listener in getSignals.
    this.policy = Providers.provider(PolicyModule.provide(appComponent1.backgroundExecutor, this.store, this.clientInfo));
    this.tokens = Providers.provider(TokenModule.provide(appComponent1.backgroundExecutor, this.policy));
    this.authToken = AuthTokenModule.provide(configModule1, this.tokens);
    // The fetcher needs the auth token, the parent's request config, tokens, the client factory
    // and clientInfo; it is the first of the 25 bundle sources.
    this.fetcher = FetcherModule.provide(this.authToken, appComponent1.requestConfig, this.tokens, this.factory, this.clientInfo);
    this.parser = ParserModule.provide(appComponent1.commonSignal, this.clientInfo, this.context, appComponent1.identifierClient);
    this.validator = ValidatorModule.provide(this.clientInfo);
    // Single-scope set shared by the storage signal and scopeFilter.
    this.scopes = SetFactoryBuilder.provide(1, 0).add(ScopeModule.provide()).build();
    this.storage = StorageProvider.provide(ThreadDefaults.provide(), this.context, this.scopes);
    // Built from configModule and the context provider. Package-visible, and used by getSignals,
    // the renderer and adapter factories and the package signals.
    this.appContext = Providers.provider(AppContextModule.provide(configModule1, this.context));
    this.tokenStore = TokenStoreModule.provide(this.appContext, ThreadDefaults.provide());
    this.scopeFilter = ScopeFilterModule.provide(this.scopes);
    this.extras = BundleModule.provide(configModule1);
    this.bundleProvider = BundleProviderModule.provide(ThreadDefaults.provide(), this.extras);
    this.contextSignal = ContextSignalFactory.provide(this.context, ThreadDefaults.provide());
    this.appInfo = AppInfoModule.provide(this.appContext);
    // packageInfo needs appInfo, and packageSet then combines both.
    this.packageInfo = Providers.provider(PackageInfoModule.provide(this.appContext, this.appInfo));
    this.packageSet = PackageSetModule.provide(this.appInfo, this.packageInfo);
    this.keySignal = KeySignalFactory.provide(appComponent1.applicationContext, this.key);
    this.dynamicConfigSignal = DynamicConfigSignalFactory.provide(this.dynamicConfig);
    this.clientInfoSignal = ClientInfoSignalFactory.provide(ThreadDefaults.provide(), this.clientInfo);
    this.environmentSignal = EnvironmentSignalFactory.provide(ThreadDefaults.provide(), this.context);
    // Package-visible, built from the same threadModule and settings pair as context; it feeds the
    // string future and the session factory.
    this.resourceStore = ResourceStoreModule.provide(threadModule1, this.settings);
    this.stringSource = Providers.provider(StringFutureFactory.provide(this.resourceStore, this.context, ThreadDefaults.provide()));
    this.stringSignal = StringSignalFactory.provide(this.stringSource, (Provider)ThreadDefaults.provide());
    this.appStateSignal = AppStateSignalFactory.provide(ThreadDefaults.provide(), this.context, appComponent1.versionInfo);
    this.networkSignal = NetworkSignalFactory.provide(ThreadDefaults.provide(), this.context);
    this.timeSignal = TimeSignalFactory.provide(ThreadDefaults.provide());
    this.locationSignal = LocationSignalFactory.provide(appComponent1.locationSource, ThreadDefaults.provide(), this.context);
    this.memorySignal = MemorySignalFactory.provide(ThreadDefaults.provide());
    this.browserSignal = BrowserSignalFactory.provide(ThreadDefaults.provide(), appComponent1.browserSettings);
    this.appSetSignal = AppSetSignalFactory.provide((Provider)ThreadDefaults.provide(), appComponent1.identifierClient);
    this.mediationConfig = Providers.provider(MediationConfigFactory.provide(appComponent1.mediationSource));
    // This calls ScopeModule.provide() directly rather than reading the scopes set. It also reads
    // the scheduled executor, the adapter source and mediationConfig, which rtbConfig reuses.
    this.mediationSignal = MediationSignalFactory.provide(ThreadDefaults.provide(), appComponent1.scheduledExecutor, ScopeModule.provide(), appComponent1.adapterSource, this.appContext, this.clientInfo, this.mediationConfig);
    this.scheduledSignal = ScheduledSignalFactory.provide(this.context, appComponent1.scheduledExecutor, (Provider)ThreadDefaults.provide());
    // Twenty-five individual sources and no collections, matching provide(25, 0). Two of them,
    // commonSignal and deviceSignal, come straight from the parent component.
    this.bundleSources = SetFactoryBuilder.provide(25, 0).add(this.fetcher).add(this.parser).add(this.validator).add(this.storage).add(this.tokenStore).add(this.scopeFilter).add(this.bundleProvider).add(this.contextSignal).add(this.packageSet).add(this.keySignal).add(this.dynamicConfigSignal)
        .add(this.clientInfoSignal).add(this.environmentSignal).add(this.stringSignal).add(this.appStateSignal).add(appComponent1.commonSignal).add(this.networkSignal).add(appComponent1.deviceSignal).add(this.timeSignal).add(this.locationSignal).add(this.memorySignal).add(this.browserSignal).add(this.appSetSignal).add(this.mediationSignal)
        .add(this.scheduledSignal).build();
    // The double cast through raw Provider lets ThreadDefaults.provide() pass as
    // Provider<Executor>; it is unchecked and compiles only because of the raw step.
    this.signalCollector = SignalCollectorFactory.provide((Provider<Executor>)(Provider)ThreadDefaults.provide(), this.bundleSources);
    // The bundle future combines the loader with collected signals. It feeds both debugReporter
    // and requestFuture.
    this.bundleFuture = Providers.provider(BundleFutureFactory.provide(this.loader, this.signalCollector));
    // Debug chain: settings, then signals (with the parent's debug source), then reporter (with
    // bundleFuture and gateway), then monitor. The monitor backs both debugListener and
    // debugCloseListener.
    this.debugSettings = DebugSettingsFactory.provide(this.context);
    this.debugSignals = DebugSignalsFactory.provide(this.debugSettings, appComponent1.debugSource);
    this.debugReporter = DebugReporterFactory.provide(this.context, this.bundleFuture, this.gateway, this.debugSignals);
    this.debugMonitor = Providers.provider(DebugMonitorFactory.provide(this.debugReporter));
    this.debugListener = Providers.provider(DebugListenerFactory.provide(this.debugMonitor, (Provider)ThreadDefaults.provide()));
    // Four single entries (adapters, listeners, loggers, debugListener) and two collections
    // (interceptors, throttle), matching provide(4, 2).
    this.rendererListeners = SetFactoryBuilder.provide(4, 2).add(this.adapters).add(this.listeners).add(this.loggers).addCollection(this.interceptors).addCollection(this.throttle).add(this.debugListener).build();
    // The single Renderer returned by getRenderer and passed to RenderTaskFactory in getSignals.
    this.renderer = Providers.provider(RendererFactory.provide(appModule, this.rendererListeners));
    this.cacheSignalListener = Providers.provider(CacheSignalListenerFactory.provide(this.cache, (Provider)ThreadDefaults.provide()));
    // Same factory that createStore calls, but here it is given the settings provider rather than
    // a resolved instance. It backs bridge, requestFuture and contentUrlSetting.
    this.adStore = ThreadModuleBinding.provide(threadModule1, this.settings);
    this.bridge = Providers.provider(BridgeFactory.provide(this.context, this.clientInfo, appComponent1.versionInfo, this.adStore, appComponent1.bridgeConfig));
    this.handlers = Providers.provider(BridgeListenerFactory.provide(loggerModule, this.bridge));
    this.bannerSink = Providers.provider(TrackerSignalListenerFactory.provide(this.tracker, (Provider)ThreadDefaults.provide()));
    this.viewSignalSource = ViewSignalSourceFactory.provide(this.context, appComponent1.locationSource);
    this.signalSink = Providers.provider(SignalSinkFactory.provide(this.viewSignalSource, (Provider)ThreadDefaults.provide()));
    // The view factory is used only through Providers.lazy in getSignals.
    this.viewFactory = ViewFactoryModule.provide(appComponent1.applicationContext, appComponent1.webViewFactory, ViewDefaults.provide(), appComponent1.viewConfig, appComponent1.viewCache);
    this.loaderStringFuture = Providers.provider(LoaderStringFutureFactory.provide(this.loader, this.appContext));
    // The request future gathers the loader, bundle future, app and package info, app id, loader
    // string future, adStore and clock. getSignals passes this provider itself, not a resolved
    // value.
    this.requestFuture = Providers.provider(RequestFutureFactory.provide(this.loader, this.bundleFuture, appComponent1.versionInfo, this.appInfo, this.appId, RequestDefaults.provide(), this.packageInfo, this.loaderStringFuture, this.adStore, this.clock));
    this.contentUrlSetting = Providers.provider(ContentUrlOptOutSettingFactory.provide(this.adStore));
    this.contentOptOut = Providers.provider(ContentOptOutFactory.provide(appModule, appComponent1.backgroundExecutor));
    this.monitor = MonitorFactory.provide(configModule1);
    // Package-visible event router that combines content opt-out, auth token, request config,
    // monitor and the background executor.
    this.eventRouter = Providers.provider(EventRouterFactory.provide((Provider)ThreadDefaults.provide(), appComponent1.eventConfig, this.contentOptOut, appComponent1.versionInfo, this.authToken, appComponent1.requestConfig, this.appContext, this.monitor, appComponent1.backgroundExecutor));
    // Wraps this component as a provider. It is passed to the RTB, third-party, first-party,
    // custom and custom-tabs factories so they can reach the component.
    this.self = InstanceFactory.provide(this);
    // Unlike most bindings, this and several renderer factories below are created with new and
    // used without a Providers.provider wrapper.
    this.rtbAdapter = new RtbAdapterFactory(this.appContext, this.self);
    this.rtbConfig = RtbConfigFactory.provide(this.mediationConfig);
    // RTB interstitial renderer built from the shared loader, the parent's render scheduler, the
    // RTB adapter and rtbConfig.
    this.rtbInterstitialRenderer = new RtbInterstitialRendererFactory(this.loader, appComponent1.renderScheduler, this.rtbAdapter, this.rtbConfig);
    this.thirdPartyAdapter = new ThirdPartyAdapterFactory(this.appContext, appComponent1.versionInfo, this.self, (Provider)ThreadDefaults.provide());
    this.thirdPartyRenderer = ThirdPartyRendererFactory.provide(this.loader, appComponent1.renderScheduler, appComponent1.mediationAdapters, this.thirdPartyAdapter);
    this.cacheClient = CacheClientFactory.provide(appComponent1.cacheSource);
    // The session factory combines session and render defaults with the network client, cache
    // client, resource store and the parent's session source; only firstPartyRenderer uses it.
    this.sessionFactory = Providers.provider(SessionFactoryModule.provide(SessionDefaults.provide(), this.appContext, this.clientInfo, this.resourceStore, appComponent1.versionInfo, appComponent1.sessionSource, this.network, this.cacheClient, RenderDefaults.provide()));
    this.firstPartyRenderer = new FirstPartyRendererFactory(this.appContext, appComponent1.versionInfo, this.clientInfo, appComponent1.webViewFactory, this.self, this.sessionFactory);
    this.customRendererConfig = CustomRendererConfigFactory.provide(deviceModule);
    this.customAdapter = new CustomAdapterFactory(this.appContext, this.self);
    this.customRenderer = new CustomRendererFactory<>(this.loader, appComponent1.renderScheduler, this.customRendererConfig, this.customAdapter);
    this.customTabsRenderer = new CustomTabsRendererFactory(this.appContext, appComponent1.webViewFactory, this.self, appComponent1.browserSettings);
    this.tabsLauncher = ConfigParamsFactory.provide(configModule1);
    this.deviceModuleProvider = DeviceModuleFactory.provide(deviceModule);
    this.appModuleProvider = AppModuleFactory.provide(appModule);
    // The recursive renderer gets providers over the raw deviceModule and appModule instances,
    // plus config params and the parent's time source.
    this.recursiveRenderer = new RecursiveRendererFactory(appComponent1.timeSource, this.tabsLauncher, this.deviceModuleProvider, this.appModuleProvider);
    // Six renderers keyed by plain string names, matching MapFactory.provide(6); the selector
    // built next reads this map. The repeated casts only keep the builder type through the put
    // chain.
    this.rendererRegistry = ((MapFactoryBuilder)((MapFactoryBuilder)((MapFactoryBuilder)((MapFactoryBuilder)((MapFactoryBuilder)((MapFactoryBuilder)MapFactory.provide(6).put("RtbRendererInterstitial", this.rtbInterstitialRenderer)).put("ThirdPartyRenderer", this.thirdPartyRenderer)).put("FirstPartyRenderer", this.firstPartyRenderer)).put("CustomRenderer", this.customRenderer)).put("CustomTabsRenderer", this.customTabsRenderer)).put("RecursiveRenderer", this.recursiveRenderer)).build();
    this.rendererSelector = Providers.provider(RendererSelectorFactory.provide(this.rendererRegistry));
    this.cacheObjectListener = Providers.provider(CacheObjectListenerFactory.provide(this.cache, (Provider)ThreadDefaults.provide()));
    // One cache-backed object listener, matching provide(1, 0); its emitter is passed to the
    // SignalLoader in getSignals.
    this.objectListeners = SetFactoryBuilder.provide(1, 0).add(this.cacheObjectListener).build();
    this.objectEmitter = Providers.provider(ObjectEventEmitterFactory.provide(this.objectListeners));
    // From here on, each event kind (click, impression, open, reward, load, close, app event,
    // video, activity, position, swipe) gets listener providers drawn from up to four places.
    // These are tokens with clockModule, the cache, storageModule with hooks, and appModule. Most
    // stay separate package-visible fields rather than being merged here.
    this.storedClickListeners = StoredClickListenersFactory.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.appClickListeners = AppClickListenersFactory.provide(appModule);
    this.tokenImpressionListener = TokenImpressionListenerFactory.provide(clockModule1, this.tokens);
    this.storedImpressionListeners = StoredImpressionListenersFactory.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.appImpressionListeners = AppImpressionListenersFactory.provide(appModule);
    this.impressionTracker = Providers.provider(ImpressionTrackerFactory.provide());
    // The tracker-based impression listener wraps the impressionTracker provider, which is built
    // without arguments.
    this.trackerImpressionListener = new TrackerImpressionListenerFactory(this.impressionTracker);
    this.tokenOpenListener = TokenOpenListenerFactory.provide(clockModule1, this.tokens);
    this.cacheOpenListener = Providers.provider(CacheOpenListenerFactory.provide(this.cache, (Provider)ThreadDefaults.provide()));
    this.storedOpenListeners = StoredOpenListenersFactory.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.appOpenListeners = AppOpenListenersFactory.provide(appModule);
    this.tokenRewardListener = TokenRewardListenerFactory.provide(clockModule1, this.tokens);
    this.cacheRewardListener = Providers.provider(CacheRewardListenerFactory.provide(this.cache, (Provider)ThreadDefaults.provide()));
    this.storedRewardListeners = StoredRewardListenersFactory.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.appRewardListeners = AppRewardListenersFactory.provide(appModule);
    this.appLoadListeners = AppLoadListenersFactory.provide(appModule);
    // Close listeners have the widest fan-in: token, cache, tracker, stored, two appModule sets
    // and the debug monitor.
    this.tokenCloseListener = Providers.provider(TokenCloseListenerFactory.provide(clockModule1, this.tokens));
    this.cacheCloseListener = Providers.provider(CacheCloseListenerFactory.provide(this.cache, (Provider)ThreadDefaults.provide()));
    this.trackerCloseListener = Providers.provider(TrackerCloseListenerFactory.provide(this.tracker, (Provider)ThreadDefaults.provide()));
    this.storedCloseListeners = StoredCloseListenersFactory.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.appCloseListeners = AppCloseListenersFactory.provide(appModule);
    this.appCloseCallbacks = AppCloseCallbacksFactory.provide(appModule);
    this.debugCloseListener = Providers.provider(DebugCloseListenerFactory.provide(this.debugMonitor, (Provider)ThreadDefaults.provide()));
    this.storedAppEventListeners = StoredAppEventListenersFactory.provide(storageModule1, this.hooks, (Provider)ThreadDefaults.provide());
    this.moduleAppEventListeners = ModuleAppEventListenersFactory.provide(appModule);
    // Merges the stored and appModule app-event listener sets, with two collections and no single
    // entries, matching provide(0, 2); the result feeds appEventEmitter.
    this.appEventListeners = SetFactoryBuilder.provide(0, 2).addCollection(this.storedAppEventListeners).addCollection(this.moduleAppEventListeners).build();
    this.appEventEmitter = Providers.provider(AppEventEmitterFactory.provide(this.appEventListeners));
    this.videoListeners = VideoListenersFactory.provide(appModule);
    this.videoCallbacks = VideoCallbacksFactory.provide(appModule);
    this.moduleActivityListeners = ActivityListenersFactory.provide(appModule);
    // Wraps the single appModule activity listener collection, matching provide(0, 1), so the
    // activity emitter receives a set.
    this.activityListeners = SetFactoryBuilder.provide(0, 1).addCollection(this.moduleActivityListeners).build();
    this.activityEventEmitter = Providers.provider(ActivityEventEmitterFactory.provide(this.activityListeners));
    this.positionListeners = PositionListenersFactory.provide(appModule);
    this.swipeListeners = SwipeListenersFactory.provide(appModule);
  }
  
  // Builds a fresh store from the current settings instead of the cached provider.
  private final Store createStore()
  {
    // Called twice in getSignals, so the storeSetting and contentVerticalOptedOutSetting commands
    // each receive their own Store built from the settings instance current at that call.
    return ThreadModuleBinding.provide(this.threadModule, this.settings.get());
  }
  
  /**
   * Each call resolves the renderer provider; the same provider is read again inside getSignals
   * for the render task.
   */
  @Override
  public final Renderer getRenderer()
  {
    return this.renderer.get();
  }
  
  /**
   * Assembles a new SignalLoader on every call. The signal task is fed six listener entries,
   * client info, a SignalContext and the scheduled executor. The request environment wraps a
   * context built from the current settings. It also takes the requestFuture provider, the loader,
   * a command handler for settings commands, a render task and the object emitter. Each call
   * resolves many providers at that moment, so it reads whatever settings, tokens and hooks they
   * return then.
   */
  @Override
  public final SignalLoader<InterstitialAd> getSignals()
  {
    // zzdan.zzdt(6) receives six, and six signal listener entries follow: tokens, cache, bridge
    // handlers, tracker sink, stored hooks and view signal sink. The settings handler maps five
    // command names, four to new command objects and contentUrlOptedOutSetting to the shared
    // contentUrlSetting. The render task joins the loader, content opt-out, renderer, event
    // router, selector and executors.
    return SignalLoaderFactory.provide(SignalTaskFactory.provide(new SignalListeners(((SetBuilder)((SetBuilder)((SetBuilder)((SetBuilder)((SetBuilder)((SetBuilder)zzdan.zzdt(6).add(TokenSignalListenerFactory.provide(this.clockModule, this.tokens.get()))).add((ListenerEntry<SignalListener>)this.cacheSignalListener.get())).add((ListenerEntry<SignalListener>)this.handlers.get())).add((ListenerEntry<SignalListener>)this.bannerSink.get())).add(StoredSignalListenerFactory.provide(this.storageModule, this.hooks.get(), ThreadDefaults.executor()))).add((ListenerEntry<SignalListener>)this.signalSink.get())).build()), ClientInfoModule.clientInfo(this.configModule), new SignalContext(ClockDefaults.provide(), ThreadDefaults.executor(), DisplayMetricsFactory.provide(this.appContext.get()), Providers.lazy(this.viewFactory)), ThreadDefaults.executor(), (ScheduledExecutorService)this.appComponent.scheduledExecutor.get(), this.gateway.get()), new RequestEnvironment(ContextFactory.provide(this.threadModule, this.settings.get()), CoreModuleValues.provide(this.appComponent.coreModule), ClientInfoModule.clientInfo(this.configModule), ThreadDefaults.executor()), this.requestFuture, ClientInfoModule.clientInfo(this.configModule), this.loader.get(), new SettingsCommandHandler(zzdao.zza("setCookie", new CookieCommand(this.appContext.get()), "setRenderInBrowser", new RenderInBrowserCommand((BrowserSettings)this.appComponent.browserSettings.get()), "storeSetting", new StoreSettingCommand(createStore()), "contentUrlOptedOutSetting", this.contentUrlSetting.get(), "contentVerticalOptedOutSetting", new ContentVerticalOptOutCommand(createStore()))), RenderTaskFactory.provide(this.loader.get(), this.contentOptOut.get(), this.renderer.get(), this.eventRouter.get(), this.rendererSelector.get(), ThreadDefaults.executor(), (ScheduledExecutorService)this.appComponent.scheduledExecutor.get()), this.objectEmitter.get(), this.schedulerModule);
  }
  
  @Override
  public final CoreComponent newSession(SessionParams paramSessionParams, SessionConfig paramSessionConfig)
  {
    // Null session params or config are rejected by Preconditions.checkNotNull before any session
    // component is built.
    Preconditions.checkNotNull(paramSessionParams);
    Preconditions.checkNotNull(paramSessionConfig);
    // Each call builds a new session component that is handed this component along with both
    // arguments.
    return new CoreComponentImpl(this, paramSessionParams, paramSessionConfig);
  }
  
  /**
   * Package-visible entry point; it forwards every argument except the marker to the private
   * constructor, which does all the wiring.
   */
  RenderComponent(AppComponent appComponent1, ClockModule clockModule1, ExecutorModule executorModule, LoggerModule loggerModule, StorageModule storageModule1, AppModule appModule, ConfigModule configModule1, ThreadModule threadModule1, DeviceModule deviceModule, SchedulerModule schedulerModule1, DynamicConfig dynamicConfig1, AccessMarker marker)
  {
    this(appComponent1, clockModule1, executorModule, loggerModule, storageModule1, appModule, configModule1, threadModule1, deviceModule, schedulerModule1, dynamicConfig1);
  }
}
