/*
 * Turns byte counts, millisecond durations and large counts into short display strings with US
 * digits, and reads colon-separated time text back into milliseconds or seconds. formatTimeMillis
 * and parseFormatTimeForMilliseconds use the same colon layout, so a formatted time parses back to
 * its whole seconds.
 */
package com.brarofen.base.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats sizes, durations and counts for display, and parses duration text back.
 */
public class TextUtil {

  public static final long SECOND_LEN = 1000L;
  public static final long MIN_LEN = 60 * SECOND_LEN;

  private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

  /** A decimal format with Latin digits and a dot, so sizes read left to right in any locale. */
  public static DecimalFormat getLTRDecimalFormat(String pattern) {
    return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
  }

  /** Bytes in the largest unit that keeps the number at 1 or more: 1536 gives "1.5KB". */
  public static String formatSizeInfo(double bytes) {
    return formatSizeInfo(bytes, getLTRDecimalFormat("0.#"));
  }

  public static String formatSizeInfo(double bytes, DecimalFormat format) {
    int unit = 0;
    // Negative sizes show as "0B".
    double value = bytes < 0 ? 0 : bytes;
    // The unit cap stops at TB, so 2048 TB shows as "2048TB" rather than reading past the array.
    while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    // Example: 1572864 divides twice to 1.5 and gives "1.5MB". The "0.#" pattern drops a zero
    // decimal, so 1024 gives "1KB".
    return format.format(value) + SIZE_UNITS[unit];
  }

  /** "mm:ss", or "h:mm:ss" from one hour on: 90000 gives "01:30". */
  public static String formatTimeMillis(long millis) {
    // Integer division drops the leftover milliseconds: 3725999 gives 3725 seconds, which is 1
    // hour 2 minutes 5 seconds, "1:02:05".
    long totalSeconds = Math.max(0, millis) / SECOND_LEN;
    long hours = totalSeconds / 3600;
    long minutes = totalSeconds / 60 % 60;
    long seconds = totalSeconds % 60;
    if (hours > 0) {
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }
    return String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }

  /** Reads "ss", "mm:ss" or "h:mm:ss" as milliseconds; text that isn't a time gives 0. */
  public static long parseFormatTimeForMilliseconds(String text) {
    if (text == null) {
      return 0;
    }
    long millis = 0;
    try {
      for (String part : text.trim().split(":")) {
        // Each earlier field is scaled by 60 as the next one is read: "1:02:05" runs through 1000,
        // 62000 and 3725000. Fields aren't range-checked, so "90" reads as 90 seconds.
        millis = millis * 60 + Long.parseLong(part.trim()) * SECOND_LEN;
      }
    } catch (NumberFormatException e) {
      return 0;
    }
    return millis;
  }

  public static long parseFormatTimeForSeconds(String text) {
    // The division is exact, because the parsed value is always a multiple of 1000.
    return parseFormatTimeForMilliseconds(text) / SECOND_LEN;
  }

  /** Grouped digits: 1234567 gives "1,234,567". */
  public static String formatNumber(Long number) {
    // Locale.US grouping always uses commas, whatever the device locale is.
    return NumberFormat.getIntegerInstance(Locale.US).format(number);
  }

  /** Shortened with one decimal: 1234 gives "1.2K", 5600000 gives "5.6M". */
  public static String formatNumberWithDecimal(Long number) {
    // Unboxing throws for null, so the caller must pass a value.
    long value = number;
    DecimalFormat format = getLTRDecimalFormat("0.#");
    if (value >= 1000000000L) {
      // Example: 1234 becomes 1.234, shown as "1.2K". Negative values fall through to plain
      // digits.
      return format.format(value / 1e9) + "B";
    }
    if (value >= 1000000L) {
      return format.format(value / 1e6) + "M";
    }
    if (value >= 1000L) {
      return format.format(value / 1e3) + "K";
    }
    return String.valueOf(value);
  }
}
