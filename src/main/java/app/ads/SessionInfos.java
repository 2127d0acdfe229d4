/*
 * A factory that keys a SessionInfo by the player's name, so two players with equal names get
 * equal ids.
 */
package app.ads;

public final class SessionInfos {
    private SessionInfos() {
    }

    public static SessionInfo create(Player player) {
        return new SessionInfo(player.getName());
    }
}
