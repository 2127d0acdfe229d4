/*
 * Checks in Robolectric that the launcher intent names YoutubeVideoWebViewActivity, and that
 * starting it leaves the application as the singleton, one tab open and a BrowserTabFragment
 * shown.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import app.ads.BrowserTabFragment;
import app.ads.TabManager2;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void launcherStartsTheHomeWithItsFirstTab() {
    PhoenixApplication app = (PhoenixApplication) RuntimeEnvironment.getApplication();
    // This is read from the manifest, and it is null if no launcher activity is declared, which
    // would throw on the next line.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(YoutubeVideoWebViewActivity.class.getName(), launch.getComponent().getClassName());

    YoutubeVideoWebViewActivity home =
        Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch).setup().get();

    assertSame(app, PhoenixApplication.getInstance());
    assertEquals(1, TabManager2.INSTANCE.tabCount());
    // instanceof is false for null, so this also fails when no fragment sits under R.id.jc.
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.jc) instanceof BrowserTabFragment);
  }
}
