/*
 * Dagger members injector that fills the five @Inject fields of a TabListFragment from their
 * providers. Each injectMembers call asks every provider again, so whether the same objects come
 * back is up to the providers. A null fragment is rejected with a NullPointerException before any
 * field is touched.
 */
package app.ads;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabListFragmentMembersInjector implements MembersInjector<TabListFragment> {
    /**
     * Holds one provider for each injected field, kept for the injector's lifetime.
     */
    private final Provider<AdapterFactory.TabViewFactory> tabViewFactoryProvider;
    private final Provider<ListPageApi> listApiProvider;
    private final Provider<CardRepository> cardRepositoryProvider;
    private final Provider<EventLogger> reporterProvider;
    private final Provider<NetworkStatus> networkStatusProvider;

    public TabListFragmentMembersInjector(Provider<AdapterFactory.TabViewFactory> tabViewFactoryProvider, Provider<ListPageApi> listApiProvider, Provider<CardRepository> cardRepositoryProvider, Provider<EventLogger> reporterProvider, Provider<NetworkStatus> networkStatusProvider) {
        // These null checks run only when Java assertions are enabled.
        assert tabViewFactoryProvider != null;
        this.tabViewFactoryProvider = tabViewFactoryProvider;
        assert listApiProvider != null;
        this.listApiProvider = listApiProvider;
        assert cardRepositoryProvider != null;
        this.cardRepositoryProvider = cardRepositoryProvider;
        assert reporterProvider != null;
        this.reporterProvider = reporterProvider;
        assert networkStatusProvider != null;
        this.networkStatusProvider = networkStatusProvider;
    }

    @Override
    public void injectMembers(TabListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Writes the fields directly, which works because they are package-visible and this
            // class is in the same package.
            instance.tabViewFactory = this.tabViewFactoryProvider.get();
            instance.listApi = this.listApiProvider.get();
            instance.cardRepository = this.cardRepositoryProvider.get();
            instance.reporter = this.reporterProvider.get();
            instance.networkStatus = this.networkStatusProvider.get();
        }
    }

    public static MembersInjector<TabListFragment> create(Provider<AdapterFactory.TabViewFactory> tabViewFactoryProvider, Provider<ListPageApi> listApiProvider, Provider<CardRepository> cardRepositoryProvider, Provider<EventLogger> reporterProvider, Provider<NetworkStatus> networkStatusProvider) {
        // Static entry point, equivalent to calling the constructor.
        return new TabListFragmentMembersInjector(tabViewFactoryProvider, listApiProvider, cardRepositoryProvider, reporterProvider, networkStatusProvider);
    }
}
