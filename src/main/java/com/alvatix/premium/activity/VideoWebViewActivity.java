package com.alvatix.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mobiu.browser.R;

import app.ads.AppStartReporter;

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

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout container = new FrameLayout(this);
    container.setId(R.id.jc);
    setContentView(container);
    if (savedInstanceState == null) {
      AppStartReporter.reportAppStart(this);
    }
    handleIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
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
      moveTaskToBack(true);
      return;
    }
    super.onBackPressed();
  }
}
