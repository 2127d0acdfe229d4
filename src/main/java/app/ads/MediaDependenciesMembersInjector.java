package app.ads;

import app.ads.jxb;
import app.ads.jyl;

/**
 * Fills mediaRepository and userDataStore on a MediaDependencies, asking each provider once for
 * every injectMembers call.
 */
public final class
        MediaDependenciesMembersInjector implements jxb<MediaDependencies> {
    private final jyl<MediaRepository> mediaRepositoryProvider;
    private final jyl<ThemeManager> userDataStoreProvider;

    public MediaDependenciesMembersInjector(
            jyl<MediaRepository> mediaRepositoryProvider,
            jyl<ThemeManager> userDataStoreProvider) {
        // Checks run only when assertions are enabled; otherwise null providers are stored.
        assert mediaRepositoryProvider != null;
        this.mediaRepositoryProvider = mediaRepositoryProvider;
        assert userDataStoreProvider != null;
        this.userDataStoreProvider = userDataStoreProvider;
    }

    public static jxb<MediaDependencies> create(
            jyl<MediaRepository> mediaRepositoryProvider,
            jyl<ThemeManager> userDataStoreProvider) {
        return new MediaDependenciesMembersInjector(mediaRepositoryProvider, userDataStoreProvider);
    }

    @Override
    public void injectMembers(MediaDependencies instance) {
        // A null target fails at once rather than partway through.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mediaRepository = mediaRepositoryProvider.ˋ();
        instance.userDataStore = userDataStoreProvider.ˋ();
    }
}
