/*
 * All lookups go through getPackageInfo. Installing needs only a file path, with the app context
 * taken from PhoenixApplication, and the four-argument form logs an event before installing.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.share.GenericFileProvider;

import java.io.File;

/**
 * Tells whether a package is installed, and which version, and installs downloaded APKs.
 */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        // Null arguments answer false instead of reaching the PackageManager.
        if (context == null || packageName == null) {
            return false;
        }
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * The installed package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic package info only; an unknown name throws
            // NameNotFoundException, which becomes null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Hands a downloaded APK to the system installer.
     */
    public static void install(String path) {
        Context context = PhoenixApplication.getAppContext();
        // The file goes out as a content URI with a read grant so the installer app can open it.
        // NEW_TASK is needed because the application context is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(GenericFileProvider.getShareUri(context, new File(path)),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        NavigationManager.safeStartActivity(context, intent);
    }

    /**
     * Installs an app task's APK and reports which package it was and where the install came from.
     */
    public static void install(String path, String packageName, ApkTaskInfo task, String source) {
        // The task must be non-null. The event is reported before the installer is opened, even if
        // that start later fails.
        new ReportPropertyBuilder().setEventName("Install").setAction(source)
                .setProperty("package_name", packageName)
                .setProperty("installer", task.getInstaller())
                .reportEvent();
        install(path);
    }
}
