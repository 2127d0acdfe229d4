/*
 * Opens private SharedPreferences files named "pref." plus an id, so the id alone picks the file:
 * "guide" opens "pref.guide".
 */
package com.brarofen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

  /** The private preferences file of the given id, e.g. "guide" or "secret". */
  public static SharedPreferences getById(Context context, String id) {
    return context.getSharedPreferences("pref." + id, Context.MODE_PRIVATE);
  }
}
