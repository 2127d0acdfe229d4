/*
 * Wires together the objects that track and report one ad request. The constructor builds a chain
 * of providers in dependency order: each factory gets providers made earlier in the same
 * constructor, or providers taken from the parent RendererComponent and its own parentComponent.
 * Each listener set merges the parent's contributions with listeners made here, and each set feeds
 * an info object that a getter returns. createRequestData and createAdProvider read several of
 * these providers when they are called, so they rely on the constructor having finished. The
 * RequestModule and RequestAdModule passed in are kept, and createAdProvider reads them again.
 */
package app.ads;

import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the accessors and factory methods of AbstractRequestComponent. Each getter returns
 * the value of exactly one provider field.
 */
final class AdRequestComponent extends AbstractRequestComponent {

    /**
     * Parent graph. Its fields, and those of its own parentComponent (clock, app info, executor,
     * event sink, web view settings), are inputs here rather than objects built by this class.
     */
    private final RendererComponent parentComponent;
    /**
     * Holds a ClickModule, not a scope. It is created in the constructor and used only to build
     * the click-forwarding impression listener entry.
     */
    private final ClickModule scopeHolder;
    /**
     * The constructor hands it to the interaction listener factories (provider30, provider40).
     * Each createAdProvider call reads its callback, options, loader and extras again.
     */
    private final RequestAdModule moduleHolder;
    private Provider<TimeSource> provider;
    private Provider<RequestParams> provider2;
    private Provider<JSONObject> provider3;
    private Provider<AdConfig> provider4;
    private Provider<LoadTracker> provider5;
    private Provider<ImpressionTracker> provider6;
    private Provider<EventReporter> provider7;
    private Provider<Set<ListenerEntry<RequestInfoListener>>> provider8;
    private Provider<Set<ListenerEntry<RequestInfoListener>>> provider9;
    private Provider<RequestInfo> provider10;
    private Provider<Targeting> provider11;
    private Provider<StateListener> provider12;
    private Provider<ListenerEntry<AdLoaderListener>> provider13;
    private Provider<Set<ListenerEntry<AdLoaderListener>>> provider14;
    private Provider<AdLoaderInfo> provider15;
    private Provider<ListenerEntry<SignalListener>> provider16;
    private Provider<Set<ListenerEntry<SignalListener>>> provider17;
    private Provider<SignalInfo> provider18;
    private Provider<ListenerEntry<StorageListener>> provider19;
    private Provider<Set<ListenerEntry<StorageListener>>> provider20;
    private Provider<Set<ListenerEntry<StorageListener>>> provider21;
    private Provider<StorageInfo> provider22;
    private Provider<ViewState> provider23;
    private Provider<ListenerEntry<ViewListener>> provider24;
    private Provider<Set<ListenerEntry<ViewListener>>> provider25;
    private Provider<ViewInfo> provider26;
    /**
     * The constructor builds params, targeting and the request JSON from it. Each createAdProvider
     * call rebuilds targeting, params and the ad unit id from it directly, without going through
     * the providers.
     */
    private final RequestModule appContext;
    private Provider<Set<ListenerEntry<MetadataListener>>> provider27;
    private Provider<MetadataInfo> provider28;
    private Provider<AdInteraction> provider29;
    private Provider<Set<ListenerEntry<AdResponseListener>>> provider30;
    private Provider<ListenerEntry<AdResponseListener>> provider31;
    private Provider<Set<ListenerEntry<AdResponseListener>>> provider32;
    private Provider<AdResponseSet> provider33;
    private Provider<ClickForwarder> provider34;
    private Provider<ListenerEntry<ImpressionListener>> provider35;
    private Provider<Set<ListenerEntry<ImpressionListener>>> provider36;
    private Provider<ImpressionInfo> provider37;
    private Provider<Set<ListenerEntry<Overlay.Listener>>> provider38;
    private Provider<OverlayInfo> provider39;
    private Provider<Set<ListenerEntry<WebViewListener>>> provider40;
    private Provider<Set<ListenerEntry<WebViewListener>>> provider41;
    private Provider<Set<ListenerEntry<WebViewListener>>> provider42;
    private Provider<WebViewInfo> provider43;
    private Provider<WebViewLoader> provider44;
    private Provider<WebViewHolder> provider45;
    private Provider<Set<ListenerEntry<AppEventListener>>> provider46;
    private Provider<AppEventInfo> provider47;
    private Provider<SchedulerInfo> provider48;
    /**
     * Created per component and passed only to the web view loader factory, as providerHolder is
     * only to the web view holder factory.
     */
    private final WebViewLoaderModule helperHolder;
    private final WebViewHolderModule providerHolder;

    /**
     * Assigns every provider field before any later line reads it. Java passes a field's current
     * value, so moving a line above the assignment of a provider it uses would hand null to that
     * factory. Most trackers and info objects are wrapped in Providers.cached. Params, targeting,
     * the listener-entry factories and the set builders are stored unwrapped.
     */
    AdRequestComponent(final RendererComponent parent, final RequestModule context, final RequestAdModule module) {
        super();
        scopeHolder = new ClickModule();
        parentComponent = parent;
        appContext = context;
        moduleHolder = module;
        providerHolder = new WebViewHolderModule();
        helperHolder = new WebViewLoaderModule();
        // The clock comes from the grandparent graph. This one time source feeds both the
        // impression tracker and the event reporter.
        provider = Providers.cached(TimeSourceFactory.create(parentComponent.parentComponent.clockProvider));
        provider2 = RequestParamsFactory.create(context);
        provider3 = Providers.cached(RequestJsonFactory.create(provider2));
        // Request config combines params, app info, the request JSON and
        // RequestConfigOptionsFactory. The view component uses ViewConfigOptionsFactory at this
        // point instead.
        provider4 = Providers.cached(AdConfigFactory.create(provider2, parentComponent.parentComponent.appInfoProvider, provider3, RequestConfigOptionsFactory.create()));
        provider5 = Providers.cached(LoadTrackerFactory.create(parentComponent.loadStateProvider, provider4));
        provider6 = Providers.cached(ImpressionTrackerFactory.create(provider4, provider, (Provider) ExecutorFactory.create()));
        // The event reporter takes the time source, the load tracker and the impression tracker.
        // It is later passed to the request, storage and web view listener-set factories and to
        // the scheduler.
        provider7 = Providers.cached(EventReporterFactory.create(provider, provider5, parentComponent.parentComponent.executorProvider, provider6, parentComponent.parentComponent.eventSinkProvider));
        provider8 = Providers.cached(RequestInfoListenersFactory.create(provider7, (Provider) ExecutorFactory.create(), provider3));
        // Each SetFactoryBuilder.create gets the number of single add calls that follow, then the
        // number of addAll calls. Here that is 0 and 3: two parent collections plus the
        // event-reporter listeners. Adding a contribution changes these counts.
        provider9 = SetFactoryBuilder.create(0, 3).addAll(parentComponent.baseRequestListeners).addAll(parentComponent.extraRequestListeners).addAll(provider8).build();
        provider10 = Providers.cached(RequestInfoFactory.create(provider9));
        provider11 = TargetingFactory.create(context);
        // This one state listener, built from targeting, params and the parent session, is wrapped
        // into entries for the ad loader, signal, storage and response sets. Each entry gets its
        // own ExecutorFactory provider.
        provider12 = Providers.cached(StateListenerFactory.create(provider11, provider2, parentComponent.sessionProvider));
        provider13 = StateAdLoaderListenerFactory.create(provider12, (Provider) ExecutorFactory.create());
        // Counts (2, 2): the parent's single ad-loader listener, two parent collections, then the
        // state entry.
        provider14 = SetFactoryBuilder.create(2, 2).add(parentComponent.adLoaderListener).addAll(parentComponent.baseAdLoaderListeners).addAll(parentComponent.extraAdLoaderListeners).add(provider13).build();
        provider15 = Providers.cached(AdLoaderInfoFactory.create(provider14));
        provider16 = StateSignalListenerFactory.create(provider12, (Provider) ExecutorFactory.create());
        provider17 = SetFactoryBuilder.create(3, 2).add(parentComponent.primarySignalListener).add(parentComponent.secondarySignalListener).addAll(parentComponent.baseSignalListeners).addAll(parentComponent.extraSignalListeners).add(provider16).build();
        provider18 = Providers.cached(SignalInfoFactory.create(provider17));
        provider19 = StateStorageListenerFactory.create(provider12, (Provider) ExecutorFactory.create());
        provider20 = Providers.cached(StorageListenersFactory.create(provider7, (Provider) ExecutorFactory.create(), provider3));
        // Storage counts 3 singles (two parent listeners and the state entry) and 3 collections
        // (two parent sets and the event-reporter storage listeners).
        provider21 = SetFactoryBuilder.create(3, 3).add(parentComponent.primaryStorageListener).add(parentComponent.secondaryStorageListener).addAll(parentComponent.baseStorageListeners).addAll(parentComponent.extraStorageListeners).add(provider19).addAll(provider20).build();
        provider22 = Providers.cached(StorageInfoFactory.create(provider21));
        provider23 = Providers.cached(ViewStateFactory.create(provider2, parentComponent.sessionProvider));
        provider24 = ViewStateListenerFactory.create(provider23, (Provider) ExecutorFactory.create());
        provider25 = SetFactoryBuilder.create(1, 1).addAll(parentComponent.viewListeners).add(provider24).build();
        provider26 = Providers.cached(ViewInfoFactory.create(provider25));
        provider27 = SetFactoryBuilder.create(0, 1).addAll(parentComponent.metadataListeners).build();
        provider28 = Providers.cached(MetadataInfoFactory.create(provider27));
        // Ad interaction reads params, storage info and metadata info, so provider22 and
        // provider28 must already be assigned. The module then turns it into both the response and
        // the web view interaction listener collections.
        provider29 = Providers.cached(AdInteractionFactory.create(provider2, provider22, provider28));
        provider30 = new RequestInteractionListenersFactory(module, provider29);
        provider31 = StateResponseListenerFactory.create(provider12, (Provider) ExecutorFactory.create());
        // Counts (5, 4). The 5 singles are three parent singles, the parent status entry and the
        // state entry. The 4 collections are three parent collections and the module's interaction
        // listeners.
        provider32 = SetFactoryBuilder.create(5, 4).add(parentComponent.taskHolder).add(parentComponent.taskProvider).add(parentComponent.responseListener).addAll(parentComponent.baseResponseListeners).addAll(parentComponent.coreResponseListeners).addAll(parentComponent.coreStatusListeners).add(parentComponent.statusProvider).addAll(provider30).add(provider31).build();
        provider33 = Providers.cached(AdResponseSetFactory.create(provider32));
        // Click forwarding reads ad loader info, and its listener entry joins the parent
        // impression listeners in the (1, 1) set below.
        provider34 = Providers.cached(ClickForwarderFactory.create(provider15));
        provider35 = ClickForwarderListenerFactory.create(scopeHolder, provider34);
        provider36 = SetFactoryBuilder.create(1, 1).addAll(parentComponent.impressionListeners).add(provider35).build();
        provider37 = Providers.cached(ImpressionInfoFactory.create(provider36));
        provider38 = SetFactoryBuilder.create(0, 1).addAll(parentComponent.overlayListeners).build();
        provider39 = Providers.cached(OverlayInfoFactory.create(provider38));
        provider40 = new RequestInteractionWebViewListenersFactory(module, provider29);
        provider41 = Providers.cached(WebViewListenersFactory.create(provider7, (Provider) ExecutorFactory.create(), provider3));
        provider42 = SetFactoryBuilder.create(0, 3).addAll(parentComponent.webViewListeners).addAll(provider40).addAll(provider41).build();
        provider43 = Providers.cached(WebViewInfoFactory.create(parentComponent.contextProvider, provider42, provider2));
        // The web view loader and holder are built from separate modules but take the same parent
        // context provider. The holder factory also receives the loader provider.
        provider44 = Providers.cached(WebViewLoaderFactory.create(helperHolder, parentComponent.contextProvider, parentComponent.parentComponent.appInfoProvider, provider2, parentComponent.parentComponent.webViewSettingsProvider));
        provider45 = Providers.cached(WebViewHolderFactory.create(providerHolder, parentComponent.contextProvider, provider44));
        provider46 = SetFactoryBuilder.create(0, 1).addAll(parentComponent.appEventListeners).build();
        provider47 = Providers.cached(AppEventInfoFactory.create(provider46));
        // Scheduler info takes thirteen inputs: signal, ad loader, impression, web view, request
        // and app event infos; the event reporter; the web view loader and holder; and the parent
        // timer, error source, executor and event settings. Because of this it is assigned last.
        provider48 = Providers.cached(SchedulerInfoFactory.create(provider18, provider15, parentComponent.timerProvider, provider37, parentComponent.errorSource, parentComponent.parentComponent.executorProvider, provider43, provider7, provider45, provider10, provider44, parentComponent.eventSettingsProvider, provider47));
    }

    @Override
    public final RequestInfo getRequestInfo() {
        return provider10.get();
    }

    @Override
    public final AdLoaderInfo getAdLoaderInfo() {
        return provider15.get();
    }

    @Override
    public final SignalInfo getSignalInfo() {
        return provider18.get();
    }

    @Override
    public final StorageInfo getStorageInfo() {
        return provider22.get();
    }

    @Override
    public final ViewInfo getViewInfo() {
        return provider26.get();
    }

    @Override
    public final RequestData createRequestData() {
        return new RequestData(provider18.get(), provider22.get(), provider15.get(), provider33.get(), (ErrorInfo) parentComponent.errorSource.get(), provider37.get(), provider39.get());
    }

    @Override
    public final RequestAdLoader createAdProvider() {
        return RequestAdLoaderFactory.provide(new AdRequestState(TargetingFactory.provide(appContext), RequestParamsFactory.provide(appContext), provider10.get(), provider33.get(), AdUnitIdFactory.provide(appContext)), NullChecks.requireNonNull(moduleHolder.provideCallback(), "Cannot return null from a non-@Nullable @Provides method"), moduleHolder.provideOptions(), NullChecks.requireNonNull(moduleHolder.provideLoader(), "Cannot return null from a non-@Nullable @Provides method"), moduleHolder.provideExtras());
    }

    @Override
    public final SchedulerInfo getSchedulerInfo() {
        return provider48.get();
    }
}
