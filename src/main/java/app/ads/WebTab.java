package app.ads;

import android.graphics.Bitmap;

/**
 * A tab reports its title and incognito state, and takes a host and favicon.
 */
public interface WebTab {
    boolean isIncognito();

    String getTitle();

    void setFavicon(Bitmap icon);

    void attachHost(TabHost host);
}
