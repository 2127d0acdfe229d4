/*
 * Dependency injector for PlayHistoryFragment that fills the fragment's injected fields from eight
 * providers. create builds it, and injectMembers calls get() on each provider and writes each
 * result into a fragment field. The provider stored as mixedListDelegateProvider is read twice,
 * once for resourceService and once for mixedListDelegate.
 */
package app.ads;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayHistoryFragmentMembersInjector implements MembersInjector<PlayHistoryFragment> {
    /**
     * The fragment field each provider fills is set in injectMembers, not by the provider's name;
     * for example, settingsProvider fills loadingController and eventHandlerProvider fills
     * settings.
     */
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<LoadingController> settingsProvider;
    private final Provider<ListPageApi> dataLoaderProvider;
    private final Provider<ResourceService> mixedListDelegateProvider;
    private final Provider<ReportGate> eventReporterProvider;
    private final Provider<EventLogger> viewHolderFactoryProvider;
    private final Provider<ListSettings> eventHandlerProvider;
    private final Provider<PlayHistoryController> playHistoryControllerProvider;

    public PlayHistoryFragmentMembersInjector(Provider<ApiClient> apiClientProvider,
                                              Provider<LoadingController> settingsProvider,
                                              Provider<ListPageApi> dataLoaderProvider,
                                              Provider<ResourceService> mixedListDelegateProvider,
                                              Provider<ReportGate> eventReporterProvider,
                                              Provider<EventLogger> viewHolderFactoryProvider,
                                              Provider<ListSettings> eventHandlerProvider,
                                              Provider<PlayHistoryController> playHistoryControllerProvider) {
        super();
        // These asserts check for null only when Java assertions are enabled. Otherwise a null
        // provider is stored and fails later with NullPointerException at get().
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
     * Static factory that takes the providers in the same order as the constructor and does
     * nothing beyond calling it.
     */
    public static MembersInjector<PlayHistoryFragment> create(Provider<ApiClient> apiClientProvider,
                                                              Provider<LoadingController> settingsProvider,
                                                              Provider<ListPageApi> dataLoaderProvider,
                                                              Provider<ResourceService> mixedListDelegateProvider,
                                                              Provider<ReportGate> eventReporterProvider,
                                                              Provider<EventLogger> viewHolderFactoryProvider,
                                                              Provider<ListSettings> eventHandlerProvider,
                                                              Provider<PlayHistoryController> playHistoryControllerProvider) {
        return new PlayHistoryFragmentMembersInjector(apiClientProvider,
                settingsProvider, dataLoaderProvider, mixedListDelegateProvider, eventReporterProvider,
                viewHolderFactoryProvider, eventHandlerProvider, playHistoryControllerProvider);
    }

    @Override
    public void injectMembers(PlayHistoryFragment instance) {
        // A null fragment throws NullPointerException before any provider is read.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Whether each get() creates a new object or returns a shared one depends on how that
            // provider is bound.
            instance.cardProcessor = this.apiClientProvider.get();
            instance.loadingController = this.settingsProvider.get();
            instance.listService = this.dataLoaderProvider.get();
            instance.resourceService = this.mixedListDelegateProvider.get();
            instance.reportGate = this.eventReporterProvider.get();
            instance.eventLogger = this.viewHolderFactoryProvider.get();
            instance.settings = this.eventHandlerProvider.get();
            // fetchPage loads pages through playHistoryController. The next assignment casts the
            // ResourceService result to ActionListener, which throws ClassCastException if the
            // object does not implement it; onAttach then copies that value into actionListener.
            instance.playHistoryController = this.playHistoryControllerProvider.get();
            // Calls get() a second time on the same provider that resourceService already used: the
            // content router is also the fragment's card action listener.
            instance.mixedListDelegate = (ActionListener) this.mixedListDelegateProvider.get();
        }
    }
}
