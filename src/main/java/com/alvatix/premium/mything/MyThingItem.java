/*
 * Fixed set of My Things pages, each tying a numeric id to a title string, a tracking name and a
 * list layout. fromId turns a saved id back into its page, and newView inflates that page's
 * layout.
 */
package com.alvatix.premium.mything;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mobiu.browser.R;

/**
 * The pages of My Things. Each has a stable id (kept in saved state), the string of its tab, the
 * name it is tracked under and the layout of its list.
 */
public enum MyThingItem {
    /**
     * fromId matches on these ids, so they must stay unique; changing one makes a previously
     * stored id resolve to null.
     */
    DOWNLOAD(1, R.string.mything_download, "download", R.layout.mything_download),
    ALL_MUSICS(2, R.string.mything_all_musics, "all_musics", R.layout.mything_all_musics),
    ALL_VIDEOS(3, R.string.mything_all_videos, "all_videos", R.layout.mything_all_videos),
    PLAYLIST(4, R.string.mything_playlist, "playlist", R.layout.mything_playlist);

    private final int id;
    private final int titleResId;
    private final String pageName;
    private final int layoutResId;

    MyThingItem(int id, int titleResId, String pageName, int layoutResId) {
        this.id = id;
        this.titleResId = titleResId;
        this.pageName = pageName;
        this.layoutResId = layoutResId;
    }

    /**
     * Null for an id that no page has.
     */
    public static MyThingItem fromId(int id) {
        // Linear scan over the four values: fromId(3) gives ALL_VIDEOS, and fromId(0) gives null.
        for (MyThingItem item : values()) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public int getMyThingId() {
        return id;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getName() {
        return pageName;
    }

    /**
     * The list of the page, inflated without a parent.
     */
    public static View newView(MyThingItem item, Context context) {
        // With no parent, the layout root's LayoutParams are not applied until a caller adds the
        // view to a container.
        return LayoutInflater.from(context).inflate(item.layoutResId, null);
    }
}
