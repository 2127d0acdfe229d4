/*
 * Sets the seven fields CommentListFragment inherits, plus commentService, each from its own
 * Provider. create and the constructor take the providers in the same fixed order. injectMembers
 * forwards to injectFields, which rejects a null instance and then calls get() on every provider
 * once per injection.
 */
package app.ads;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Injects the dependencies of {@link CommentListFragment}.
 */
public final class CommentListFragmentMembersInjector implements MembersInjector<CommentListFragment> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<LoadingController> preferencesProvider;
    private final Provider<ListPageApi> listServiceProvider;
    private final Provider<ResourceService> resourceServiceProvider;
    private final Provider<ReportGate> reportGateProvider;
    private final Provider<EventLogger> eventLoggerProvider;
    private final Provider<ListSettings> settingsProvider;
    private final Provider<CommentApi> commentServiceProvider;

    public CommentListFragmentMembersInjector(
            Provider<ApiClient> apiClientProvider,
            Provider<LoadingController> preferencesProvider,
            Provider<ListPageApi> listServiceProvider,
            Provider<ResourceService> resourceServiceProvider,
            Provider<ReportGate> reportGateProvider,
            Provider<EventLogger> eventLoggerProvider,
            Provider<ListSettings> settingsProvider,
            Provider<CommentApi> commentServiceProvider
    ) {
        // These null checks only run when assertions are enabled; otherwise a null provider
        // surfaces as a NullPointerException in injectFields.
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert listServiceProvider != null;
        this.listServiceProvider = listServiceProvider;
        assert resourceServiceProvider != null;
        this.resourceServiceProvider = resourceServiceProvider;
        assert reportGateProvider != null;
        this.reportGateProvider = reportGateProvider;
        assert eventLoggerProvider != null;
        this.eventLoggerProvider = eventLoggerProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert commentServiceProvider != null;
        this.commentServiceProvider = commentServiceProvider;
    }

    public static MembersInjector<CommentListFragment> create(
            Provider<ApiClient> apiClientProvider,
            Provider<LoadingController> preferencesProvider,
            Provider<ListPageApi> listServiceProvider,
            Provider<ResourceService> resourceServiceProvider,
            Provider<ReportGate> reportGateProvider,
            Provider<EventLogger> eventLoggerProvider,
            Provider<ListSettings> settingsProvider,
            Provider<CommentApi> commentServiceProvider

    ) {
        return new CommentListFragmentMembersInjector(
                apiClientProvider,
                preferencesProvider,
                listServiceProvider,
                resourceServiceProvider,
                reportGateProvider,
                eventLoggerProvider,
                settingsProvider,
                commentServiceProvider
        );
    }
    @Override
    public void injectMembers(CommentListFragment instance) {
        injectFields(instance);
    }

    public void injectFields(CommentListFragment instance) {
        // Rejects null before any provider is touched, so no provider's get() runs for a null
        // instance.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // cardProcessor and loadingController are the fields the base injector fills for
        // MixedListFragment; the next five belong to UrlListFragment, and commentService is read
        // by CommentListFragment.
        instance.cardProcessor = apiClientProvider.get();
        instance.loadingController = preferencesProvider.get();
        instance.listService = listServiceProvider.get();
        instance.resourceService = resourceServiceProvider.get();
        instance.reportGate = reportGateProvider.get();
        instance.eventLogger = eventLoggerProvider.get();
        instance.settings = settingsProvider.get();
        instance.commentService = commentServiceProvider.get();
    }
}
