/*
 * Adds two items to an options menu. The first gets an icon chosen by night mode and sends its
 * clicks to MenuClickListener. The second is built entirely by MyThingsMenuView.
 */
package app.ads;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.mobiu.browser.R;
import com.miterix.menu.MyThingsMenuView;

import kotlin.jvm.internal.Intrinsics;

public final class MenuHelper {
    public static final void addMenuItem(Menu menu, boolean nightMode) {
        Intrinsics.checkNotNullParameter((Object) menu, "menu");
        MenuItem ads = menu.add(0, R.id.oz, 0, R.string.t8);
        if (nightMode) {
            ads.setIcon((int) R.drawable.dd);
        } else {
            ads.setIcon((int) R.drawable.dc);
        }
        // Value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item stays in the action bar instead
        // of the overflow menu.
        MenuItemCompat.setShowAsAction(ads, 2);
        // The shared listener singleton holds no state, so every menu can reuse it.
        ads.setOnMenuItemClickListener(MenuClickListener.instance);
    }

    public static final void addMyThingsMenu(Context context, Menu menu, boolean nightMode) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        Intrinsics.checkNotNullParameter((Object) menu, "menu");
        MyThingsMenuView.addMenuItem(context, menu, nightMode);
    }
}
