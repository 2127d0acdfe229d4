/*
 * Builds app-wide network objects from the application context; each provide method creates a new
 * instance on every call.
 */
package app.ads;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * App-level network objects: the HTTP client and the lists' report gate and loading controller.
 */
public class NetworkModule {
  private final Context context;

  public NetworkModule(Context context) {
    // Only the application context is kept, so the module never holds an activity alive.
    this.context = context.getApplicationContext();
  }

  ReportGate provideClientSettings() {
    return new ReportGate(context);
  }

  LoadingController provideImageLoader() {
    return new LoadingController(context);
  }

  OkHttpClient provideOkHttpClient() {
    return new OkHttpClient();
  }
}
