/*
 * A read-only holder: every field has a getter and no setter, so an unset field reads as false,
 * null or 0. A null WindowConfig marks an entrance with no window of its own.
 */
package com.alvatix.premium.downloader.guide;

import java.util.List;

/**
 * The partner-app guide's config (remote config "strong_guide_config"): whether it is on, the
 * partner app's package, icon and lowest Android version, the installed partner packages that may
 * take a page instead ("package:minVersionCode"), and the guide window of each entrance.
 */
public class DLGuideData {
    private boolean open;
    private String packageName;
    private String iconUrl;
    private int minSdkVersion;
    private List<String> bootablePackages;
    private WindowConfig browser;
    private WindowConfig download;

    public boolean isOpen() {
        return open;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    public List<String> getBootablePackages() {
        return bootablePackages;
    }

    public WindowConfig getBrowser() {
        return browser;
    }

    public WindowConfig getDownload() {
        return download;
    }
}
