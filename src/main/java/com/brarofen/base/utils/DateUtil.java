/*
 * Formats epoch milliseconds as text, using the pattern and time zone of the format the caller
 * passes in.
 */
package com.brarofen.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

  public static String timeStamp2Date(long timeMillis, SimpleDateFormat format) {
    return format.format(new Date(timeMillis));
  }
}
