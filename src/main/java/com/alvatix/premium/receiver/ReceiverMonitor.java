/*
 * Registers two receivers on the application context when the singleton is first created, and
 * passes each broadcast to the observers registered at that moment. A connectivity change delivers
 * the active NetworkInfo, which is null when no network is active. Media mount, unmount and
 * removal deliver a two-state MediaState. Observers can be added or removed from any thread, even
 * during delivery, because both lists are copy-on-write.
 */
package com.alvatix.premium.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alvatix.premium.app.PhoenixApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One place that listens to the system's network and storage broadcasts and hands them to the
 * app's observers. Built on first use with the application context.
 */
public class ReceiverMonitor {

  public interface NetworkObserver {
    void onNetworkChanged(NetworkInfo networkInfo);
  }

  public enum MediaState {
    MOUNTED, UNMOUNTED
  }

  public interface MediaStateListener {
    void onMediaState(MediaState state);
  }

  private static ReceiverMonitor instance;

  /**
   * addIfAbsent keeps each observer at most once, and iteration runs over a snapshot, so an
   * observer that unregisters itself during a callback does not disturb the loop.
   */
  private final CopyOnWriteArrayList<NetworkObserver> networkObservers = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<MediaStateListener> mediaStateListeners = new CopyOnWriteArrayList<>();

  private ReceiverMonitor(final Context context) {
    register(context, new BroadcastReceiver() {
      @Override
      public void onReceive(Context ctx, Intent intent) {
        // The state is queried fresh from ConnectivityManager rather than read from the
        // broadcast's extras.
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
        for (NetworkObserver observer : networkObservers) {
          observer.onNetworkChanged(info);
        }
      }
    }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    // Media broadcasts carry a file: data URI, so without this scheme the filter matches none of
    // them.
    mediaFilter.addDataScheme("file");
    register(context, new BroadcastReceiver() {
      @Override
      public void onReceive(Context ctx, Intent intent) {
        // Only MOUNTED maps to MOUNTED; both UNMOUNTED and REMOVED report UNMOUNTED.
        MediaState state = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
            ? MediaState.MOUNTED : MediaState.UNMOUNTED;
        for (MediaStateListener listener : mediaStateListeners) {
          listener.onMediaState(state);
        }
      }
    }, mediaFilter);
  }

  /**
   * System broadcasts only; from Android 13 a receiver states that it is not exported.
   */
  private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(receiver, filter);
    }
  }

  /**
   * No reference to the receivers is kept, so they stay registered for the life of the process.
   */
  public static synchronized ReceiverMonitor getInstance() {
    if (instance == null) {
      instance = new ReceiverMonitor(PhoenixApplication.getAppContext());
    }
    return instance;
  }

  public void register(NetworkObserver observer) {
    networkObservers.addIfAbsent(observer);
  }

  public void unregister(NetworkObserver observer) {
    networkObservers.remove(observer);
  }

  public void addListener(MediaStateListener listener) {
    mediaStateListeners.addIfAbsent(listener);
  }

  public void removeListener(MediaStateListener listener) {
    mediaStateListeners.remove(listener);
  }
}
