package app.ads;

import app.ads.jxb;
import app.ads.jyl;

/**
 * Fills playerManager and config on a PlayerController, asking each provider once per call.
 */
public final class
        PlayerMembersInjector implements jxb<PlayerController> {
    private final jyl<PlayerManager> playerManagerProvider;
    private final jyl<AppConfig> configProvider;

    public PlayerMembersInjector(
            jyl<PlayerManager> playerManagerProvider,
            jyl<AppConfig> configProvider) {
        // Checks run only when assertions are enabled; otherwise null providers are stored.
        assert playerManagerProvider != null;
        this.playerManagerProvider = playerManagerProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    public static jxb<PlayerController> create(
            jyl<PlayerManager> playerManagerProvider,
            jyl<AppConfig> configProvider) {
        return new PlayerMembersInjector(playerManagerProvider, configProvider);
    }

    @Override
    public void injectMembers(PlayerController instance) {
        // A null target fails at once rather than partway through.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.playerManager = playerManagerProvider.ˋ();
        instance.config = configProvider.ˋ();
    }
}
