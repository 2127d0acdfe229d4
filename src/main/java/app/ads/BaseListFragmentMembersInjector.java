/*
 * Fills the cardProcessor and loadingController fields of a MixedListFragment from two Providers
 * given at construction. injectMembers forwards to injectFields, which rejects a null instance and
 * then calls get() on each provider once. The static inject methods set one field each and skip
 * the null check.
 */
package app.ads;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BaseListFragmentMembersInjector implements MembersInjector<MixedListFragment> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<LoadingController> preferencesProvider;

    public BaseListFragmentMembersInjector(
            Provider<ApiClient> apiClientProvider, Provider<LoadingController> preferencesProvider) {
        // These asserts only run when Java assertions are enabled; otherwise a null provider only
        // fails at its first get().
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<MixedListFragment> create(
            Provider<ApiClient> apiClientProvider, Provider<LoadingController> preferencesProvider) {
        return new BaseListFragmentMembersInjector(apiClientProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(MixedListFragment instance) {
        injectFields(instance);
    }

    public void injectFields(MixedListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The ApiClient provider fills cardProcessor and the LoadingController provider fills
        // loadingController.
        instance.cardProcessor = apiClientProvider.get();
        instance.loadingController = preferencesProvider.get();
    }

    public static void injectApiClient(MixedListFragment instance, Provider<ApiClient> apiClientProvider) {
        instance.cardProcessor = apiClientProvider.get();
    }

    public static void injectPreferences(
            MixedListFragment instance, Provider<LoadingController> preferencesProvider) {
        instance.loadingController = preferencesProvider.get();
    }
}
