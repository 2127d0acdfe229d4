/*
 * Stand-in for the extractor plugin's context helper (the product's own plugin, which can't be
 * had): the plugin reaches the host application that loaded it.
 */
package com.alvatix.extractor.pluginlib.utils;

import android.content.Context;

public class PluginContextUtil {

  /** The application of the running process, or null before it exists. */
  public static Context getAppContext() {
    try {
      return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
