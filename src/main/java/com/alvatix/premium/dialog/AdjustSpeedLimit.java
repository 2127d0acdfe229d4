/*
 * Shows a single-choice dialog of the rates in LIMITS, with the row equal to the stored limit
 * checked. A tap writes the rate straight to Config and closes the dialog. The list rows and the
 * settings text both go through formatLimit, so they always read alike.
 */
package com.alvatix.premium.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.TextUtil;
import com.mobiu.browser.R;

/**
 * Picks the download speed limit from a list of fixed rates; the choice is stored in Config
 * (bytes per second, -1 for none), which the download speed limiter follows.
 */
public class AdjustSpeedLimit {
  /**
   * Rates in bytes per second, in list order: the first means no limit, then 128 KiB (131072) up
   * to 2 MiB (2097152).
   */
  static final long[] LIMITS = {-1L, 128 * 1024L, 256 * 1024L, 512 * 1024L, 1024 * 1024L, 2 * 1024 * 1024L};

  private final Activity activity;

  public AdjustSpeedLimit(Activity activity) {
    this.activity = activity;
  }

  public void show() {
    String[] labels = new String[LIMITS.length];
    // Stays 0 when the stored value matches no entry, so a rate outside LIMITS shows the first row
    // checked.
    int checked = 0;
    long current = Config.getDownloadSpeedLimit();
    for (int i = 0; i < LIMITS.length; i++) {
      labels[i] = formatLimit(activity, LIMITS[i]);
      if (LIMITS[i] == current) {
        checked = i;
      }
    }
    new AlertDialog.Builder(activity)
        .setTitle(R.string.a3c)
        .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // which indexes labels, which were built in LIMITS order, so it maps straight back to
            // the rate.
            Config.setDownloadSpeedLimit(LIMITS[which]);
            dialog.dismiss();
          }
        })
        .setNegativeButton(R.string.c9, null)
        .show();
  }

  /**
   * The stored limit as shown in the settings list: "No limit" or a rate such as "512KB/s".
   */
  public static String getSpeedLimitText(Context context) {
    return formatLimit(context, Config.getDownloadSpeedLimit());
  }

  private static String formatLimit(Context context, long bytesPerSecond) {
    // Zero and every negative value read as no limit, not only -1.
    if (bytesPerSecond <= 0) {
      return context.getString(R.string.speed_limit_none);
    }
    return context.getString(R.string.speed_limit_rate, TextUtil.formatSizeInfo(bytesPerSecond));
  }
}
