package app.ads;

/**
 * Fills the injected fields of PlayHistoryFragment from the providers given to the constructor.
 */
public final class PlayHistoryFragmentMembersInjector implements MembersInjector<PlayHistoryFragment> {
    private final Provider2<ApiClient> apiClientProvider;
    private final Provider2<FragmentSettings> settingsProvider;
    private final Provider2<CardDataLoader> dataLoaderProvider;
    private final Provider2<MixedListDelegate> mixedListDelegateProvider;
    private final Provider2<EventReporter> eventReporterProvider;
    private final Provider2<ViewHolderFactory> viewHolderFactoryProvider;
    private final Provider2<CardEventHandler> eventHandlerProvider;
    private final Provider2<PlayHistoryController> playHistoryControllerProvider;

    public PlayHistoryFragmentMembersInjector(Provider2<ApiClient> apiClientProvider,
                                              Provider2<FragmentSettings> settingsProvider,
                                              Provider2<CardDataLoader> dataLoaderProvider,
                                              Provider2<MixedListDelegate> mixedListDelegateProvider,
                                              Provider2<EventReporter> eventReporterProvider,
                                              Provider2<ViewHolderFactory> viewHolderFactoryProvider,
                                              Provider2<CardEventHandler> eventHandlerProvider,
                                              Provider2<PlayHistoryController> playHistoryControllerProvider) {
        super();
        // These null checks run only when Java assertions are enabled.
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert dataLoaderProvider != null;
        this.dataLoaderProvider = dataLoaderProvider;
        assert mixedListDelegateProvider != null;
        this.mixedListDelegateProvider = mixedListDelegateProvider;
        assert eventReporterProvider != null;
        this.eventReporterProvider = eventReporterProvider;
        assert viewHolderFactoryProvider != null;
        this.viewHolderFactoryProvider = viewHolderFactoryProvider;
        assert eventHandlerProvider != null;
        this.eventHandlerProvider = eventHandlerProvider;
        assert playHistoryControllerProvider != null;
        this.playHistoryControllerProvider = playHistoryControllerProvider;
    }

    /**
     * Static factory that passes the providers through in the same order.
     */
    public static MembersInjector<PlayHistoryFragment> create(Provider2<ApiClient> apiClientProvider,
                                                              Provider2<FragmentSettings> settingsProvider,
                                                              Provider2<CardDataLoader> dataLoaderProvider,
                                                              Provider2<MixedListDelegate> mixedListDelegateProvider,
                                                              Provider2<EventReporter> eventReporterProvider,
                                                              Provider2<ViewHolderFactory> viewHolderFactoryProvider,
                                                              Provider2<CardEventHandler> eventHandlerProvider,
                                                              Provider2<PlayHistoryController> playHistoryControllerProvider) {
        return new PlayHistoryFragmentMembersInjector(apiClientProvider,
                settingsProvider, dataLoaderProvider, mixedListDelegateProvider, eventReporterProvider,
                viewHolderFactoryProvider, eventHandlerProvider, playHistoryControllerProvider);
    }

    @Override
    public void injectMembers(PlayHistoryFragment instance) {
        // A null target fails at once with a clear message instead of partway through injection.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Base fragment fields are injected first, then the list fragment fields, then this
            // fragment's own fields.
            BaseFragmentInjector.injectApiClient(instance, this.apiClientProvider);
            BaseFragmentInjector.injectSettings(instance, this.settingsProvider);
            ListFragmentInjector.injectDataLoader(instance, this.dataLoaderProvider);
            ListFragmentInjector.injectMixedListDelegate(instance, this.mixedListDelegateProvider);
            ListFragmentInjector.injectEventReporter(instance, this.eventReporterProvider);
            ListFragmentInjector.injectViewHolderFactory(instance, this.viewHolderFactoryProvider);
            ListFragmentInjector.injectEventHandler(instance, this.eventHandlerProvider);
            instance.playHistoryController = this.playHistoryControllerProvider.get();
            // Calls get() a second time on the same provider that injectMixedListDelegate already
            // used.
            instance.mixedListDelegate = this.mixedListDelegateProvider.get();
        }
    }
}
