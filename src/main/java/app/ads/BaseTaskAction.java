/*
 * Base for task workers that gives each one a main-thread Handler and the application context,
 * both captured when the worker is constructed.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvatix.premium.app.PhoenixApplication;

public abstract class BaseTaskAction implements TaskWorker {
  protected final Handler mainHandler = new Handler(Looper.getMainLooper());
  protected final Context appContext = PhoenixApplication.getAppContext();
}
