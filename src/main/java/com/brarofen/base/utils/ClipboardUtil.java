/*
 * Puts plain text on the system clipboard through the application context that GlobalConfig holds,
 * so callers need no context of their own.
 */
package com.brarofen.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarofen.base.config.GlobalConfig;

public class ClipboardUtil {

  public static void copyText(String text) {
    ClipboardManager clipboard = (ClipboardManager) GlobalConfig.getAppContext()
        .getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
  }
}
