/*
 * Fills PlayerController's injected playerManager and config fields from two providers, following
 * the Dagger MembersInjector contract; create is a static factory for the injector.
 */
package app.ads;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class
        PlayerMembersInjector implements MembersInjector<PlayerController> {
    private final Provider<PlayerManager> playerManagerProvider;
    private final Provider<AppConfig> configProvider;

    public PlayerMembersInjector(
            Provider<PlayerManager> playerManagerProvider,
            Provider<AppConfig> configProvider) {
        assert playerManagerProvider != null;
        this.playerManagerProvider = playerManagerProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    public static MembersInjector<PlayerController> create(
            Provider<PlayerManager> playerManagerProvider,
            Provider<AppConfig> configProvider) {
        return new PlayerMembersInjector(playerManagerProvider, configProvider);
    }

    @Override
    public void injectMembers(PlayerController instance) {
        // A null instance fails fast with NullPointerException, before any field is assigned.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both providers are queried on every injection, so each PlayerController receives
        // whatever the bindings supply at that moment.
        instance.playerManager = playerManagerProvider.get();
        instance.config = configProvider.get();
    }
}
