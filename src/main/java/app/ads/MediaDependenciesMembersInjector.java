/*
 * Fills the injected fields of a MediaDependencies instance from two providers, following the
 * Dagger MembersInjector contract: create builds the injector, and injectMembers assigns the
 * fields.
 */
package app.ads;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class
        MediaDependenciesMembersInjector implements MembersInjector<MediaDependencies> {
    private final Provider<MediaRepository> mediaRepositoryProvider;
    private final Provider<OkHttpClient> userDataStoreProvider;

    public MediaDependenciesMembersInjector(
            Provider<MediaRepository> mediaRepositoryProvider,
            Provider<OkHttpClient> userDataStoreProvider) {
        // These asserts only run with assertions enabled; otherwise a null provider surfaces
        // later, in injectMembers.
        assert mediaRepositoryProvider != null;
        this.mediaRepositoryProvider = mediaRepositoryProvider;
        assert userDataStoreProvider != null;
        this.userDataStoreProvider = userDataStoreProvider;
    }

    public static MembersInjector<MediaDependencies> create(
            Provider<MediaRepository> mediaRepositoryProvider,
            Provider<OkHttpClient> userDataStoreProvider) {
        return new MediaDependenciesMembersInjector(mediaRepositoryProvider, userDataStoreProvider);
    }

    @Override
    public void injectMembers(MediaDependencies instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call pulls values from the providers again; whether they are new objects depends on
        // the provider bindings.
        instance.mediaRepository = mediaRepositoryProvider.get();
        instance.userDataStore = userDataStoreProvider.get();
    }
}
