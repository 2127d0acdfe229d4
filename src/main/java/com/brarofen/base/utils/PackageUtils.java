/*
 * Registers and unregisters a receiver for broadcasts about packages being installed, replaced and
 * removed. Both calls need the same context and receiver, because unregisterReceiver throws for a
 * receiver it never registered.
 */
package com.brarofen.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageUtils {

  /** The receiver hears apps being installed, replaced and removed. */
  public static void registerPackageReceiver(Context context, BroadcastReceiver receiver) {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry a package: data uri, and a filter without this scheme would match
    // none of them.
    filter.addDataScheme("package");
    context.registerReceiver(receiver, filter);
  }

  public static void unregisterPackageReceiver(Context context, BroadcastReceiver receiver) {
    context.unregisterReceiver(receiver);
  }
}
