/*
 * Exposes one always-off switch that gates PlayerController's session info.
 */
package app.ads;

public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
