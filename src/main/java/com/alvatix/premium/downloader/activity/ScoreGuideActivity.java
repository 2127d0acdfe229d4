/*
 * Counts a showing on creation, then shows only a star bar. The rating decides between the store
 * page and the feedback screen, and the activity finishes either way.
 */
package com.alvatix.premium.downloader.activity;

import android.os.Bundle;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.BaseDelegateActivity;
import com.alvatix.premium.downloader.RateStarsView;
import com.brarofen.base.utils.SystemUtil;

import app.ads.ScoreDialogHelper;

/**
 * Asks the user to rate the app with stars. Four or five stars open the app's store page and stop
 * further asking; fewer open the feedback screen. Each showing counts towards the shown limit.
 */
public class ScoreGuideActivity extends BaseDelegateActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Counted in onCreate, so every creation counts, whatever the user then picks.
    ScoreDialogHelper.incrementShowCount();
    RateStarsView stars = new RateStarsView(this);
    stars.setOnRateSelectedListener(new RateStarsView.OnRateSelectedListener() {
      @Override
      public void onRateSelected(int rate) {
        // 4 and 5 pass; a 3 opens feedback tagged "score" with the version name.
        if (rate >= 4) {
          ScoreDialogHelper.setShowCountToMax();
          NavigationManager.openPlayStore(ScoreGuideActivity.this, getPackageName());
        } else {
          NavigationManager.openFeedback(ScoreGuideActivity.this,
              SystemUtil.getVersionName(ScoreGuideActivity.this), "score");
        }
        finish();
      }
    });
    setContentView(stars);
  }
}
