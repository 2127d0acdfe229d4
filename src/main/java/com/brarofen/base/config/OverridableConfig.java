/*
 * Holds fixed names as public constants and reads the debug logger switch from the generic
 * preferences file through GlobalConfig's context.
 */
package com.brarofen.base.config;

import android.content.Context;

/**
 * Names and switches that a build may override: preference files, the storage root folder and
 * the debug backdoors.
 */
public class OverridableConfig {

  public static final String GENERIC_CONFIG_PREFERENCE_NAME = "com.mobiu.browser.config.generic";
  public static final String ONLINE_CONFIG_PREFERENCE_NAME = "com.mobiu.browser.config.online";
  /** Folder under the external storage root that holds the app's content dirs. */
  public static final String ROOT_DIR = "Downloader";
  public static final String TERMS_URL = "https://www.portal.example/terms";
  /** Key in the generic preferences of the debug screen's debug logger toggle. */
  public static final String BACKDOOR_IS_DEBUG_LOGGER_ENABLED = "backdoor.is_debug_logger_enabled";

  public static boolean isDebugLoggerEnabled() {
    Context context = GlobalConfig.getAppContext();
    // False while no context is set, so calls made before startup log nothing instead of failing;
    // read anew on every call.
    return context != null
        && context.getSharedPreferences(GENERIC_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE)
            .getBoolean(BACKDOOR_IS_DEBUG_LOGGER_ENABLED, false);
  }
}
