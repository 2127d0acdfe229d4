/*
 * Holds one id that never changes; the constructor is package-private, so instances come from
 * SessionInfos.
 */
package app.ads;

/**
 * One playing session of a player, named after the player.
 */
public class SessionInfo {
    private final String id;

    SessionInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
