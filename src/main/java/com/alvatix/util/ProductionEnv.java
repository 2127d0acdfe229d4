/*
 * Static helpers for logging in release builds. throwExceptForDebugging and the rx action built on
 * it only log and report, and never throw. debugLog reads a preferences switch on every call, so
 * turning it on takes effect at once.
 */
package com.alvatix.util;

import android.util.Log;

import com.brarofen.base.config.OverridableConfig;

import app.ads.CrashLogger;
import rx.functions.Action1;

/**
 * Error and debug reporting for the release build: faults that a debug build would throw are
 * logged and handed to the crash logger, and the caller carries on.
 */
public final class ProductionEnv {

  private static final String TAG = "ProductionEnv";

  /**
   * One shared instance, so every caller of debuggingThrowableAction gets the same object.
   */
  private static final Action1<Throwable> DEBUGGING_THROWABLE_ACTION = new Action1<Throwable>() {
    @Override
    public void call(Throwable throwable) {
      throwExceptForDebugging(throwable);
    }
  };

  private ProductionEnv() {
  }

  public static void throwExceptForDebugging(Throwable throwable) {
    logException(TAG, throwable);
  }

  /** An rx error handler that reports through throwExceptForDebugging. */
  public static Action1<Throwable> debuggingThrowableAction() {
    return DEBUGGING_THROWABLE_ACTION;
  }

  public static void logException(Throwable throwable) {
    logException(TAG, throwable);
  }

  public static void logException(String tag, Throwable throwable) {
    // The message is the throwable's toString, or "null" for a null throwable.
    Log.e(tag, String.valueOf(throwable), throwable);
    CrashLogger.reportThrowable(throwable);
  }

  /** Written only while the debug logger backdoor is on. */
  public static void debugLog(String tag, String message) {
    // Returns false before the app context is set, so early calls write nothing.
    if (OverridableConfig.isDebugLoggerEnabled()) {
      Log.d(tag, message);
    }
  }

  public static void errorLog(String tag, String message) {
    Log.e(tag, message);
  }

  public static void printStacktrace(Throwable throwable) {
    // Warn level only, with no crash report, unlike logException.
    Log.w(TAG, throwable);
  }
}
