/*
 * Injection fills its package-private client field.
 */
package app.ads;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * Loads search suggestions over the app's client.
 */
public class SuggestionLoader {
  @Inject
  OkHttpClient httpClient;
}
