/*
 * Each constant is one tooltip with an id for TooltipHelper and a text resource. show draws it
 * through TooltipHelper, sized to two thirds of the screen width and closing after five seconds,
 * and a per-constant flag stops it from showing again. showDelayed first hides any pending or
 * visible tooltip of the same constant, then schedules show on the main thread after the delay and
 * skips it if the activity is finishing. Enum constants are singletons, so this mutable state is
 * shared by every screen that uses the same tooltip.
 */
package com.alvatix.premium.utils.tooltip;

import android.app.Activity;
import android.view.View;

import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.SystemUtil;
import com.mobiu.browser.R;

import java.util.concurrent.TimeUnit;

import app.ads.TooltipHelper;
import it.sephiroth.android.library.tooltip.Tooltip;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The app's tooltips, each with its id (which TooltipHelper remembers as shown) and its text.
 * Each shows at most once per launch and hides itself after five seconds.
 */
public enum SnapTooltip {
  SETTING_MOVE(1, R.string.tooltip_setting_move),
  SEARCH(2, R.string.tooltip_search),
  VIDEO_4K(3, R.string.tooltip_video_4k),
  COMMENT(4, R.string.tooltip_comment),
  BROWSER_TAB(5, R.string.tooltip_browser_tab),
  BATCH_SHARE(6, R.string.tooltip_batch_share),
  SHARE_FILE(7, R.string.tooltip_share_file);

  private static final int DURATION_MILLIS = 5000;
  private static final int DEFAULT_DELAY_MILLIS = 500;

  public final int id;
  private final int textRes;
  /**
   * Starts false in each process and is set only after TooltipHelper returns a view; it is public,
   * so callers can also change it.
   */
  public boolean showedThisLaunch;
  /**
   * A delayed show still pending; hide() cancels it.
   */
  public Subscription subscription;
  private Tooltip.TooltipView tooltip;

  SnapTooltip(int id, int textRes) {
    this.id = id;
    this.textRes = textRes;
  }

  public void show(Activity activity, View anchor) {
    if (showedThisLaunch) {
      return;
    }
    // Integer math: a display 1080 pixels wide gives 1080 * 2 / 3 = 720.
    int maxWidth = activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
    tooltip = TooltipHelper.showTooltip(activity, anchor, id, 0, activity.getString(textRes),
        maxWidth, DURATION_MILLIS, true, null);
    // A null result leaves the flag false, so a later call can try again.
    if (tooltip != null) {
      showedThisLaunch = true;
    }
  }

  public void showDelayed(Activity activity, View anchor) {
    showDelayed(activity, anchor, DEFAULT_DELAY_MILLIS);
  }

  /**
   * Shows the tooltip by anchor delayMillis from now, in the activity of root.
   */
  public void showDelayed(View root, View anchor, int delayMillis) {
    if (root == null) {
      return;
    }
    Activity activity = SystemUtil.getActivityFromContext(root.getContext());
    if (activity != null) {
      showDelayed(activity, anchor, delayMillis);
    }
  }

  private void showDelayed(final Activity activity, final View anchor, int delayMillis) {
    // Cancels an earlier delayed show, so two calls in quick succession lead to one show.
    hide();
    subscription = Observable.just(true)
        .delay(delayMillis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean ignored) {
            if (!activity.isFinishing()) {
              show(activity, anchor);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Errors from the delay pipeline are handed to ProductionEnv, so the subscription has
            // an error handler.
            ProductionEnv.throwExceptForDebugging(throwable);
          }
        });
  }

  public void hide() {
    if (subscription != null) {
      // Unsubscribing drops a show that has not fired yet.
      subscription.unsubscribe();
      subscription = null;
    }
    if (tooltip != null) {
      tooltip.hide();
      tooltip = null;
    }
  }
}
