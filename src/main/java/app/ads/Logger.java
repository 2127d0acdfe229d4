/*
 * Interface for the app's logging: plain messages with a priority and tag, exceptions with or
 * without a message, and extract records as key-value maps per url.
 */
package app.ads;

import android.content.Context;

import java.util.Map;

/**
 * The app's log sink for messages, caught exceptions and extract records; CrashLogger is the one
 * the app component hands out.
 */
public interface Logger {

  void log(int priority, String tag, String msg);

  void logException(Throwable t);

  void logException(String msg, Throwable t);

  void logExtract(String url, Map<String, Object> map);

  /** Sets the crash reporter's keys for this install; call once at start. */
  void initCrashlytics(Context context);
}
