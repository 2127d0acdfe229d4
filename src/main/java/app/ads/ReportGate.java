/*
 * Keeps the application context, so a gate can outlive the screen that made it; shouldReport is
 * true exactly when NetworkUtil reports a connection.
 */
package app.ads;

import android.content.Context;

import com.brarofen.base.utils.NetworkUtil;

/**
 * Decides whether a list error is worth reporting: errors met while offline are not.
 */
public class ReportGate {
  private final Context context;

  public ReportGate(Context context) {
    this.context = context.getApplicationContext();
  }

  public boolean shouldReport() {
    return NetworkUtil.isNetworkConnected(context);
  }
}
