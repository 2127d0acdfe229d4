/*
 * Builds the home screen's one container and routes the first and every later launching intent
 * through handleIntent, which subclasses override. Start-up work, the app-start report and the
 * start overlay, runs only on a fresh creation. A bus subscription, held until onDestroy, passes
 * login changes to LoginRecreateController.
 */
package com.alvatix.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alvatix.premium.app.LoginRecreateController;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.LaunchLogger;
import com.brarofen.base.utils.RxBus;
import com.mobiu.browser.R;

import app.ads.AppStartReporter;
import app.ads.OverlayManager;
import rx.functions.Action1;

/**
 * Base of the home screen: a single container for the tabs (R.id.jc), and every launching intent,
 * first or new, handed to handleIntent.
 */
public class VideoWebViewActivity extends BaseDelegateActivity {
  /**
   * Set from the intent's "is_back_2_home_page": back on the last page then leaves the app to the
   * launcher instead of closing the screen.
   */
  protected boolean isBackToHomePage;

  private final LoginRecreateController loginRecreateController = new LoginRecreateController(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout container = new FrameLayout(this);
    container.setId(R.id.jc);
    setContentView(container);
    // A saved state means a recreation, as after a rotation or a process restore, so the start
    // report and the overlay don't run again.
    if (savedInstanceState == null) {
      AppStartReporter.reportAppStart(this);
      // The start interstitial: a cover while it loads, the ad once ready. Its time on screen and
      // the wait from its end to the first feed card are the launch timings.
      final LaunchLogger launchLogger = PhoenixApplication.getInstance().getLaunchLogger();
      OverlayManager.show(this, true, new OverlayManager.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
          if (visible) {
            launchLogger.markStart("splash_ad_duration");
          } else {
            launchLogger.markEnd("splash_ad_duration");
            launchLogger.markStart("feed_first_card_exposure_after_splash_ad");
          }
        }
      });
    }
    // Runs on every creation, recreations included, unlike the start work above.
    handleIntent(getIntent());
    // A login or logout (bus event 6, with the intent to go on with) recreates the home on its
    // next resume, once however many came.
    addSubscription(RxBus.getInstance().filter(6).compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            loginRecreateController.requestRecreate(false, (Intent) event.obj1);
          }
        }));
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent comes first, so later getIntent calls see this intent rather than the one the
    // screen was created with.
    setIntent(intent);
    handleIntent(intent);
  }

  /**
   * Returns whether the intent was handled; the base handles none.
   */
  protected boolean handleIntent(Intent intent) {
    return false;
  }

  @Override
  public void onBackPressed() {
    if (isBackToHomePage) {
      // moveTaskToBack keeps the task and this screen alive in the background, where
      // super.onBackPressed would finish the screen.
      moveTaskToBack(true);
      return;
    }
    super.onBackPressed();
  }
}
