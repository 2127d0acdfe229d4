/*
 * Passes the store's install referrer broadcast on to ReferrerHandler, which reads the intent
 * itself; onReceive keeps no state and does no other work.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's install referrer broadcast (its "referrer" extra) and hands it to
 * ReferrerHandler.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ReferrerHandler.handleIntent(context, intent);
  }
}
