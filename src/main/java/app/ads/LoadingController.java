/*
 * Pauses and resumes Glide's application-wide request manager and remembers which was last done;
 * started is true until stop is first called.
 */
package app.ads;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Holds image loading back while a list page loads, and lets it go on once the page is shown.
 */
public class LoadingController {
  private final Context context;
  private boolean started = true;

  public LoadingController(Context context) {
    // With the application context Glide.with returns the app-level manager, so requests tied to
    // an activity or fragment are not affected and no activity is held.
    this.context = context.getApplicationContext();
  }

  public boolean isStarted() {
    return started;
  }

  public void start() {
    started = true;
    Glide.with(context).resumeRequests();
  }

  public void stop() {
    started = false;
    Glide.with(context).pauseRequests();
  }
}
