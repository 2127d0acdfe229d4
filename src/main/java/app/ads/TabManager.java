/*
 * Declares tab removal with a replace flag, and TabManagerDefaults.removeTab fills that flag's
 * default before delegating.
 */
package app.ads;

public interface TabManager {
    WebTab removeTab(WebTab tab, boolean replace);

    public final class TabManagerDefaults {

        // Bit 2 of defaults means replace was not given and falls back to false
        public static WebTab removeTab(TabManager tabManager, WebTab tab, boolean replace, int defaults, Object object) {

                // A non-null last argument throws; otherwise only bit 2 is read, so defaults 2
                // with replace true calls removeTab(tab, false), and defaults 0 passes replace
                // through.
                if (object != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeTab");

                } else {
                    if ((defaults & 2) != 0) {
                        replace = false;

                    }

                    return tabManager.removeTab(tab, replace);
                }

        }
    }


}
