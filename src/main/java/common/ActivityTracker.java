/*
 * Tracks activities once it is registered for the application's lifecycle callbacks. Create and
 * destroy keep the live list, resume and pause keep the top activity, and start and stop keep a
 * counter that is positive while any screen is started.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities through the application's lifecycle callbacks: the live ones, the
 * one on top (last resumed) and how many are started.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
  private static final ActivityTracker INSTANCE = new ActivityTracker();

  private final List<Activity> activities = new ArrayList<>();
  private Activity topActivity;
  private int startedCount;

  public static ActivityTracker getInstance() {
    return INSTANCE;
  }

  /**
   * A copy, so callers may finish activities while going through it.
   */
  public List<Activity> getActivities() {
    return new ArrayList<>(activities);
  }

  public Activity getTopActivity() {
    return topActivity;
  }

  public void setTopActivity(Activity activity) {
    topActivity = activity;
  }

  public boolean isAppForeground() {
    return startedCount > 0;
  }

  public int getStartedCount() {
    return startedCount;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.add(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // When switching from A to B, B starts before A stops, so the count briefly reaches 2 and does
    // not fall to 0 in between.
    startedCount++;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    topActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // Only a pause of the current top activity clears it, so a late pause of another activity
    // leaves the top in place. Between a pause and the next resume, the top activity is null.
    if (topActivity == activity) {
      topActivity = null;
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    startedCount--;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    activities.remove(activity);
  }
}
