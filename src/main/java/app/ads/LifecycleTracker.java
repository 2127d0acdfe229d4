/*
 * Two parts share this class: static start and stop time pages per fragment, and each instance
 * watches every activity start and stop in the application to tell its fragment about switches
 * between foreground and background. The timing map is shared by all fragments. An instance holds
 * its fragment and callbacks and stays registered with the application until release is called, so
 * release must follow once the fragment is done.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;

import java.util.Map;
import java.util.WeakHashMap;

import common.ActivityTracker;

/**
 * Page tracking of a fragment. start and stop time how long a page is shown and report it as a
 * "PageView" event; an instance tells its fragment when the app goes to the background or comes
 * back while the fragment is resumed and visible, until it is released.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Weak keys let a fragment that is never stopped be collected with its entry; starting again
   * before stop overwrites the earlier time.
   */
  private static final Map<Fragment, Long> startTimes = new WeakHashMap<>();

  private final Fragment fragment;
  private final TrackingCallbacks callbacks;

  public LifecycleTracker(Fragment fragment, TrackingCallbacks callbacks) {
    this.fragment = fragment;
    this.callbacks = callbacks;
    PhoenixApplication.getApplication().registerActivityLifecycleCallbacks(this);
  }

  public static void start(Fragment fragment) {
    // elapsedRealtime keeps counting through deep sleep and ignores clock changes, so durations
    // stay valid.
    startTimes.put(fragment, SystemClock.elapsedRealtime());
  }

  public static void stop(Fragment fragment) {
    // remove makes each start report at most once, and stop without start reports nothing; started
    // at 10000 and stopped at 13500, the duration is 3500 ms.
    Long start = startTimes.remove(fragment);
    if (start != null) {
      new ReportPropertyBuilder()
          .setEventName("PageView")
          .setAction(fragment.getClass().getSimpleName())
          .setProperty("duration", SystemClock.elapsedRealtime() - start)
          .reportEvent();
    }
  }

  public void release() {
    PhoenixApplication.getApplication().unregisterActivityLifecycleCallbacks(this);
  }

  private boolean isShown() {
    // Only a fragment that is resumed and marked visible gets the callbacks, so hidden pages stay
    // quiet.
    return fragment.isResumed() && fragment.getUserVisibleHint();
  }

  /**
   * ActivityTracker is registered first, so its count already includes this start or stop.
   */
  @Override
  public void onActivityStarted(Activity activity) {
    // A started count of 1 means this is the first activity to start, that is, the app has just
    // come to the foreground.
    if (ActivityTracker.getInstance().getStartedCount() == 1 && isShown()) {
      callbacks.onAppForeground();
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Once the last activity stops the tracker no longer reports the app as foreground.
    if (!ActivityTracker.getInstance().isAppForeground() && isShown()) {
      callbacks.onAppBackground();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  public interface TrackingCallbacks {
    void onAppForeground();

    void onAppBackground();
  }
}
