/*
 * Builds and holds an object graph for one AdsContext, on top of a parent AdsComponentImpl. The
 * constructor wires a long chain of Provider fields, where each is built from the module, the
 * context, the parent's providers or fields assigned above it. Listener providers are grouped by
 * SetFactoryBuilder into sets, which feed aggregate objects such as Signals, Creatives, Sessions
 * and Impressions. The public methods call get() on those providers, and buildSnapshot and
 * buildRenderer combine several results into one object. The holders and queue created in this
 * class are shared only through the providers that receive them.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ads.zzdan;

import java.util.Set;

import org.json.JSONObject;

final class AdsComponent2
extends AdsComponent {
    /**
     * Parent component. Besides the constructor, buildSnapshot and buildRenderer read its
     * reportProvider, dataProvider, timerProvider and its nested appComponent.webView.
     */
    private final AdsComponentImpl appComponent;
    /**
     * Created at declaration, so it exists before the constructor body runs and can be passed to
     * the signal listener factory there.
     */
    private final ListenerHolder listenerHolder = new ListenerHolder();
    /**
     * Also created at declaration. It is handed only to the monitor event listener factory.
     */
    private final ConfigHolder configHolder = new ConfigHolder();
    /**
     * Kept after construction because buildRenderer calls CreativeStoreFactory.provide,
     * SettingsFactory.provide and ReportModule.create on this module directly, rather than going
     * through a stored provider.
     */
    private final AdModule component;
    /**
     * Kept for buildRenderer, which reads getArgs() and builds the ad view and tracked views from
     * it.
     */
    private final AdsContext adRequestArgs;
    /**
     * Created in the constructor and used only by the pending-requests provider.
     */
    private final PendingQueue pendingQueue;
    /**
     * Created in the constructor and used only by the session manager provider, which in turn
     * feeds the pending-requests provider.
     */
    private final SessionStore sessionStore;
    /**
     * Each provider field below is assigned exactly once in the constructor and is not reassigned
     * anywhere in this class.
     */
    private Provider<BannerInfo> bannerSource;
    private Provider<AdSettings> contextSource;
    private Provider<JSONObject> jsonSource;
    private Provider<ImageLoader> imageLoader;
    private Provider<RequestInfo> requestSource;
    private Provider<ResponseHandler> responseSource;
    private Provider<ConfigLoader> configSource;
    private Provider<Set<Source<SignalData>>> signalSetSource;
    private Provider<CreativeFactory> creativeFactorySource;
    private Provider<ContextHolder> contextHolderSource;
    private Provider<Source<SignalData>> signalListener;
    private Provider<Set<Source<SignalData>>> signalSources;
    private Provider<Signals> signalSource;
    private Provider<CreativeStore> creativeStoreSource;
    private Provider<CreativeSource> creativeSource;
    private Provider<Source<CreativeData>> creativeDataSource;
    private Provider<Source<SessionData>> sessionDataSource;
    private Provider<Set<Source<SessionData>>> sessionConfigSet;
    private Provider<Set<Source<SessionData>>> sessionSources;
    private Provider<Sessions> sessionsSource;
    private Provider<RequestRouter> requestRouterSource;
    private Provider<Set<Source<CreativeData>>> routerCreativeSet;
    private Provider<AdWebView> adWebViewSource;
    private Provider<View> viewSource;
    private Provider<ViewTracker> viewTrackerSource;
    private Provider<Source<CreativeData>> viewTrackerListener;
    private Provider<Set<Source<CreativeData>>> creativeSources;
    private Provider<Creatives> creativesSource;
    private Provider<Source<AdRequestData>> adRequestDataSource;
    private Provider<Set<Source<AdRequestData>>> adRequestSources;
    private Provider<AdRequests> adRequestsSource;
    private Provider<ConfigWatcher> configWatcherSource;
    private Provider<Source<ConfigData>> configDataSource;
    private Provider<Set<Source<ConfigData>>> configSources;
    private Provider<Configs> configsSource;
    private Provider<Source<ImpressionData>> impressionDataSource;
    private Provider<ClickHandler> clickHandlerSource;
    private Provider<Source<ImpressionData>> clickImpressionListener;
    private Provider<Source<ImpressionData>> webViewImpressionListener;
    private Provider<Set<Source<ImpressionData>>> impressionSources;
    private Provider<Impressions> impressionsSource;
    private Provider<CreativeMonitor> creativeMonitorSource;
    private Provider<Source<AdEvent>> monitorEventListener;
    private Provider<Set<Source<AdEvent>>> eventConfigSet;
    private Provider<Source<AdEvent>> clickEventListener;
    private Provider<Set<Source<AdEvent>>> eventSources;
    private Provider<RequestFactory> requestFactorySource;
    private Provider<Set<Source<AppEvents.Listener>>> appEventSources;
    private Provider<AppEventDispatcher> appEventDispatcherSource;
    private Provider<Set<Source<PackageListener>>> packageListeners;
    private Provider<PackageEvents> packageEventsSource;
    private Provider<SignalWatcher> signalWatcherSource;
    private Provider<Set<Source<WatchEvent>>> watcherListeners;
    private Provider<Set<Source<WatchEvent>>> watchEventSources;
    private Provider<WatchEvents> watchEventsSource;
    private Provider<MediaLoader> mediaLoaderSource;
    private Provider<CreativeQueue> creativeQueueSource;
    private Provider<Source<BridgeEvent>> bridgeListener;
    private Provider<Set<Source<BridgeEvent>>> bridgeEventSources;
    private Provider<Bridge> bridgeSource;
    private Provider<Set<Source<ScriptEvent>>> scriptConfigSet;
    private Provider<Set<Source<ScriptEvent>>> scriptEventSources;
    private Provider<ScriptHandler> scriptHandlerSource;
    private Provider<SessionManager> sessionManagerSource;
    private Provider<PendingRequests> pendingRequestsSource;
    private Provider<Source<CacheEvent>> cacheListener;
    private Provider<Set<Source<CacheEvent>>> cacheEventSources;
    private Provider<CacheEvents> cacheEventsSource;
    private Provider<Tracker> trackerSource;
    private Provider<Dispatcher> dispatcherSource;

    /**
     * Assigns the providers in dependency order. Each factory receives the current value of the
     * fields it reads, so moving an assignment below a line that reads that field would pass null
     * into the factory.
     */
    AdsComponent2(AdsComponentImpl adsComponentImpl, AdModule what, AdsContext adsContext) {
        this.appComponent = adsComponentImpl;
        this.component = what;
        this.adRequestArgs = adsContext;
        this.pendingQueue = new PendingQueue();
        this.sessionStore = new SessionStore();
        // Draws on the parent's shared thread pool.
        this.bannerSource = Providers.of(BannerFactory.create(adsComponentImpl.appComponent.threadPool));
        // Not wrapped in Providers.of, unlike most results here. It must precede the JSON, image
        // loader, click handler and settings-based providers that read it.
        this.contextSource = SettingsFactory.create(what);
        this.jsonSource = Providers.of(JsonFactory.create(this.contextSource));
        this.imageLoader = Providers.of(ImageLoaderFactory.create(this.contextSource, adsComponentImpl.appComponent.context, this.jsonSource, Clocks.getDefault()));
        this.requestSource = Providers.of(RequestInfoFactory.create(adsComponentImpl.context, this.imageLoader));
        // Reads imageLoader and bannerSource, so it must come after the lines that set them.
        this.responseSource = Providers.of(ResponseFactory.create(this.imageLoader, this.bannerSource, (Provider) ProviderUtil.emptyProvider()));
        // Combines banner, request and response providers with the parent's cache and executor.
        // The same configSource is later reused by the four config-set providers (signals,
        // sessions, events, scripts), each also given jsonSource.
        this.configSource = Providers.of(ConfigFactory.create(this.bannerSource, this.requestSource, adsComponentImpl.appComponent.cache, this.responseSource, adsComponentImpl.appComponent.executor));
        this.signalSetSource = Providers.of(ConfigSetFactory.create(this.configSource, (Provider) ProviderUtil.emptyProvider(), this.jsonSource));
        // Built straight from the AdsContext, and shared by the context holder and the click
        // handler.
        this.creativeFactorySource = RequestFactoryFactory.create(adsContext);
        this.contextHolderSource = ContextHolderFactory.create(this.creativeFactorySource);
        this.signalListener = AdRequestsFactory.create(this.listenerHolder, this.contextHolderSource);
        // Set builders take the count of single providers, then the count of collection providers.
        this.signalSources = SetFactoryBuilder.create(1, 3).addCollection(adsComponentImpl.signalCallbackProvider).addCollection(adsComponentImpl.signalListProvider).addCollection(this.signalSetSource).add(this.signalListener).build();
        this.signalSource = Providers.of(CreativesFactory.create(this.signalSources));
        this.creativeStoreSource = CreativeStoreFactory.create(what);
        // This one creative source is shared by the four listener factories that feed the
        // creative, session, ad request and impression sets.
        this.creativeSource = Providers.of(CreativeSourceFactory.create(this.creativeStoreSource, this.contextSource, adsComponentImpl.schedulerProvider));
        this.creativeDataSource = CreativeListenerFactory.create(this.creativeSource, (Provider) ProviderUtil.emptyProvider());
        this.sessionDataSource = SessionListenerFactory.create(this.creativeSource, (Provider) ProviderUtil.emptyProvider());
        this.sessionConfigSet = Providers.of(SessionConfigSetFactory.create(this.configSource, (Provider) ProviderUtil.emptyProvider(), this.jsonSource));
        // Three singles (two parent holders and sessionDataSource) and three collections (two
        // parent tracking collections and sessionConfigSet) match create(3, 3).
        this.sessionSources = SetFactoryBuilder.create(3, 3).add(adsComponentImpl.webViewHolderProvider).add(adsComponentImpl.signalsHolderProvider).addCollection(adsComponentImpl.trackingSetProvider).addCollection(adsComponentImpl.trackingListProvider).add(this.sessionDataSource).addCollection(this.sessionConfigSet).build();
        this.sessionsSource = Providers.of(SessionAggregatorFactory.create(this.sessionSources));
        // Uses sessionsSource, so the session set and aggregator above must be built first.
        this.requestRouterSource = Providers.of(SessionsFactory.create(this.sessionsSource, this.contextSource));
        this.routerCreativeSet = RouterListenerFactory.create(adsContext, this.requestRouterSource);
        this.adWebViewSource = AdWebViewFactory.create(adsContext, adsComponentImpl.context, adsComponentImpl.webViewProvider);
        this.viewSource = ViewFactory.create(adsContext);
        this.viewTrackerSource = Providers.of(ViewTrackerFactory.create(this.adWebViewSource, adsComponentImpl.context, adsComponentImpl.appComponent.cookie, this.viewSource, Timers.getDefault()));
        this.viewTrackerListener = ViewTrackerListenerFactory.create(adsContext, this.viewTrackerSource, (Provider) ProviderUtil.emptyProvider());
        // Four singles (event callback, settings store, creative data, view tracker listener) and
        // three collections (event set, event list, router set) give create(4, 3).
        this.creativeSources = SetFactoryBuilder.create(4, 3).add(adsComponentImpl.eventCallbackProvider).addCollection(adsComponentImpl.eventSetProvider).addCollection(adsComponentImpl.eventListProvider).add(adsComponentImpl.settingsStoreProvider).add(this.creativeDataSource).addCollection(this.routerCreativeSet).add(this.viewTrackerListener).build();
        this.creativesSource = Providers.of(CreativesAggregatorFactory.create(this.creativeSources));
        this.adRequestDataSource = AdRequestListenerFactory.create(this.creativeSource, (Provider) ProviderUtil.emptyProvider());
        // Three singles (two tracking providers and adRequestDataSource) plus two parent
        // collections give create(3, 2).
        this.adRequestSources = SetFactoryBuilder.create(3, 2).add(adsComponentImpl.trackingProvider).add(adsComponentImpl.trackingHolderProvider).addCollection(adsComponentImpl.adRequestSetProvider).addCollection(adsComponentImpl.adRequestListProvider).add(this.adRequestDataSource).build();
        this.adRequestsSource = Providers.of(AdRequestsAggregatorFactory.create(this.adRequestSources));
        this.configWatcherSource = Providers.of(ConfigWatcherFactory.create(this.contextSource, adsComponentImpl.schedulerProvider));
        this.configDataSource = ConfigDataListenerFactory.create(this.configWatcherSource, (Provider) ProviderUtil.emptyProvider());
        // One parent collection and the config data listener give create(1, 1).
        this.configSources = SetFactoryBuilder.create(1, 1).addCollection(adsComponentImpl.trackingCallbackListProvider).add(this.configDataSource).build();
        this.configsSource = Providers.of(ConfigsFactory.create(this.configSources));
        this.impressionDataSource = ImpressionListenerFactory.create(this.creativeSource, (Provider) ProviderUtil.emptyProvider());
        // The click handler is shared by the click impression listener and the click event
        // listener, so one provider serves both the impression and event sets.
        this.clickHandlerSource = Providers.of(ClickHandlerFactory.create(adsComponentImpl.context, this.creativeFactorySource, this.contextSource, adsComponentImpl.appComponent.context, Timers.getDefault()));
        this.clickImpressionListener = ClickImpressionListenerFactory.create(adsContext, this.clickHandlerSource);
        this.webViewImpressionListener = WebViewImpressionListenerFactory.create(adsContext, adsComponentImpl.dataProvider, adsComponentImpl.appComponent.context, this.contextSource, adsComponentImpl.webViewProvider);
        // Seven singles (four parent logging providers plus the impression, click and web view
        // listeners) and three parent logging collections match create(7, 3).
        this.impressionSources = SetFactoryBuilder.create(7, 3).add(adsComponentImpl.loggingProvider).add(adsComponentImpl.loggingHolderProvider).add(adsComponentImpl.loggingCallbackProvider).addCollection(adsComponentImpl.loggingSetProvider).addCollection(adsComponentImpl.loggingListProvider).addCollection(adsComponentImpl.loggingCallbackListProvider).add(adsComponentImpl.loggingSessionProvider).add(this.impressionDataSource)
                .add(this.clickImpressionListener).add(this.webViewImpressionListener).build();
        this.impressionsSource = Providers.of(ImpressionsFactory.create(this.impressionSources));
        // Reads creativesSource, so it must follow the creatives aggregator. It feeds both the
        // monitor event listener and buildRenderer.
        this.creativeMonitorSource = Providers.of(CreativeMonitorFactory.create(this.creativesSource));
        this.monitorEventListener = MonitorEventListenerFactory.create(this.configHolder, this.creativeMonitorSource);
        this.eventConfigSet = Providers.of(EventConfigSetFactory.create(this.configSource, (Provider) ProviderUtil.emptyProvider(), this.jsonSource));
        this.clickEventListener = ClickEventListenerFactory.create(adsContext, this.clickHandlerSource);
        // Two collections (a parent bundle and eventConfigSet) and two singles (monitor and click
        // listeners) match create(2, 2).
        this.eventSources = SetFactoryBuilder.create(2, 2).addCollection(adsComponentImpl.bundleProviderTwo).add(this.monitorEventListener).addCollection(this.eventConfigSet).add(this.clickEventListener).build();
        this.requestFactorySource = Providers.of(RequestFactoryModule.create(this.eventSources));
        // Each of these set builders takes a single parent collection and no single providers.
        this.appEventSources = SetFactoryBuilder.create(0, 1).addCollection(adsComponentImpl.stringSetProvider).build();
        this.appEventDispatcherSource = Providers.of(AppEventDispatcherFactory.create(this.appEventSources));
        this.packageListeners = SetFactoryBuilder.create(0, 1).addCollection(adsComponentImpl.packageProvider).build();
        this.packageEventsSource = Providers.of(new PackageListenersFactory(this.packageListeners));
        // Watches the Signals aggregator. Its listener set becomes the only collection in the
        // watch event set.
        this.signalWatcherSource = Providers.of(SignalWatcherFactory.create(this.signalSource));
        this.watcherListeners = WatcherListenerFactory.create(this.signalWatcherSource);
        this.watchEventSources = SetFactoryBuilder.create(0, 1).addCollection(this.watcherListeners).build();
        this.watchEventsSource = Providers.of(WatchEventsFactory.create(this.watchEventSources));
        // Needs both the request factory and the watch events, so it comes after both chains.
        this.mediaLoaderSource = Providers.of(MediaLoaderFactory.create(this.requestFactorySource, this.watchEventsSource));
        this.creativeQueueSource = Providers.of(new CreativeQueueFactory(this.creativesSource, this.contextSource));
        // Built with a constructor rather than a create method, and is the only element of the
        // bridge set.
        this.bridgeListener = new BridgeListenerFactory(adsContext, this.creativeQueueSource);
        this.bridgeEventSources = SetFactoryBuilder.create(1, 0).add(this.bridgeListener).build();
        this.bridgeSource = Providers.of(new BridgeFactory(this.bridgeEventSources));
        this.scriptConfigSet = Providers.of(ScriptConfigSetFactory.create(this.configSource, (Provider) ProviderUtil.emptyProvider(), this.jsonSource));
        // Two collections, a parent bundle list and the script config set, with no single
        // providers.
        this.scriptEventSources = SetFactoryBuilder.create(0, 2).addCollection(adsComponentImpl.bundleListProvider).addCollection(this.scriptConfigSet).build();
        this.scriptHandlerSource = Providers.of(ScriptHandlerFactory.create(adsComponentImpl.dataProvider, this.scriptEventSources, this.contextSource));
        this.sessionManagerSource = Providers.of(SessionManagerFactory.create(this.sessionStore, adsComponentImpl.dataProvider, adsComponentImpl.appComponent.context, this.contextSource, adsComponentImpl.appComponent.sessionSettings));
        // Takes the session manager provider, so the line above must come first. It also uses the
        // pendingQueue created at the start of the constructor.
        this.pendingRequestsSource = Providers.of(PendingRequestsFactory.create(this.pendingQueue, adsComponentImpl.dataProvider, this.sessionManagerSource));
        this.cacheListener = CacheListenerFactory.create(adsContext, adsComponentImpl.appComponent.cache);
        // One parent collection plus the cache listener built just above.
        this.cacheEventSources = SetFactoryBuilder.create(1, 1).addCollection(adsComponentImpl.cacheEventProvider).add(this.cacheListener).build();
        this.cacheEventsSource = Providers.of(CacheEventsFactory.create(this.cacheEventSources));
        // Takes thirteen providers, so it must come after every chain it reads, including the
        // pending requests and cache events built just above.
        this.trackerSource = Providers.of(TrackerFactory.create(this.adRequestsSource, this.creativesSource, adsComponentImpl.timerProvider, this.requestFactorySource, adsComponentImpl.reportProvider, adsComponentImpl.appComponent.cache, this.scriptHandlerSource, this.configSource, this.pendingRequestsSource, this.signalSource, this.sessionManagerSource, adsComponentImpl.clockProvider, this.cacheEventsSource));
        Provider provider = adsComponentImpl.reportProvider;
        // Takes nine providers. The parent's report provider is passed sixth, through the raw
        // local variable.
        this.dispatcherSource = Providers.of(new DispatcherFactory(this.adRequestsSource, this.sessionsSource, this.creativesSource, this.impressionsSource, this.packageEventsSource, provider, this.appEventDispatcherSource, this.requestFactorySource, this.bridgeSource));
    }

    /**
     * Hands out whatever the signal provider's get() returns. The other getters below follow the
     * same pattern with their own providers.
     */
    @Override
    public final Signals getSignals() {
        return this.signalSource.get();
    }

    @Override
    public final Creatives getCreatives() {
        return this.creativesSource.get();
    }

    @Override
    public final AdRequests getAdRequests() {
        return this.adRequestsSource.get();
    }

    @Override
    public final Sessions getSessions() {
        return this.sessionsSource.get();
    }

    @Override
    public final Configs getConfigs() {
        return this.configsSource.get();
    }

    /**
     * Calls get() on seven providers in argument order. The parent's report provider result is
     * cast to Reporter.
     */
    @Override
    public final Snapshot buildSnapshot() {
        return new Snapshot(this.adRequestsSource.get(), this.sessionsSource.get(), this.creativesSource.get(), this.impressionsSource.get(), (Reporter) this.appComponent.reportProvider.get(), this.requestFactorySource.get(), this.appEventDispatcherSource.get());
    }

    /**
     * Mixes three sources of input: values pulled directly from the module and the AdsContext,
     * results of this graph's providers, and parent providers cast to Context, TimingTracker and
     * SettingsData. SettingsFactory.provide is called twice on the same module for two separate
     * arguments.
     */
    @Override
    public final Renderer buildRenderer() {
        // The tracked views wrap a view tracker fetched at call time from viewTrackerSource.
        return RendererBuilder.create(new RendererArgs(CreativeStoreFactory.provide(this.component), SettingsFactory.provide(this.component), this.signalSource.get(), this.impressionsSource.get(), ReportModule.create(this.component)), (Context) this.appComponent.dataProvider.get(), this.adRequestArgs.getArgs(),
                AdViewFactory.create(this.adRequestArgs), new TrackedViews(zzdan.zzae(TrackedViewFactory.create(this.adRequestArgs, this.viewTrackerSource.get()))), this.packageEventsSource.get(), (TimingTracker) this.appComponent.timerProvider.get(), this.creativeMonitorSource.get(),
                SettingsFactory.provide(this.component), (SettingsData) this.appComponent.appComponent.webView.get());
    }

    @Override
    public final RequestFactory getRequestFactory() {
        return this.requestFactorySource.get();
    }

    @Override
    public final MediaLoader getMediaLoader() {
        return this.mediaLoaderSource.get();
    }

    @Override
    public final Bridge getBridge() {
        return this.bridgeSource.get();
    }

    @Override
    public final Tracker getTracker() {
        return this.trackerSource.get();
    }

    @Override
    public final Dispatcher getDispatcher() {
        return this.dispatcherSource.get();
    }
}
