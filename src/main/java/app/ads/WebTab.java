/*
 * The contract for a browser tab used with a TabHost: attaching to a host, opening a url in it,
 * and leaving its container. It also reports the tab's title, favicon, progress and bar
 * visibility.
 */
package app.ads;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface WebTab {
    boolean isIncognito();

    String getTitle();

    void setFavicon(Bitmap icon);

    void attachHost(TabHost host);

    void openUrl(String url, TabHost host, Bundle args);

    void removeFromContainer(TabHost host);

    void updateProgress(String title, int progress);

    void updateTabCount();

    void setBarsVisible(boolean visible);

    String getPageTitle();
}
