/*
 * Tells whether the calling thread is the one that runs the main Looper.
 */
package com.brarofen.base.utils;

import android.os.Looper;

public class ThreadUtil {

  public static boolean currentOnMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
