/*
 * Holds nothing: the constructor takes a context and an HTTP client and keeps neither.
 */
package app.ads;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The login tracker the account manager is built with; the app reports nothing through it.
 */
public class LoginTracker {

  public LoginTracker(Context context, OkHttpClient client) {
  }
}
