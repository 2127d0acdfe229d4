/*
 * Builds the renderer-level graph of providers from an AppComponent and a set of modules, then
 * hands out objects assembled from it. The constructor assigns the provider fields in dependency
 * order, so each factory receives references to providers already assigned above it, and many also
 * draw on holders exposed by the app component. Request and response providers feed the
 * initializer, presenter and observer entries. A large set of signal sources is collected into a
 * bundle future that flows into the renderer module set and the ad config. getRequestHandler and
 * createRenderer read values from these providers, and createSession hands this component to a new
 * AdRequestComponent.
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
 * The only modules kept in fields are those that methods outside the constructor read again:
 * clock, storage, config, thread and lifecycle; the executor, logger and app modules are used only
 * while wiring.
 */
final class RendererComponent extends BaseRendererComponent {
    private final ClockModule clockModule;
    private final StorageModule storageModule;
    final AppComponent appComponent;
    private final LifecycleModule lifecycleModule;
    private final ConfigModule configModule;
    private final ThreadModule threadModule;
    private Provider<String> appIdProvider;
    private Provider<ThreadInfo> threadProvider;
    /**
     * Package-private, like applicationContext, frameworkProvider, rendererSetProvider and the
     * listener-set fields further down, so other classes in app.ads can read them from this
     * component.
     */
    Provider<Context> contextProvider;
    private Provider<AdCache> cacheProvider;
    private Provider<AdHandler> handlerProvider;
    private Provider<ListenerEntry<InitializationListener>> initializerProvider;
    private Provider<String> adUnitIdProvider;
    private Provider<String> userAgentProvider;
    private Provider<AdRequest> requestProvider;
    private Provider<RequestInfo> requestInfoProvider;
    private Provider<AdResponse> responseProvider;
    private Provider<ListenerEntry<InitializationListener>> rendererInitializer;
    private Provider<CookieStore> cookieStoreProvider;
    private Provider<CookieRegistry> cookieFactoryProvider;
    private Provider<ListenerEntry<InitializationListener>> loggerInitializer;
    private Provider<SessionHolder> sessionHolderProvider;
    private Provider<Set<ListenerEntry<InitializationListener>>> initializerSetProvider;
    private Provider<Set<ListenerEntry<InitializationListener>>> appInitializers;
    private Provider<SignalLoader> signalsProvider;
    private Provider<SignalLoader> rendererProvider;
    private Provider<Map<zzcxk, SignalLoader>> signalsMapProvider;
    private Provider<SignalsRouter> signalsFactory;
    private Provider<Set<ListenerEntry<SignalListener>>> signalSetProvider;
    /**
     * This field, viewSetProvider, tagSetProvider and presenterSetProvider use the raw Provider
     * type, so their values carry no generic type where they are read.
     */
    private Provider adLoaderSetProvider;
    private Provider<AdState> adStateProvider;
    private Provider<ListenerEntry<SignalListener>> signalInitializer;
    private Provider<Set<ListenerEntry<SignalListener>>> signalInitializers;
    private Provider<ViewState> viewProvider;
    private Provider<ViewBuilder> viewFactory;
    private Provider<ListenerEntry<SignalListener>> viewInitializer;
    private Provider<Set<ListenerEntry<SignalListener>>> viewInitializers;
    private Provider viewSetProvider;
    private Provider<EventDispatcher> eventProvider;
    private Provider<UrlInfo> urlProvider;
    private Provider<UriInfo> uriProvider;
    private Provider<ListenerHolder> listenerProvider;
    private Provider<String> tokenProvider;
    private Provider<BundleSignalSource> bundleProvider;
    private Provider<ReporterSignalSource> reporterProvider;
    private Provider<ReceiverSignalSource> receiverProvider;
    private Provider<Set<String>> stringSetProvider;
    private Provider<CookieSetSignalSource> cookieSetProvider;
    Provider<Context> applicationContext;
    private Provider<SessionSignalSource> sessionProvider;
    private Provider tagSetProvider;
    private Provider<Bundle> bundleHolder;
    private Provider<SettingsSignalSource> settingsProvider;
    private Provider<LoggerSignalSource> loggerProvider;
    private Provider<ApplicationInfo> applicationInfoProvider;
    private Provider<PackageInfo> packageInfoProvider;
    private Provider<StorageSignalSource> storageHolder;
    private Provider<PingSignalSource> pingProvider;
    private Provider<TrackerSignalSource> trackerProvider;
    private Provider<AppInfoSignalSource> appInfoProvider;
    private Provider<TimerSignalSource> timerProvider;
    Provider<AdFramework> frameworkProvider;
    private Provider<AdFuture<String>> ratioProvider;
    private Provider<CacheDataSignalSource> cacheDataProvider;
    private Provider<DispatchSignalSource> dispatchProvider;
    private Provider<CallbackSignalSource> callbackProvider;
    private Provider<EventSinkSignalSource> eventSinkProvider;
    private Provider<HookSignalSource> hookProvider;
    private Provider<EventBusSignalSource> eventBusProvider;
    private Provider<SessionCacheSignalSource> sessionCacheProvider;
    private Provider<LifecycleSignalSource> lifecycleProvider;
    private Provider<AdLog> logProvider;
    private Provider<AdapterSignalSource> adapterProvider;
    private Provider<FlagSignalSource> flagProvider;
    private Provider<Set<SignalSource<? extends Signal<Bundle>>>> flagSetProvider;
    private Provider<SignalCollector<Bundle>> bundleSetProvider;
    private Provider<AdFuture<Bundle>> bundleRequestProvider;
    private Provider<AdapterSet> adapterSetProvider;
    private Provider<AdapterHolder> adapterHolderProvider;
    private Provider<RendererModuleSet> rendererModuleSet;
    private Provider<ModuleInfo> moduleProvider;
    private Provider<ListenerEntry<InitializationListener>> initializerBoot;
    private Provider<Set<ListenerEntry<InitializationListener>>> allInitializers;
    private Provider<RequestHandler> requestHandlerProvider;
    private Provider<ListenerEntry<PresenterListener>> presenterInitializer;
    private Provider<SettingsSource> settingsSourceProvider;
    private Provider<SessionManager> sessionManagerProvider;
    private Provider<ListenerEntry<PresenterListener>> switcherInitializer;
    private Provider<ListenerEntry<PresenterListener>> bannerInitializer;
    private Provider presenterSetProvider;
    private Provider<ListenerEntry<PresenterListener>> mediatorInitializer;
    private Provider<Mediation> mediationProvider;
    private Provider<AdFuture<String>> stringSetBuilder;
    private Provider<AdFuture<zzaok>> adConfigSetProvider;
    private Provider<ContentUrlOptOutSetting> contentOptOutProvider;
    private Provider<VerticalOptOut> verticalOptOutProvider;
    private Provider<InterstitialInfo> interstitialProvider;
    Provider<RendererSet> rendererSetProvider;
    private Provider<BaseRendererComponent> selfProvider;
    private Provider<Loader> loaderProvider;
    private Provider<AdData> dataProvider;
    private Provider<FirstPartyRenderer> firstPartyRendererProvider;
    private Provider<Map<String, AdRenderer<RenderedAd>>> rendererNameMap;
    private Provider<RendererRegistry<RenderedAd>> rendererMapProvider;
    private Provider<ListenerEntry<Object>> observerProvider;
    private Provider<Set<ListenerEntry<Object>>> observerSetProvider;
    private Provider<ObserverSet> observerSet;
    Provider<Set<ListenerEntry<TagListener>>> tagSet;
    Provider<Set<ListenerEntry<TagListener>>> tagInitializers;
    Provider<ListenerEntry<SessionListener>> sessionInitializer;
    Provider<Set<ListenerEntry<SessionListener>>> sessionInitializers;
    Provider<Set<ListenerEntry<SessionListener>>> sessionInitializersTwo;
    Provider<ListenerEntry<BannerListener>> firstPartyBanner;
    Provider<ListenerEntry<BannerListener>> ratioInitializer;
    Provider<Set<ListenerEntry<BannerListener>>> ratioInitializers;
    Provider<Set<ListenerEntry<BannerListener>>> ratioSet;
    Provider<ListenerEntry<CookieListener>> cookieInitializer;
    Provider<ListenerEntry<CookieListener>> cookieInitializerTwo;
    Provider<Set<ListenerEntry<CookieListener>>> cookieInitializers;
    Provider<Set<ListenerEntry<CookieListener>>> cookieInitializersTwo;
    Provider<Set<ListenerEntry<PingListener>>> pingInitializers;
    Provider<ListenerEntry<RouterListener>> routerInitializer;
    Provider<ListenerEntry<RouterListener>> loaderInitializer;
    Provider<ListenerEntry<RouterListener>> customRendererInitializer;
    Provider<Set<ListenerEntry<RouterListener>>> rendererInitializers;
    Provider<Set<ListenerEntry<RouterListener>>> rendererInitializersTwo;
    Provider<Set<ListenerEntry<RouterListener>>> adapterInitializers;
    Provider<ListenerEntry<RouterListener>> adapterInitializer;
    Provider<Set<ListenerEntry<AdapterListener>>> adapterSetInitializers;
    private Provider<Set<ListenerEntry<ObserverListener>>> observerInitializers;
    private Provider<Set<ListenerEntry<ObserverListener>>> observerInitializersTwo;
    private Provider<Set<ListenerEntry<ObserverListener>>> observerAll;
    Provider<ListenerSet> listenerSetProvider;
    Provider<Set<ListenerEntry<GeneralListener>>> listenerInitializers;
    Provider<Set<ListenerEntry<HookEvents.Listener>>> hookInitializers;
    private Provider<Set<ListenerEntry<HookListener>>> hookSetInitializers;
    private Provider<Set<ListenerEntry<HookListener>>> hookAllInitializers;
    Provider<CallbackHolder> callbackHolderProvider;
    Provider<Set<ListenerEntry<CallbackListener>>> callbackInitializers;
    Provider<Set<ListenerEntry<CallbackSetListener>>> callbackSetInitializers;

    /**
     * Reached only through the package-private constructor below, which supplies lifecycleMod and
     * requestInfo itself.
     */
    private RendererComponent(AppComponent appComp,
            ClockModule clockMod, ExecutorModule executorMod,
            LoggerModule loggerMod,
            StorageModule storageMod, AppModule appMod, ConfigModule configMod, ThreadModule threadMod,
            LifecycleModule lifecycleMod, RequestInfo requestInfo) {
        super();
        appComponent = appComp;
        clockModule = clockMod;
        storageModule = storageMod;
        configModule = configMod;
        threadModule = threadMod;
        lifecycleModule = lifecycleMod;
        // appIdProvider comes first because threadProvider and pingProvider take it; moving any
        // assignment below a line that uses its field would hand that factory a still-null
        // reference.
        appIdProvider = AppIdFactory.create(configMod);
        // Thread info combines the thread module, the app component's app data and the app id;
        // contextProvider, cacheProvider, frameworkProvider and settingsSourceProvider are each
        // derived from it together with threadMod.
        threadProvider = Providers.provider(ThreadInfoFactory.create(threadMod, appComponent.appDataProvider, appIdProvider));
        contextProvider = ContextFactory.create(threadMod, threadProvider);
        cacheProvider = CacheFactory.create(threadMod, threadProvider);
        // The handler joins context and cache, and is read by initializerProvider and by
        // bundleProvider among the signal sources.
        handlerProvider = Providers.provider(HandlerFactory.create(contextProvider, cacheProvider));
        initializerProvider = InitializerFactory.create(executorMod, handlerProvider);
        adUnitIdProvider = AdUnitIdFactory.create(contextProvider);
        userAgentProvider = Providers.provider(UserAgentFactory.create());
        // The ad request is assembled from the app context holder, the ad unit id, the network
        // provider, fresh request options and the user agent; signalsFactory and dataProvider read
        // it too.
        requestProvider = Providers.provider(AdRequestFactory.create(appComponent.contextHolder, adUnitIdProvider,
                appComponent.networkProvider,
                RequestOptionsFactory.create(), userAgentProvider));
        // The request info may be null, so it is wrapped without a null check.
        requestInfoProvider = InstanceFactory.createNullable(requestInfo);
        // The response combines request and request info, and is the input of the renderer,
        // presenter, observer, ratio, response-cookie and loader entries, each paired with an
        // executor factory.
        responseProvider = Providers.provider(AdResponseFactory.create(requestProvider, requestInfoProvider));
        // The raw (Provider) cast drops the generic type of the executor factory so it fits the
        // parameter type of the receiving factory; the same pattern repeats throughout the
        // constructor.
        rendererInitializer = Providers.provider(RendererInitializerFactory.create(responseProvider, (Provider) ExecutorFactory.create() ));
        // The cookie store wraps the app component's cookie holder; the registry built on it feeds
        // the logger, banner and custom renderer initializers, and the store itself feeds
        // adStateProvider.
        cookieStoreProvider = Providers.provider(CookieStoreFactory.create(appComponent.cookieHolder));
        cookieFactoryProvider = Providers.provider(CookieRegistryFactory.create(cookieStoreProvider, appComponent.cookieHolder));
        loggerInitializer = Providers.provider(LoggerInitializerFactory.create(cookieFactoryProvider,
                (Provider) ExecutorFactory.create()));
        // sessionHolderProvider is paired with storageMod and an executor factory for the
        // initializer sets, such as initializerSetProvider, signalInitializers and the tag,
        // session, ratio, cookie, renderer and observer sets.
        sessionHolderProvider = Providers.provider(SessionHolderFactory.create(appComponent.settingsHolder, appComponent.loggerHolder));
        initializerSetProvider = InitializerSetFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create() );
        appInitializers = AppInitializersFactory.create(appMod);
        signalsProvider = Providers.provider(SignalsLoaderFactory.create());
        rendererProvider = Providers.provider(RendererSignalLoaderFactory.create());
        // A two-entry map keyed by zzcxk.SIGNALS and zzcxk.RENDERER, each pointing at its own
        // loader; signalsFactory receives it together with the request provider.
        signalsMapProvider = ((ProviderMapBuilder) ((ProviderMapBuilder) ProviderMapFactory.newMapBuilder(2).put(zzcxk.SIGNALS, signalsProvider)).put(zzcxk.RENDERER, rendererProvider)).build();
        signalsFactory = SignalsRouterFactory.create(requestProvider, signalsMapProvider);
        signalSetProvider = Providers.provider(SignalSetFactory.create((Provider) ExecutorFactory.create() ,
                signalsFactory));
        // In each SetFactoryBuilder.newBuilder call here, the first argument equals the number of
        // single addProvider calls that follow and the second the number of addCollection calls;
        // here one provider and no collections, so keep both counts in step when adding members.
        adLoaderSetProvider = SetFactoryBuilder.newBuilder(1, 0).addProvider(AdLoaderFactory.create()
                ).build();
        // Ad state joins the cookie store, the one-element ad loader set and the app component's
        // schedule holder; signalInitializer wraps it for the signal listener path.
        adStateProvider = Providers.provider(AdStateFactory.create(cookieStoreProvider, adLoaderSetProvider, appComponent.scheduleHolder));

        signalInitializer = Providers.provider(SignalInitializerFactory.create(adStateProvider, (Provider)
                ExecutorFactory.create() ));
        signalInitializers = SignalInitializersFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        viewProvider = Providers.provider(ViewStateFactory.create());
        viewFactory = ViewBuilderFactory.create(viewProvider);
        viewInitializer = Providers.provider(ViewInitializerFactory.create(viewFactory, (Provider) ExecutorFactory.create() ));
        // Two collections (signalSetProvider, signalInitializers) and two single providers
        // (signalInitializer, viewInitializer), hence newBuilder(2, 2); the result feeds
        // viewSetProvider and through it the event dispatcher.
        viewInitializers = SetFactoryBuilder.newBuilder(2, 2).addCollection(signalSetProvider)
                .addProvider(signalInitializer).addCollection(signalInitializers)
                .addProvider(viewInitializer).build();
        viewSetProvider = ViewSetFactory.create(viewInitializers);
        // The event dispatcher is built from an executor factory, the app's scheduled executor and
        // the view set; bundleRequestProvider, adConfigSetProvider, stringSetBuilder and
        // createRenderer all use it.
        eventProvider = Providers.provider(EventDispatcherFactory.create(ExecutorFactory.create(), appComponent.scheduledExecutorHolder, viewSetProvider));
        urlProvider = UrlInfoFactory.create(configMod);
        // URL info from configMod flows into the URI info, which with the schedule holder forms
        // listenerProvider; tokenProvider then combines configMod with that listener holder.
        uriProvider = Providers.provider(UriInfoFactory.create(appComponent.scheduleHolder, cacheProvider, urlProvider));
        listenerProvider = Providers.provider(ListenerHolderFactory.create(appComponent.scheduleHolder, uriProvider));
        tokenProvider = TokenFactory.create(configMod, listenerProvider);
        // Signal sources start here; each is built from some mix of executor factories, context,
        // URL info and app component holders, and all of them are collected into flagSetProvider
        // further down.
        bundleProvider = BundleSignalSourceFactory.create(tokenProvider, appComponent.adUnitHolder,
                listenerProvider, handlerProvider, urlProvider);
        reporterProvider = ReporterSignalSourceFactory.create(appComponent.clockHolder, urlProvider
                , contextProvider, appComponent.lifecycleHolder);
        receiverProvider = ReceiverSignalSourceFactory.create(urlProvider);
        // One-entry string set shared by the cookie-set and tag-set signal sources.
        stringSetProvider = SetFactoryBuilder.newBuilder(1, 0).addProvider(StringEntryFactory.create()).build();
        cookieSetProvider = CookieSetSignalSourceFactory.create(ExecutorFactory.create(), contextProvider, stringSetProvider);
        // applicationContext is derived from configMod plus the thread context and is reused by
        // the session, application-info, package-info and adapter sources and by the string
        // future, renderer set, ad data and first-party renderer wiring.
        applicationContext = Providers.provider(ApplicationContextFactory.create(configMod, contextProvider));
        sessionProvider = SessionSignalSourceFactory.create(applicationContext, ExecutorFactory.create());
        tagSetProvider = TagSetSignalSourceFactory.create(stringSetProvider);
        bundleHolder = BundleFactory.create(configMod);
        settingsProvider = SettingsSignalSourceFactory.create(ExecutorFactory.create(), bundleHolder);
        loggerProvider = LoggerSignalSourceFactory.create(contextProvider, ExecutorFactory.create());
        applicationInfoProvider = ApplicationInfoFactory.create(applicationContext);
        packageInfoProvider = Providers.provider(PackageInfoFactory.create(applicationContext,
                applicationInfoProvider));
        storageHolder = StorageSignalSourceFactory.create(applicationInfoProvider, packageInfoProvider);
        pingProvider = PingSignalSourceFactory.create(appComponent.contextHolder, appIdProvider);
        trackerProvider = TrackerSignalSourceFactory.create(requestInfoProvider);
        appInfoProvider = AppInfoSignalSourceFactory.create(ExecutorFactory.create(), urlProvider);
        timerProvider = TimerSignalSourceFactory.create(ExecutorFactory.create(), contextProvider);
        // frameworkProvider is derived like contextProvider, from threadMod and threadProvider,
        // and is used by the ratio future and by ad data.
        frameworkProvider = FrameworkFactory.create(threadMod, threadProvider);
        ratioProvider = Providers.provider(RatioFactory.create(frameworkProvider, contextProvider, ExecutorFactory.create()));
        cacheDataProvider = CacheDataSignalSourceFactory.create(ratioProvider, (Provider) ExecutorFactory.create());
        dispatchProvider = DispatchSignalSourceFactory.create(ExecutorFactory.create(), contextProvider, appComponent.networkProvider);
        callbackProvider = CallbackSignalSourceFactory.create(ExecutorFactory.create(), contextProvider);
        eventSinkProvider = EventSinkSignalSourceFactory.create(ExecutorFactory.create());
        hookProvider = HookSignalSourceFactory.create(appComponent.viewHolder, ExecutorFactory.create(), contextProvider);
        eventBusProvider = EventBusSignalSourceFactory.create(ExecutorFactory.create());
        sessionCacheProvider = SessionCacheSignalSourceFactory.create(ExecutorFactory.create(), appComponent.listenerHolder);
        lifecycleProvider = LifecycleSignalSourceFactory.create((Provider) ExecutorFactory.create(), appComponent.lifecycleHolder);
        logProvider = Providers.provider(AdLogFactory.create(appComponent.appDataHolder));
        adapterProvider = AdapterSignalSourceFactory.create(ExecutorFactory.create(), appComponent.scheduledExecutorHolder, StringEntryFactory.create(),
                appComponent.webViewHolder, applicationContext, urlProvider, logProvider);
        flagProvider = FlagSignalSourceFactory.create(contextProvider, appComponent.scheduledExecutorHolder, (Provider) ExecutorFactory.create());

        // Twenty-five single sources and no collections, hence newBuilder(25, 0); two of them,
        // clockHolder and viewProvider, come straight from the app component rather than being
        // built here.
        flagSetProvider = SetFactoryBuilder
                .newBuilder(25, 0)
                .addProvider(bundleProvider)
                .addProvider(reporterProvider)
                .addProvider(receiverProvider)
                .addProvider(cookieSetProvider)
                .addProvider(sessionProvider)
                .addProvider(tagSetProvider)
                .addProvider(settingsProvider)
                .addProvider(loggerProvider)
                .addProvider(storageHolder)
                .addProvider(pingProvider)
                .addProvider(trackerProvider)
                .addProvider(appInfoProvider)
                .addProvider(timerProvider)
                .addProvider(cacheDataProvider)
                .addProvider(dispatchProvider)
                .addProvider(appComponent.clockHolder)
                .addProvider(callbackProvider)
                .addProvider(appComponent.viewProvider)
                .addProvider(eventSinkProvider)
                .addProvider(hookProvider)
                .addProvider(eventBusProvider)
                .addProvider(sessionCacheProvider)
                .addProvider(lifecycleProvider)
                .addProvider(adapterProvider)
                .addProvider(flagProvider)
                .build();
        // The collector takes the whole source set plus an executor factory; the cast goes through
        // the raw Provider type to reach Provider<Executor>.
        bundleSetProvider = SignalCollectorFactory.create(
                (Provider<Executor>) (Provider) ExecutorFactory.create()
                , flagSetProvider);
        // The resulting bundle future, paired with the event dispatcher, feeds both
        // rendererModuleSet and adConfigSetProvider.
        bundleRequestProvider = Providers.provider(BundleFutureFactory.create(
                eventProvider, bundleSetProvider));

        // The adapter set from context and the app module holder form the adapter holder; with the
        // bundle future and view state they make the renderer module set, whose ModuleInfo drives
        // initializerBoot and adapterInitializer.
        adapterSetProvider = AdapterSetFactory.create(contextProvider);
        adapterHolderProvider = AdapterHolderFactory.create(adapterSetProvider,appComponent.moduleHolder);
        rendererModuleSet = RendererModuleSetFactory.create( contextProvider,
                bundleRequestProvider, viewProvider, adapterHolderProvider);
        moduleProvider = Providers.provider(ModuleInfoFactory.create(rendererModuleSet));
        initializerBoot = Providers.provider(BootInitializerFactory.create(moduleProvider, (Provider) ExecutorFactory.create()));
        // Four single providers and two collections, hence newBuilder(4, 2);
        // requestHandlerProvider is the only reader of this combined set.
        allInitializers = SetFactoryBuilder.newBuilder(4, 2).addProvider(initializerProvider)
                .addProvider(rendererInitializer).addProvider(loggerInitializer)
                .addCollection(initializerSetProvider).addCollection(appInitializers).addProvider(initializerBoot).build();
        requestHandlerProvider = Providers.provider(RequestHandlerFactory.create(appMod, allInitializers));

        presenterInitializer = Providers.provider(PresenterInitializerFactory.create(responseProvider, (Provider) ExecutorFactory.create()));
        settingsSourceProvider = SettingsSourceFactory.create(threadMod, threadProvider);
        // The session manager combines context, URL info, network provider, settings source and
        // the app's media holder; switcherInitializer pairs it with loggerMod.
        sessionManagerProvider = Providers.provider(SessionManagerFactory.create(contextProvider, urlProvider, appComponent.networkProvider, settingsSourceProvider, appComponent.mediaHolder));
        switcherInitializer = Providers.provider(SwitcherInitializerFactory.create(loggerMod, sessionManagerProvider));
        bannerInitializer = Providers.provider(BannerInitializerFactory.create(cookieFactoryProvider, (Provider) ExecutorFactory.create()));
        presenterSetProvider = PresenterSetFactory.create(contextProvider, appComponent.viewHolder);
        mediatorInitializer = Providers.provider(MediatorInitializerFactory.create(presenterSetProvider, (Provider) ExecutorFactory.create()));
        // Not wrapped in Providers.provider; createRenderer passes it on through
        // Providers.createOf to the MediationLoader.
        mediationProvider = MediationFactory.create(appComponent.contextHolder, appComponent.adapterHolder
                , MediationConfigFactory.create(), appComponent.packageHolder, appComponent.eventHolder);
        stringSetBuilder = Providers.provider(StringFutureFactory.create(eventProvider, applicationContext));
        // Ad config draws on event dispatch, the bundle future, network, application and package
        // info, ad unit id, the string future, settings source, user agent and fresh option
        // values; createRenderer passes this provider itself, not its value.
        adConfigSetProvider = Providers.provider(AdConfigFactory.create(eventProvider, bundleRequestProvider, appComponent.networkProvider, applicationInfoProvider, adUnitIdProvider, AdConfigOptionsFactory.create(), packageInfoProvider, stringSetBuilder, settingsSourceProvider, userAgentProvider));
        contentOptOutProvider = Providers.provider(ContentUrlOptOutSettingFactory.create(settingsSourceProvider));
        verticalOptOutProvider = Providers.provider(VerticalOptOutFactory.create(appMod, appComponent.scheduleHolder));
        interstitialProvider = InterstitialInfoFactory.create(configMod);
        // Renderer set inputs include an executor factory, the app session holder, vertical
        // opt-out, token, ad unit and interstitial info; createRenderer hands its value to the
        // renderer dispatcher.
        rendererSetProvider = Providers.provider(
                RendererSetFactory.create((Provider) ExecutorFactory.create(),
                        appComponent.sessionHolder,
                        verticalOptOutProvider,
                        appComponent.networkProvider, tokenProvider,
                        appComponent.adUnitHolder, applicationContext, interstitialProvider,
                        appComponent.scheduleHolder));

        // Exposes this component to the first-party renderer factory, so the renderer it builds
        // can reach the component that created it.
        selfProvider = InstanceFactory.create(this);
        loaderProvider = LoaderFactory.create(appComponent.loaderHolder);
        dataProvider = Providers.provider(AdDataFactory.create(AdDataDefaultsFactory.create(), applicationContext, urlProvider, frameworkProvider, appComponent.networkProvider, appComponent.tagHolder, requestProvider, loaderProvider, AdDataSettingsFactory.create()));

        // Built with new rather than a static create call, and becomes the only entry in
        // rendererNameMap.
        firstPartyRendererProvider = new FirstPartyRendererFactory(selfProvider
                , applicationContext,
                appComponent.adapterHolder, dataProvider, urlProvider
        );
        // The registry is built from a one-entry map whose key is the string
        // FirstPartyRendererAppOpen, so no other renderer name has an entry in it.
        rendererNameMap = ((ProviderMapBuilder) ProviderMapFactory.newMapBuilder(1).put("FirstPartyRendererAppOpen", firstPartyRendererProvider)).build();
        rendererMapProvider = Providers.provider(RendererRegistryFactory.create(rendererNameMap));
        // Observer path: one response-driven entry in a one-element set, wrapped into the
        // ObserverSet that createRenderer passes to the loader.
        observerProvider = Providers.provider(ObserverFactory.create(responseProvider, (Provider) ExecutorFactory.create()));
        observerSetProvider = SetFactoryBuilder.newBuilder(1, 0).addProvider(observerProvider).build();
        observerSet = Providers.provider(ObserverSetFactory.create(observerSetProvider));
        // The tag, session, banner, cookie, ping, router, adapter, observer, hook and callback
        // groups follow one pattern in varying mixes: entries from clockMod with listenerProvider,
        // response-driven entries with an executor factory, storage-module sets tied to
        // sessionHolderProvider, and sets supplied by appMod.
        tagSet = TagSetFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        tagInitializers = TagInitializersFactory.create(appMod);
        sessionInitializer = SessionInitializerFactory.create(clockMod, listenerProvider);
        sessionInitializers = SessionInitializersFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        sessionInitializersTwo = AppSessionInitializersFactory.create(appMod);

        firstPartyBanner = FirstPartyBannerFactory.create(clockMod, listenerProvider);
        ratioInitializer = Providers.provider(RatioInitializerFactory.create(responseProvider, (Provider) ExecutorFactory.create()));
        ratioInitializers = RatioInitializersFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        ratioSet = RatioSetFactory.create(appMod);

        cookieInitializer = CookieInitializerFactory.create(clockMod, listenerProvider);
        cookieInitializerTwo = Providers.provider(ResponseCookieInitializerFactory.create(responseProvider, (Provider) ExecutorFactory.create()));
        cookieInitializers = CookieInitializersFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        cookieInitializersTwo = AppCookieInitializersFactory.create(appMod);
        pingInitializers = PingInitializersFactory.create(appMod);

        routerInitializer = Providers.provider(RouterInitializerFactory.create(clockMod, listenerProvider));
        loaderInitializer = Providers.provider(LoaderInitializerFactory.create(responseProvider, (Provider) ExecutorFactory.create()));
        customRendererInitializer = Providers.provider(CustomRendererInitializerFactory.create(cookieFactoryProvider, (Provider) ExecutorFactory.create()));
        rendererInitializers = RendererInitializersFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        rendererInitializersTwo = AppRendererInitializersFactory.create(appMod);
        adapterInitializers = AdapterInitializersFactory.create(appMod);
        adapterInitializer = Providers.provider(AdapterInitializerFactory.create(moduleProvider, (Provider) ExecutorFactory.create()));
        adapterSetInitializers = AdapterSetInitializersFactory.create(appMod);
        observerInitializers = ObserverInitializersFactory.create(storageMod, sessionHolderProvider, (Provider) ExecutorFactory.create());
        observerInitializersTwo = AppObserverInitializersFactory.create(appMod);
        // No single providers and two collections, merging the storage-module and app-module
        // observer sets for listenerSetProvider.
        observerAll = SetFactoryBuilder.newBuilder(0, 2).addCollection(observerInitializers).addCollection(observerInitializersTwo).build();

        listenerSetProvider = Providers.provider(ListenerSetFactory.create(observerAll));
        listenerInitializers = ListenerInitializersFactory.create(appMod);
        hookInitializers = HookInitializersFactory.create(appMod);
        hookSetInitializers = HookSetInitializersFactory.create(appMod);
        // Only the app-module hook set goes into this one-collection builder, and the result backs
        // callbackHolderProvider.
        hookAllInitializers = SetFactoryBuilder.newBuilder(0, 1).addCollection(hookSetInitializers).build();

        callbackHolderProvider = Providers.provider(CallbackHolderFactory.create(hookAllInitializers));
        callbackInitializers = CallbackInitializersFactory.create(appMod);
        callbackSetInitializers = CallbackSetInitializersFactory.create(appMod);
    }

    /**
     * Builds a settings source from the stored thread module and the current thread info instead
     * of reading settingsSourceProvider; createRenderer calls it once for each of the two settings
     * handlers that need one.
     */
    private final SettingsSource getSettingsSource() {
        return SettingsSourceFactory.create(
                threadModule, (ThreadInfo) threadProvider.get());
    }

    @Override
    public final RequestHandler getRequestHandler() {
        // The handler comes from requestHandlerProvider, built from appMod and the combined
        // initializer set.
        return (RequestHandler) this.requestHandlerProvider.get();
    }

    /**
     * Assembles a renderer loader on each call from an ad pipeline, a context loader, the ad
     * config provider, URL info, the event dispatcher, named setting handlers, a renderer
     * dispatcher, the observer set and lifecycleModule; provider values are read at call time.
     */
    @Override
    public final RendererLoader<RenderedAd> createRenderer() {
        // The presenter set holds six entries, matching the 6 given to zzdan.zzdt: clock and
        // session entries built here from clockModule and storageModule, plus the presenter,
        // switcher, banner and mediator initializers. The setting handlers are keyed by the
        // strings setCookie, setRenderInBrowser, storeSetting, contentUrlOptedOutSetting and
        // contentVerticalOptedOutSetting.
        return  RendererLoaderFactory
                .create(AdPipelineFactory.create(
                        new PresenterSet(
                                ((InitializerSetBuilder) ((InitializerSetBuilder) ((InitializerSetBuilder) ((InitializerSetBuilder) ((InitializerSetBuilder) ((InitializerSetBuilder) zzdan.zzdt(6).addProvider(ClockPresenterListenerFactory.create(clockModule, listenerProvider.get())))
                                        .addProvider((ListenerEntry<PresenterListener>) this.presenterInitializer.get())).addProvider((ListenerEntry<PresenterListener>) this.switcherInitializer.get()))
                                        .addProvider((ListenerEntry<PresenterListener>) this.bannerInitializer.get()))
                                        .addProvider(SessionPresenterListenerFactory.create(this.storageModule, (SessionHolder) this.sessionHolderProvider.get(), ExecutorFactory.getSetCreator())))
                                        .addProvider((ListenerEntry<PresenterListener>) this.mediatorInitializer.get()))
                                        .build()
                        ),
                UrlInfoFactory.createOf(configModule),
                new MediationLoader(TimeFactory.create(), ExecutorFactory.getSetCreator(), ContextInfoFactory.create((Context) this.applicationContext.get()), Providers.createOf(this.mediationProvider)), ExecutorFactory.getSetCreator(), (ScheduledExecutorService) this.appComponent.scheduledExecutorHolder.get(), (ViewState) this.viewProvider.get()),
                new ContextLoader(ContextFactory.create(this.threadModule, (ThreadInfo) this.threadProvider.get()), AppInfoFactory.create(this.appComponent.appInfo), UrlInfoFactory.createOf(this.configModule), ExecutorFactory.getSetCreator()), this.adConfigSetProvider, UrlInfoFactory.createOf(this.configModule), (EventDispatcher) this.eventProvider.get(),
                new SettingHandlers(zzdao.zza("setCookie", new SetCookieHandler((Context) this.applicationContext.get()), "setRenderInBrowser", new SetRenderInBrowserHandler((BrowserSettings) this.appComponent.listenerHolder.get()), "storeSetting", new StoreSettingHandler(getSettingsSource()),
                        "contentUrlOptedOutSetting", (ContentUrlOptOutSetting) this.contentOptOutProvider.get(), "contentVerticalOptedOutSetting", new ContentVerticalOptOutSetting(getSettingsSource()))),
                RendererDispatcherFactory.create((EventDispatcher) this.eventProvider.get(), (VerticalOptOut) this.verticalOptOutProvider.get(), (RequestHandler) this.requestHandlerProvider.get(), (RendererSet) this.rendererSetProvider.get(), (RendererRegistry) this.rendererMapProvider.get(), ExecutorFactory.getSetCreator(), (ScheduledExecutorService) this.appComponent.scheduledExecutorHolder.get()),
                (ObserverSet) this.observerSet.get(),
                this.lifecycleModule);
    }

    @Override
    public final BaseAdRequestComponent createSession(AdRequestModule displayedAd, AdSessionConfig placementId) {
        // Both arguments are checked before anything is built, and each call returns a new
        // AdRequestComponent that receives this component.
        Checks.checkNotNull(displayedAd);
        Checks.checkNotNull(placementId);
        return new AdRequestComponent(this, displayedAd, placementId);
    }

    // Package-private entry point used by the builder; the last two modules are always passed as null.
    RendererComponent(AppComponent appComp, ClockModule clockMod, ExecutorModule executorMod, LoggerModule loggerMod,
            StorageModule storageMod, AppModule appMod, ConfigModule configMod, ThreadModule threadMod,
            LifecycleModule lifecycleMod, RequestInfo requestInfo, AccessMarker marker) {
        // The marker parameter gives this constructor a signature distinct from the private one's
        // ten parameters; lifecycleMod, requestInfo and marker are not forwarded.
        this(appComp, clockMod, executorMod, loggerMod, storageMod, appMod, configMod, threadMod, null, null);
    }
}
