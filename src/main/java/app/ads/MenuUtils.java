/*
 * A static helper that cannot be instantiated; setShowAsAction passes the flags straight to
 * MenuItem.setShowAsAction, so placement follows the platform's rules.
 */
package app.ads;

import android.view.MenuItem;

public final class MenuUtils {
    private MenuUtils() {
    }

    /**
     * Places the item in the action bar or the overflow, as MenuItem.SHOW_AS_ACTION_* says.
     */
    public static void setShowAsAction(MenuItem item, int showAsAction) {
        item.setShowAsAction(showAsAction);
    }
}
