/*
 * Callers pass in an Editor that already holds the edits. apply reports neither success nor
 * failure.
 */
package com.brarofen.base.utils;

import android.content.SharedPreferences;

/**
 * Commits preference edits without blocking the caller: apply() writes to disk in the background,
 * and reads see the new values at once.
 */
public class SharePrefSubmitor {

  public static void submit(SharedPreferences.Editor editor) {
    editor.apply();
  }
}
