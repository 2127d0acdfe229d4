/*
 * Holds two public, mutable static strings: a package name and an app name.
 */
package app.ads;

public class DownloadSettings {

    public static String packageName = "com.mobiu.browser.download";
    public static String appName = "alvatix";

}
