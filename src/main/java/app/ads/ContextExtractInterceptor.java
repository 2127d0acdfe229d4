/*
 * Wraps the rest of the extraction chain so that it runs with the application context's class
 * loader as the thread's context loader.
 */
package app.ads;

import android.content.Context;

/**
 * Runs the extractors with the application's class loader as the thread's context class loader,
 * so that the plugin, which the app loads through that loader, finds its classes from any thread.
 */
public class ContextExtractInterceptor implements ExtractInterceptor {
  private final Context context;

  public ContextExtractInterceptor(Context context) {
    this.context = context;
  }

  @Override
  public ExtractResult intercept(Chain chain) throws Exception {
    Thread thread = Thread.currentThread();
    ClassLoader previous = thread.getContextClassLoader();
    thread.setContextClassLoader(context.getClassLoader());
    try {
      return chain.proceed(chain.getRequest());
    } finally {
      // Restored in finally, so a failing extraction still leaves the thread with its previous
      // loader, which matters on threads reused for other work.
      thread.setContextClassLoader(previous);
    }
  }
}
