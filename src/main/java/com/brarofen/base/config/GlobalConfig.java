/*
 * Static holder of the app context plus typed getters over one SharedPreferences file. Every
 * getter opens the file through prefs() and reads the value fresh, so changes show up on the next
 * call. All of them need setAppContext to have run first; otherwise prefs() throws a
 * NullPointerException.
 */
package com.brarofen.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The application context and the app-wide switches. The switches live in the "pref.global_config"
 * preferences; an unset one reads as its default below.
 */
public class GlobalConfig {

  private static final String PREFERENCE_NAME = "pref.global_config";
  private static final String KEY_NEW_HOT_QUERY_PAGE = "key.new_hot_query_page_enabled";
  private static final String KEY_REPORT_DISTRIBUTED_RESULT = "key.report_distributed_extract_result";
  private static final String KEY_DISTRIBUTED_EXTRACT_HOSTS = "key.distributed_extract_hosts";
  private static final String KEY_VIDEO_AUDIO_MUX = "key.video_audio_mux_enabled";
  private static final String KEY_TRIGGER_LOAD_MORE_POS = "key.trigger_load_more_before_last_item_pos";
  private static final String KEY_VIDEO_REPORT_CONFIG = "key.video_report_config";
  private static final String KEY_NEED_SHOW_EDIT_USER_INFO_COUNT = "key.need_show_edit_user_info_count";

  /** Reasons offered by the video report dialog when none are configured, as JSON items. */
  private static final Set<String> DEFAULT_VIDEO_REPORT_ITEMS = new HashSet<>(Arrays.asList(
      "{\"order\":1,\"tag\":\"sexual\",\"title\":\"Sexual content\"}",
      "{\"order\":2,\"tag\":\"violent\",\"title\":\"Violent or repulsive content\"}",
      "{\"order\":3,\"tag\":\"spam\",\"title\":\"Spam or misleading\"}",
      "{\"order\":4,\"tag\":\"other\",\"title\":\"Other\"}"));

  /**
   * A static field, so the context it is given stays held for the whole process.
   */
  private static Context appContext;

  /** Called once by the application before anything reads the context. */
  public static void setAppContext(Context context) {
    appContext = context;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Android caches preferences by name in each process, so repeated calls here return the same
   * instance.
   */
  private static SharedPreferences prefs() {
    return appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
  }

  public static boolean isNewHotQueryPageEnabled() {
    return prefs().getBoolean(KEY_NEW_HOT_QUERY_PAGE, false);
  }

  public static boolean shouldReportDistributedExtractResult() {
    return prefs().getBoolean(KEY_REPORT_DISTRIBUTED_RESULT, true);
  }

  /** With no host list configured, every host takes part. */
  public static boolean isTargetHostSupportDistributedExtract(String host) {
    // An empty configured set differs from an unset one: it lets no host take part.
    Set<String> hosts = prefs().getStringSet(KEY_DISTRIBUTED_EXTRACT_HOSTS, null);
    return hosts == null || hosts.contains(host);
  }

  public static boolean isVideoAudioMuxEnabled() {
    return prefs().getBoolean(KEY_VIDEO_AUDIO_MUX, true);
  }

  /** 0 or less leaves the list's load-more trigger to its pixel check. */
  public static int getTriggerLoadMoreBeforeLastItemPos() {
    return prefs().getInt(KEY_TRIGGER_LOAD_MORE_POS, 0);
  }

  public static Set<String> getVideoReportConfig() {
    // When unset this returns the shared static default set, so callers must not modify it.
    return prefs().getStringSet(KEY_VIDEO_REPORT_CONFIG, DEFAULT_VIDEO_REPORT_ITEMS);
  }

  public static void setNeedShowEditUserInfoCount(int count) {
    // apply writes to disk in the background, but the in-memory value changes at once, so a read
    // right after sees it.
    prefs().edit().putInt(KEY_NEED_SHOW_EDIT_USER_INFO_COUNT, count).apply();
  }
}
