/*
 * Wires the objects for one request whose ad is shown in a view. It follows the request-tracking
 * pattern and adds view-specific pieces: a ViewAd taken from the AdViewModule, interaction and
 * tracking listeners, and a renderer that has to refer back to the ad loader. The constructor
 * builds providers in dependency order and closes that renderer-loader cycle with a
 * DelegateProvider, whose target is set once the loader provider exists. The getters return
 * provider values. createRequestData and createAdProvider instead rebuild the response-listener
 * set through createAdResponseSet on every call. createDataBridge combines four info objects with
 * the event reporter.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ads.zzdan;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Implements AbstractViewComponent. Besides the request getters it adds getWebViewInfo and
 * createDataBridge.
 */
final class AdViewComponent extends AbstractViewComponent {

    private final RendererComponent2 parentComponent;

    /**
     * A ViewAdRequestModule, used only to turn the ViewAd listener source into a request-info
     * entry (provider11).
     */
    private final ViewAdRequestModule scopeHolder;
    private Provider<TimeSource> provider;
    private Provider<RequestParams> provider2;
    private Provider<JSONObject> provider3;
    private Provider<AdConfig> provider4;
    private Provider<LoadTracker> provider5;
    private Provider<ImpressionTracker> provider6;
    private Provider<EventReporter> provider7;
    private Provider<Set<ListenerEntry<RequestInfoListener>>> provider8;
    private Provider<ViewAd> provider9;
    private Provider<ViewAdListenerSource> provider10;
    private Provider<ListenerEntry<RequestInfoListener>> provider11;
    private Provider<Set<ListenerEntry<RequestInfoListener>>> provider12;
    private Provider<RequestInfo> provider13;
    private Provider<Targeting> provider14;
    private Provider<StateListener> provider15;
    private Provider<ListenerEntry<AdLoaderListener>> provider16;
    private Provider<Set<ListenerEntry<AdLoaderListener>>> provider17;
    private Provider<AdLoaderInfo> provider18;
    private Provider<ListenerEntry<SignalListener>> provider19;
    private Provider<Set<ListenerEntry<SignalListener>>> provider20;
    private Provider<SignalInfo> provider21;
    private Provider<ViewInteraction> provider22;
    private Provider<ListenerEntry<StorageListener>> provider23;
    private Provider<ListenerEntry<StorageListener>> provider24;
    private Provider<Set<ListenerEntry<StorageListener>>> provider25;
    private Provider<Set<ListenerEntry<StorageListener>>> provider26;
    private Provider<StorageInfo> provider27;
    private Provider<ViewState> provider28;
    private Provider<ListenerEntry<ViewListener>> provider29;
    private Provider<Set<ListenerEntry<ViewListener>>> provider30;
    private Provider<ViewInfo> provider31;
    private final RequestModule appContext;
    private Provider<Set<ListenerEntry<MetadataListener>>> provider32;
    private Provider<MetadataInfo> provider33;
    private Provider<AdInteraction> provider34;
    private Provider<ClickForwarder> provider35;
    private Provider<ListenerEntry<ImpressionListener>> provider36;
    private Provider<Set<ListenerEntry<ImpressionListener>>> provider37;
    private Provider<ImpressionInfo> provider38;
    private Provider<Set<ListenerEntry<Overlay.Listener>>> provider39;
    private Provider<OverlayInfo> provider40;
    private Provider<Set<ListenerEntry<AdResponseListener>>> provider41;
    private Provider<ListenerEntry<AdResponseListener>> provider42;
    private Provider<AdResponseSet> provider43;
    private Provider<String> provider44;
    private Provider<AdRequestState> provider45;
    private Provider<AdSlot> provider46;
    private Provider<View> provider47;
    private Provider<AdLayout> provider48;
    private Provider<AdRenderer> provider49;
    /**
     * Passed to most view-specific factories in the constructor. createAdResponseSet and
     * createAdProvider also read it directly.
     */
    private final AdViewModule moduleHolder;
    /**
     * Raw Provider for the loader implementation; ViewAdLoaderFactory wraps it, together with the
     * module, into provider51.
     */
    private Provider provider50;
    private Provider<ViewAdLoader> provider51;
    private Provider<Set<ListenerEntry<AdResponseListener>>> provider52;
    private Provider<Set<ListenerEntry<WebViewListener>>> provider53;
    private Provider<AdTracker> provider54;
    private Provider<TrackingListener> provider55;
    private Provider<ListenerEntry<WebViewListener>> provider56;
    private Provider<Set<ListenerEntry<WebViewListener>>> provider57;
    private Provider<ListenerEntry<AdResponseListener>> provider58;
    private Provider<Set<ListenerEntry<WebViewListener>>> provider59;
    private Provider<WebViewInfo> provider60;
    private Provider<WebViewLoader> provider61;
    private Provider<WebViewHolder> provider62;
    private Provider<ListenerEntry<AppEventListener>> provider63;
    private Provider<Set<ListenerEntry<AppEventListener>>> provider64;
    private Provider<AppEventInfo> provider65;
    private Provider<SchedulerInfo> provider66;
    private Provider<ListenerEntry<AdResponseListener>> provider67;
    private final WebViewLoaderModule viewHelperHolder;
    /**
     * A ClickModule, used only for the click-forwarding impression listener entry.
     */
    private final ClickModule providerHolder;
    private final WebViewHolderModule helperHolder;

    /**
     * Assigns every field before any later line reads it, since each factory receives the field's
     * value at that moment. Field numbers do not follow build order: provider58 and provider67 are
     * assigned just before provider52, because that set includes them.
     */
    AdViewComponent(final RendererComponent2 parent, final RequestModule context, final AdViewModule module) {
        super();
        scopeHolder = new ViewAdRequestModule();
        parentComponent = parent;
        moduleHolder = module;
        appContext = context;
        providerHolder = new ClickModule();
        helperHolder = new WebViewHolderModule();
        viewHelperHolder = new WebViewLoaderModule();
        provider = Providers.cached(TimeSourceFactory.create(parentComponent.parentComponent.clockProvider));
        provider2 = RequestParamsFactory.create(context);
        provider3 = Providers.cached(RequestJsonFactory.create(provider2));
        // Same chain of params, JSON and config as for a plain request, but with
        // ViewConfigOptionsFactory as the options source.
        provider4 = Providers.cached(AdConfigFactory.create(provider2, parentComponent.parentComponent.appInfoProvider, provider3, ViewConfigOptionsFactory.create()));
        provider5 = Providers.cached(LoadTrackerFactory.create(parentComponent.loadStateProvider, provider4));
        provider6 = Providers.cached(ImpressionTrackerFactory.create(provider4, provider, (Provider) ExecutorFactory.create()));
        provider7 = Providers.cached(EventReporterFactory.create(provider, provider5, parentComponent.parentComponent.executorProvider, provider6, parentComponent.parentComponent.eventSinkProvider));
        provider8 = Providers.cached(RequestInfoListenersFactory.create(provider7, (Provider) ExecutorFactory.create(), provider3));
        // The ViewAd from the module feeds three consumers: the listener source on the next line,
        // the view interaction (provider22) and the loader implementation (provider50).
        provider9 = new ViewAdFactory(module);
        provider10 = ViewAdListenerSourceFactory.create(provider9);
        provider11 = ViewAdRequestListenerFactory.create(scopeHolder, provider10);
        // Counts (1, 3): the ViewAd request entry is the one single add, after two parent
        // collections and the event-reporter listeners.
        provider12 = SetFactoryBuilder.create(1, 3).addAll(parentComponent.baseRequestListeners).addAll(parentComponent.extraRequestListeners).addAll(provider8).add(provider11).build();
        provider13 = Providers.cached(RequestInfoFactory.create(provider12));
        provider14 = TargetingFactory.create(context);
        provider15 = Providers.cached(StateListenerFactory.create(provider14, provider2, parentComponent.sessionProvider));
        provider16 = StateAdLoaderListenerFactory.create(provider15, (Provider) ExecutorFactory.create());
        provider17 = SetFactoryBuilder.create(2, 2).add(parentComponent.adLoaderListener).addAll(parentComponent.baseAdLoaderListeners).addAll(parentComponent.extraAdLoaderListeners).add(provider16).build();
        provider18 = Providers.cached(AdLoaderInfoFactory.create(provider17));
        provider19 = StateSignalListenerFactory.create(provider15, (Provider) ExecutorFactory.create());
        provider20 = SetFactoryBuilder.create(3, 2).add(parentComponent.primarySignalListener).add(parentComponent.secondarySignalListener).addAll(parentComponent.baseSignalListeners).addAll(parentComponent.extraSignalListeners).add(provider19).build();
        provider21 = Providers.cached(SignalInfoFactory.create(provider20));
        // View interaction is built from the parent load state, the ViewAd, params and app info.
        // The module turns it into both a storage entry (provider23) and a response entry
        // (provider42).
        provider22 = Providers.cached(new ViewInteractionFactory(parentComponent.loadStateProvider, provider9, provider2, parentComponent.parentComponent.appInfoProvider));
        provider23 = new ViewInteractionStorageListenerFactory(module, provider22);
        provider24 = StateStorageListenerFactory.create(provider15, (Provider) ExecutorFactory.create());
        provider25 = Providers.cached(StorageListenersFactory.create(provider7, (Provider) ExecutorFactory.create(), provider3));
        // Counts (4, 3). The singles are two parent listeners, the view-interaction entry and the
        // state entry. The collections are two parent sets and the event-reporter storage
        // listeners.
        provider26 = SetFactoryBuilder.create(4, 3).add(parentComponent.primaryStorageListener).add(parentComponent.secondaryStorageListener).addAll(parentComponent.baseStorageListeners).addAll(parentComponent.extraStorageListeners).add(provider23).add(provider24).addAll(provider25).build();
        provider27 = Providers.cached(StorageInfoFactory.create(provider26));
        provider28 = Providers.cached(ViewStateFactory.create(provider2, parentComponent.sessionProvider));
        provider29 = ViewStateListenerFactory.create(provider28, (Provider) ExecutorFactory.create());
        provider30 = SetFactoryBuilder.create(1, 1).addAll(parentComponent.viewListeners).add(provider29).build();
        provider31 = Providers.cached(ViewInfoFactory.create(provider30));
        provider32 = SetFactoryBuilder.create(0, 1).addAll(parentComponent.metadataListeners).build();
        provider33 = Providers.cached(MetadataInfoFactory.create(provider32));
        provider34 = Providers.cached(AdInteractionFactory.create(provider2, provider27, provider33));
        provider35 = Providers.cached(ClickForwarderFactory.create(provider18));
        provider36 = ClickForwarderListenerFactory.create(providerHolder, provider35);
        provider37 = SetFactoryBuilder.create(1, 1).addAll(parentComponent.impressionListeners).add(provider36).build();
        provider38 = Providers.cached(ImpressionInfoFactory.create(provider37));
        provider39 = SetFactoryBuilder.create(0, 1).addAll(parentComponent.overlayListeners).build();
        provider40 = Providers.cached(OverlayInfoFactory.create(provider39));
        // Ad interaction (provider34) supplies a collection of response listeners, while view
        // interaction supplies a single one on the next line.
        provider41 = new ViewInteractionListenersFactory(module, provider34);
        provider42 = new ViewInteractionResponseListenerFactory(module, provider22);
        provider58 = new ViewResponseListenerFactory(module, parentComponent.contextProvider, parentComponent.parentComponent.appInfoProvider, provider2, parentComponent.requestSourceProvider);
        provider67 = StateResponseListenerFactory.create(provider15, (Provider) ExecutorFactory.create());
        // Eleven contributions, 7 single and 4 collections. createAdResponseSet repeats them by
        // hand in this same order, so a change here has a counterpart there.
        provider52 = SetFactoryBuilder.create(7, 4).add(parentComponent.taskHolder).add(parentComponent.taskProvider).add(parentComponent.responseListener).addAll(parentComponent.baseResponseListeners).addAll(parentComponent.coreResponseListeners).addAll(parentComponent.coreStatusListeners).add(parentComponent.statusProvider).addAll(provider41).add(provider42).add(provider58).add(provider67).build();
        provider43 = new ViewAdResponseSetFactory(module, provider52);
        provider44 = AdUnitIdFactory.create(context);
        // Bundles targeting, params, request info, the response set and the ad unit id.
        // createAdProvider builds these same five values itself rather than reading this provider.
        provider45 = AdRequestStateFactory.create(provider14, provider2, provider13, provider43, provider44);
        provider46 = new AdSlotFactory(module);
        provider47 = new AdViewFactory(module);
        provider48 = new AdLayoutFactory(module);
        // Empty when created. The loader implementation needs the renderer and the renderer needs
        // the loader, so this placeholder lets provider50 be built first.
        provider49 = new DelegateProvider<>();
        // Arguments in order: request state, context, slot, view, ViewAd, layout, parent view
        // config, view info, the renderer placeholder and the executor. createAdProvider passes
        // the same ten in the same order.
        provider50 = new ViewAdLoaderImplFactory(provider45, parentComponent.contextProvider, provider46, provider47, provider9, provider48, parentComponent.viewConfigProvider, provider31, provider49, parentComponent.parentComponent.executorProvider);
        provider51 = new ViewAdLoaderFactory(module, provider50);
        // The renderer depends on the ad loader above, so its provider is filled in only now.
        DelegateProvider.setDelegate(provider49, new AdRendererFactory(parentComponent.contextProvider, parentComponent.rendererSettingsProvider, parentComponent.requestSourceProvider, provider51));
        provider53 = new ViewInteractionWebViewListenersFactory(module, provider34);
        // The ad tracker uses the parent load state and request source. The tracking listener
        // built on it is wrapped by the module into a web view entry (provider56) with its own
        // executor provider.
        provider54 = new AdTrackerFactory(module, parentComponent.loadStateProvider, parentComponent.requestSourceProvider);
        provider55 = Providers.cached(new TrackingListenerFactory(provider54));
        provider56 = new TrackingWebViewListenerFactory(module, provider55, (Provider) ExecutorFactory.create());
        provider57 = Providers.cached(WebViewListenersFactory.create(provider7, (Provider) ExecutorFactory.create(), provider3));
        // Counts (1, 3): the tracking entry is the only single add among the web view listeners.
        // The collections are the parent listeners, the interaction listeners and the
        // event-reporter listeners.
        provider59 = SetFactoryBuilder.create(1, 3).addAll(parentComponent.webViewListeners).addAll(provider53).add(provider56).addAll(provider57).build();
        provider60 = Providers.cached(WebViewInfoFactory.create(parentComponent.contextProvider, provider59, provider2));
        provider61 = Providers.cached(WebViewLoaderFactory.create(viewHelperHolder, parentComponent.contextProvider, parentComponent.parentComponent.appInfoProvider, provider2, parentComponent.parentComponent.webViewSettingsProvider));
        provider62 = Providers.cached(WebViewHolderFactory.create(helperHolder, parentComponent.contextProvider, provider61));
        // The module wraps the parent's app event source into one entry, which gives the (1, 1)
        // set below.
        provider63 = new ViewAppEventListenerFactory(module, parentComponent.appEventSourceProvider);
        provider64 = SetFactoryBuilder.create(1, 1).addAll(parentComponent.appEventListeners).add(provider63).build();
        provider65 = Providers.cached(AppEventInfoFactory.create(provider64));
        // Takes the same thirteen kinds of input as the request component's scheduler, drawn from
        // this component's providers, so it is assigned last.
        provider66 = Providers.cached(SchedulerInfoFactory.create(provider21, provider18, parentComponent.timerProvider, provider38, parentComponent.errorSource, parentComponent.parentComponent.executorProvider, provider60, provider7, provider62, provider13, provider61, parentComponent.eventSettingsProvider, provider65));
    }

    /**
     * Builds a new response set on every call by calling get or provide on each contribution
     * immediately. zzdan.zzdt is given 11, equal to the seven add and four addAll calls that
     * follow, and the casts to SetBuilder keep the chain typed. Each position matches provider52,
     * except that parentComponent.getRendererSet() stands where provider52 uses
     * baseResponseListeners.
     */
    private AdResponseSet createAdResponseSet() {
        return ViewAdResponseSetFactory.provide(moduleHolder,
                ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) ((SetBuilder) zzdan.zzdt(11)
                .add((ListenerEntry) parentComponent.taskHolder.get()))
                .add((ListenerEntry) parentComponent.taskProvider.get()))
                .add((ListenerEntry) parentComponent.responseListener.get()))
                .addAll(parentComponent.getRendererSet()))
                .addAll(CoreResponseListenersFactory.provide(parentComponent.coreModule)))
                .addAll(CoreStatusListenersFactory.provide(parentComponent.coreModule)))
                .add((ListenerEntry) parentComponent.statusProvider.get()))
                .addAll(ViewInteractionListenersFactory.provide(moduleHolder, provider34.get())))
                .add(ViewInteractionResponseListenerFactory.provide(moduleHolder, provider22.get())))
                .add(ViewResponseListenerFactory.provide(moduleHolder, (Context) parentComponent.contextProvider.get(), AppInfoFactory.provide(parentComponent.parentComponent.appModule), RequestParamsFactory.provide(appContext), RequestSourceFactory.provide(parentComponent.request))))
                .add(StateResponseListenerFactory.provide(provider15.get(), ExecutorFactory.provide())))
                .build());
    }

    @Override
    public final RequestInfo getRequestInfo() {
        return provider13.get();
    }

    @Override
    public final AdLoaderInfo getAdLoaderInfo() {
        return provider18.get();
    }

    @Override
    public final SignalInfo getSignalInfo() {
        return provider21.get();
    }

    @Override
    public final StorageInfo getStorageInfo() {
        return provider27.get();
    }

    @Override
    public final ViewInfo getViewInfo() {
        return provider31.get();
    }

    @Override
    public final RequestData createRequestData() {
        return new RequestData(provider21.get(), provider27.get(), provider18.get(), createAdResponseSet(), (ErrorInfo) parentComponent.errorSource.get(), provider38.get(), provider40.get());
    }

    @Override
    public final ViewAdLoader createAdProvider() {
        return ViewAdLoaderFactory.provide(moduleHolder, ViewAdLoaderImplFactory.provide(new AdRequestState(TargetingFactory.provide(appContext), RequestParamsFactory.provide(appContext), provider13.get(), createAdResponseSet(), AdUnitIdFactory.provide(appContext)), (Context) parentComponent.contextProvider.get(), AdSlotFactory.provide(moduleHolder), AdViewFactory.provide(moduleHolder), moduleHolder.provideViewAd(), AdLayoutFactory.provide(moduleHolder), ViewConfigFactory.provide(parentComponent.viewModule), provider31.get(), Providers.lazy(provider49), (Executor) parentComponent.parentComponent.executorProvider.get()));
    }

    @Override
    public final SchedulerInfo getSchedulerInfo() {
        return provider66.get();
    }

    @Override
    public final WebViewInfo getWebViewInfo() {
        return provider60.get();
    }

    @Override
    public final DataBridge createDataBridge() {
        return DataBridgeFactory.provide(provider21.get(), provider27.get(), provider31.get(), provider60.get(), provider7.get());
    }
}
