/*
 * Transparent activity that shows a format chooser for the URL in its intent data. It finishes
 * when the chooser popup is dismissed or back is pressed. Building the chooser and subscribing to
 * RxBus are posted through the application instead of running inline in onCreate. Event 1088 on
 * the bus may open a web view and close the screen, and each onResume lets DownloadGuide take over
 * the URL and close it.
 */
package com.alvatix.premium.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.views.CommonPopupView;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;

import app.ads.Analytics;
import app.ads.ChooseFormatFragment;
import app.ads.DownloadGuide;
import app.ads.ScreenTracker;
import app.ads.Selectable;

import rx.Subscription;
import rx.functions.Action1;

public class ChooseFormatActivity extends BaseDelegateActivity implements CommonPopupView.OnDismissListener, Selectable {

  private String sourceUrl;
  private String position;
  private Subscription rxSubscription;
  private Intent afterDownloadIntent;

  @Override
  protected void initDelegate() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    readIntentExtras();
    // The posted runnable rereads the URL and reads the after-download intent, then shows the
    // fragment with this activity as its popup listener.
    PhoenixApplication.getInstance().post(new Runnable() {
      @Override
      public void run() {
        subscribeRxBus();
        sourceUrl = getIntent().getDataString();
        afterDownloadIntent = getIntent().getParcelableExtra("intent_after_download");
        new ChooseFormatFragment.Builder(getSupportFragmentManager(), sourceUrl)
            .setSourcePath(position)
            .setShowIcon(false)
            .setPopupListener(ChooseFormatActivity.this)
            .build()
            .showFormatChooser();
      }
    });

    // Transparent window so only the chooser is visible over the previous screen.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public void onResume() {
    super.onResume();

    DownloadGuide downloadGuide = new DownloadGuide();
    // When the guide takes over the URL, this screen closes.
    boolean handled = downloadGuide.handleUrl(this, sourceUrl);
    if (handled) {
      finish();
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    position = intent.getStringExtra("pos");
    sourceUrl = intent.getDataString();
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onDismiss() {
    finish();
  }

  @Override
  public void onStart() {
    super.onStart();

    ScreenTracker.trackScreen("/choose_format");

    Analytics
        .getInstance()
        .trackScreen("/choose_format", null);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.m, R.anim.n);
  }

  @Override
  public boolean isSelected() {
    return false;
  }

  private void unsubscribeRxBus() {
    if (rxSubscription != null) {
      rxSubscription.unsubscribe();
      rxSubscription = null;
    }
  }

  private void subscribeRxBus() {
    // Dropping any previous subscription first keeps at most one live; onDestroy drops the last
    // one.
    unsubscribeRxBus();
    rxSubscription = RxBus.getInstance()
        .filter(1088)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            // The filter already selects 1088; this check repeats it.
            if (event.what == 1088) {
              openWebViewAndFinish();
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Stream errors are wrapped and handed to ProductionEnv.throwExceptForDebugging.
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unsubscribeRxBus();
  }

  private void openWebViewAndFinish() {
    // When the feature is off, the event is ignored and the screen stays open.
    if (!Config.isJumpToMyThingEnabled()) {
      return;
    }
    if (!TextUtils.isEmpty(sourceUrl)) {
      // Without a supplied intent, one for YoutubeVideoWebViewActivity with the open-webview
      // action is built. Either way it is flagged with jump_to_my_thing.
      if (afterDownloadIntent == null) {
        afterDownloadIntent =
            new Intent(this,
                YoutubeVideoWebViewActivity.class);
        afterDownloadIntent.setAction("alvatix.intent.action.OPEN_WEBVIEW");
      }
      afterDownloadIntent.putExtra("jump_to_my_thing", true);
      startActivity(afterDownloadIntent);
    }
    // Closes even when the URL is empty and nothing was started.
    finish();
  }
}
