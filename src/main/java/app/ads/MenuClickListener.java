/*
 * Handles clicks on the item added by MenuHelper.addMenuItem: it passes null to
 * TabManager2.openTab and returns true to mark the click consumed.
 */
package app.ads;

import android.view.MenuItem;

final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public static final MenuClickListener instance = new MenuClickListener();

    MenuClickListener() {
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        TabManager2.INSTANCE.openTab((String) null);
        return true;
    }
}
