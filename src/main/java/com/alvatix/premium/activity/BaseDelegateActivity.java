/*
 * Gives every screen the same start: after the framework's own onCreate, first the status bar
 * colour, then the delegates. One CompositeSubscription holds the screen's Rx work until onDestroy
 * ends it.
 */
package com.alvatix.premium.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.RxBus;

import app.ads.NightModeController;
import common.ActivityHost;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. onCreate sets up the status bar and the activity's delegates (night
 * mode observers, and with auto finish on, the removal of older instances of the same screen);
 * subscriptions added here end in onDestroy.
 */
public abstract class BaseDelegateActivity extends AppCompatActivity implements ActivityHost {
  private final CompositeSubscription subscriptions = new CompositeSubscription();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupStatusBar();
    initDelegate();
  }

  /**
   * Screens drawn under the status bar override this with their own setup.
   */
  protected void setupStatusBar() {
    getWindow().setStatusBarColor(getResources().getColor(com.mobiu.browser.R.color.colorPrimaryDark));
  }

  /**
   * Dialog-like screens override this to start none of the delegates.
   */
  protected void initDelegate() {
    NightModeController.Companion.start(this);
    String name = getClass().getSimpleName();
    // Runs only with auto finish on and when the simple class name, taken whole as String.matches
    // does, does not match the exempt pattern.
    if (Config.isAutoFinishActivityEnabled() && !name.matches(Config.getNotSupportFinishActivityRegex())) {
      getLifecycle().addObserver(new RemoveDuplicateActivitiesHelper(this));
      // Bus event 1068 carries the screen's simple name, and arg1 carries this instance's hash
      // code.
      RxBus.Event event = new RxBus.Event(1068, name);
      event.arg1 = hashCode();
      RxBus.getInstance().send(event);
    }
  }

  /**
   * A newer instance of this screen started: this one gives way.
   */
  @Override
  public void handleDuplicate(RxBus.Event event) {
    finish();
  }

  public void addSubscription(Subscription subscription) {
    subscriptions.add(subscription);
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing ends every subscription added here. In RxJava 1, an unsubscribed composite
    // also unsubscribes at once anything added to it later.
    subscriptions.unsubscribe();
    super.onDestroy();
  }
}
