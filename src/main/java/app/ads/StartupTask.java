/*
 * Injection fills its package-private config and client fields.
 */
package app.ads;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * The app's start-up task; the app component injects its settings and client.
 */
public class StartupTask {
  @Inject
  StartupConfig startupConfig;
  @Inject
  OkHttpClient httpClient;
}
