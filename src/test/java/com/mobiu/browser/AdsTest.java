/*
 * Robolectric tests of the ads area, plus static helpers the other tests share. setUp resets
 * process state and fetches a remote config holding AD_CONFIG; tearDown drains the looper,
 * refreshes the native loader and clears the tabs. launch builds the home from the package's
 * launch intent, optionally as a VIEW of a url. overlays lists windows over an activity, while sdk
 * and deliverNativeAd reach the ad SDK objects by reflection. The last test checks a set of
 * bitwise round classes through reflection alone.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.ads.ChooseFormatFragment;
import app.ads.InterstitialManager;
import app.ads.NativeAdLoader;
import app.ads.ReportServer;
import app.ads.TabManager2;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test a job of the ads area (interstitial, exit ad, banner, ad config), each from the app's
 * start. Every test runs with the same remote ad config: the ad SDK's units and the start wait
 * are read once a process, when the interstitial and the native loader are first used.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
  /**
   * start_ad_wait of 3000 is the cover's wait, which the first test expects to end early. The unit
   * ids are checked by name in the banner and unit tests.
   */
  static final String AD_CONFIG = "{\"start_ad_wait\":3000,\"interstitial_start_id\":\"start-unit\","
      + "\"banner_home_id\":\"home-unit\",\"banner_download_id\":\"download-unit\",\"native_exit_id\":\"exit-unit\"}";

  @Before
  public void setUp() throws Exception {
    // Process state is reset first, so the config fetched next is the one the ad classes read.
    DownloadsTest.resetProcessState();
    InfraTest.fetchRemoteConfig(new JSONObject().put("ad_config", AD_CONFIG));
  }

  @After
  public void tearDown() {
    shadowOf(Looper.getMainLooper()).idle();
    NativeAdLoader.INSTANCE.refresh();
    TabManager2.INSTANCE.clear();
  }

  static ActivityController<YoutubeVideoWebViewActivity> launch(String url) {
    // The launcher intent for this package, the same one a tap on the app icon sends. With a url
    // it becomes a VIEW of that url, as an opened link would be.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    if (url != null) {
      launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }
    // The activity is only built, not created, so each test chooses how far to drive the
    // lifecycle.
    return Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch);
  }

  /** The windows added over the activity's own (its decor view left out). */
  static List<View> overlays(Activity activity) {
    // Robolectric's window manager shadow keeps every view added to it. Removing the decor view
    // leaves only what the app put on top, such as the start cover or the exit overlay.
    List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
    views.remove(activity.getWindow().getDecorView());
    return views;
  }

  /** What the app told the ad SDK's stand-in (its unit, its pause state...). */
  static <T> T sdk(Object ad, String field) {
    // ReflectionHelpers reads private fields, so the SDK objects need no getters. The result is
    // cast to whatever type the caller assigns it to.
    return ReflectionHelpers.getField(ad, field);
  }

  /** Plays the ad SDK delivering a native ad to the listener the app's loader registered with it. */
  static void deliverNativeAd(UnifiedNativeAd ad) {
    // NativeAdLoader's static adLoader holds the listener the app gave the SDK. Calling that
    // listener directly is what an ad's arrival does.
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener =
        sdk(ReflectionHelpers.getStaticField(NativeAdLoader.class, "adLoader"), "nativeAdListener");
    listener.onUnifiedNativeAdLoaded(ad);
  }

  // The start covers the home while the configured interstitial loads; the no-fill answer
  // ends the wait early and the cover goes.
  @Test
  public void startCoversTheHomeWhileTheInterstitialLoads() {
    // Uptime in milliseconds, used below to check that the cover left before the 3000 ms wait ran
    // out.
    long start = SystemClock.uptimeMillis();
    YoutubeVideoWebViewActivity home = launch(null).create().get();

    assertEquals(1, overlays(home).size());
    assertTrue(InterstitialManager.getInterstitialAd().isLoading());
    // Runs one task at a time so the loop stops as soon as the cover goes. 100 only bounds the
    // loop, so a cover that never goes fails the test instead of hanging it.
    for (int i = 0; i < 100 && !overlays(home).isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertTrue(overlays(home).isEmpty());
    // The interstitial is no longer loading: its no-fill answer is what removed the cover.
    assertFalse(InterstitialManager.getInterstitialAd().isLoading());
    assertTrue(SystemClock.uptimeMillis() - start < 3000);
  }

  // The home preloads a native ad; back on the last tab shows it in the exit overlay, and
  // a second back takes the overlay away again.
  @Test
  public void backOnTheLastTabShowsThePreloadedExitAd() {
    ActivityController<YoutubeVideoWebViewActivity> controller = launch(null).create();
    UnifiedNativeAd ad = new UnifiedNativeAd() { };
    deliverNativeAd(ad);
    YoutubeVideoWebViewActivity home = controller.start().resume().visible().get();
    // The home starts with a single tab, the condition for back to show the exit ad instead of
    // closing a tab.
    assertEquals(1, TabManager2.INSTANCE.tabCount());

    home.onBackPressed();
    List<View> shown = overlays(home);
    assertEquals(1, shown.size());
    TemplateView template = shown.get(0).findViewById(R.id.qc);
    assertSame(ad, template.getNativeAd());
    // n6 gone and fb visible is the same state AdsRulesTest checks while an ad is bound.
    assertEquals(View.GONE, shown.get(0).findViewById(R.id.n6).getVisibility());
    assertEquals(View.VISIBLE, shown.get(0).findViewById(R.id.fb).getVisibility());

    home.onBackPressed();
    assertTrue(overlays(home).isEmpty());
    // The second back only removes the overlay, and the home keeps running.
    assertFalse(home.isFinishing());
  }

  // The format dialog the browser's download button opens carries a banner of the
  // download unit that pauses, resumes and goes with the dialog's lifecycle.
  @Test
  public void formatDialogCarriesALifecycleBoundBanner() throws Exception {
    // Reports a Wi-Fi connection through DownloadsTest's helper before the download button is
    // used.
    DownloadsTest.connect(ConnectivityManager.TYPE_WIFI);
    // ReportServer answers the app's API calls during this test. It is stopped in finally even
    // when an assertion fails.
    ReportServer reports = new ReportServer();
    try (LocalWebServer web = new LocalWebServer()) {
      Config.setApiUrl(reports.getUrl());
      // The page names its video through og:video, and the file is served as 100,000 bytes of
      // video/mp4.
      web.page("/watch", "<html><head><title>Cats</title><meta property=\"og:video\" content=\"/v/cats.mp4\"></head></html>")
          .file("/v/cats.mp4", "video/mp4", 100_000);
      String url = web.url("/watch");
      ActivityController<YoutubeVideoWebViewActivity> controller = launch(url).setup();
      // R.id.jc holds the tab fragment, and its child eq holds the web page fragment.
      Fragment tab = controller.get().getSupportFragmentManager().findFragmentById(R.id.jc);
      VideoWebViewFragment page = (VideoWebViewFragment) tab.getChildFragmentManager().findFragmentById(R.id.eq);
      WebView webView = ExtractTest.findWebView(page.getView());
      WebViewClient client = shadowOf(webView).getWebViewClient();
      // The page's start and finish are played by hand because Robolectric's WebView loads
      // nothing. The second of looper time lets tasks posted by onPageFinished run.
      client.onPageStarted(webView, url, null);
      client.onPageFinished(webView, url);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // Clicking g9 opens the format dialog, which is found below by its choose_format tag.
      page.getView().findViewById(R.id.g9).performClick();
      shadowOf(Looper.getMainLooper()).idle();

      ChooseFormatFragment chooser = (ChooseFormatFragment) controller.get().getSupportFragmentManager()
          .findFragmentByTag("choose_format");
      ViewGroup slot = chooser.getView().findViewById(R.id.bn);
      AdView banner = (AdView) slot.getChildAt(0);
      assertNotNull(banner);
      // The banner asks for the download unit named in AD_CONFIG.
      assertEquals("download-unit", sdk(banner, "adUnitId"));
      // Pausing and resuming the activity reach the banner through the dialog's lifecycle, as the
      // SDK object's paused flag shows.
      controller.pause();
      assertTrue(sdk(banner, "paused"));
      controller.resume();
      assertFalse(sdk(banner, "paused"));
      controller.pause().stop().destroy();
      assertTrue(sdk(banner, "destroyed"));
    } finally {
      reports.stop();
    }
  }

  // The ad config fetched from the remote config names the units the start's interstitial
  // and the exit ad's loader ask for.
  @Test
  public void remoteAdConfigNamesTheUnits() {
    // setup drives the launch far enough for both the interstitial and the native loader to be
    // used, which is when they read their units.
    launch(null).setup();
    assertEquals("start-unit", sdk(InterstitialManager.getInterstitialAd(), "adUnitId"));
    assertEquals("exit-unit", sdk(ReflectionHelpers.getStaticField(NativeAdLoader.class, "adLoader"), "adUnitId"));
  }

  // Each cipher round runs through the one transform BlockTransform declares. Its code is
  // bitwise only, so every bit position of the state is an independent one-bit circuit: the round
  // run on one random state gives, bit by bit, what it gives on states holding just that bit. The
  // registers its comments call only read keep their values, a second call gives other results,
  // and the byte arrays are not used (null passes).
  @Test
  public void cipherRoundsRunAsBitslicedCircuitsThroughBlockTransform() throws Exception {
    // The classes are loaded by name, and their members are reached by reflection with
    // setAccessible, so private members work too.
    Class<?> stateType = Class.forName("app.ads.CipherState");
    Method transform = Class.forName("app.ads.BlockTransform").getDeclaredMethod("transform", byte[].class, byte[].class);
    transform.setAccessible(true);
    List<Field> registers = new ArrayList<>();
    // Every declared field of the state is taken as a 64-bit register; setLong below only works if
    // all of them are long.
    for (Field field : stateType.getDeclaredFields()) {
      field.setAccessible(true);
      registers.add(field);
    }
    Constructor<?> newState = stateType.getDeclaredConstructor();
    newState.setAccessible(true);
    // A fixed seed makes the random states, and so any failure, the same on every run.
    Random random = new Random(12);
    // Each row names a round class, then the registers it must leave unchanged; StateMixer lists
    // none.
    String[][] rounds = {
        {"CipherRound", "r2", "r3", "r18", "r23", "r39", "r51", "r56", "r88", "r89", "r90", "r91", "r110", "r111", "r145"},
        {"CipherRound5", "x17", "x18", "x61", "x62"},
        {"StateMixer"},
        {"StateMixer2", "slice10", "slice11", "slice13", "slice16", "slice17", "slice49", "slice50", "slice54",
            "slice64", "slice80", "slice101", "slice102", "slice119", "slice120", "slice123", "slice153"}};
    for (String[] round : rounds) {
      Constructor<?> newRound = Class.forName("app.ads." + round[0]).getDeclaredConstructor(stateType);
      newRound.setAccessible(true);
      // A state filled with random 64-bit values exercises all 64 bit lanes in one run.
      Object state = newState.newInstance();
      for (Field register : registers) {
        register.setLong(state, random.nextLong());
      }
      long[] before = values(state, registers);
      // Real arrays are passed once to check that the transform leaves both untouched: the input
      // still reads 1,2,3 and the output stays all zeros.
      byte[] input = {1, 2, 3};
      byte[] output = new byte[3];
      Object transformer = newRound.newInstance(state);
      transform.invoke(transformer, input, output);
      long[] after = values(state, registers);
      assertTrue(round[0], Arrays.equals(new byte[] {1, 2, 3}, input) && Arrays.equals(new byte[3], output));
      for (int i = 1; i < round.length; i++) {
        Field register = stateType.getDeclaredField(round[i]);
        assertEquals(round[0] + "." + round[i], before[registers.indexOf(register)], after[registers.indexOf(register)]);
      }
      // For each bit position, a lane state sets every register to all ones or all zeros from that
      // bit of the random state. After the round, each register must again be all ones or all
      // zeros, matching that bit of the random result. A register of 0b101 gives -1 at bit 2 and 0
      // at bit 1.
      for (int bit = 0; bit < 64; bit++) {
        Object lane = newState.newInstance();
        for (int i = 0; i < registers.size(); i++) {
          // -(b & 1) turns bit 1 into -1, with all 64 bits set, and bit 0 into 0.
          registers.get(i).setLong(lane, -((before[i] >>> bit) & 1));
        }
        // Null arrays here show the transform never touches them.
        transform.invoke(newRound.newInstance(lane), null, null);
        long[] laneAfter = values(lane, registers);
        for (int i = 0; i < registers.size(); i++) {
          assertEquals(round[0] + " bit " + bit, -((after[i] >>> bit) & 1), laneAfter[i]);
        }
      }
      // A second run on the already transformed state must change some register, so the round is
      // not the identity on its own output.
      transform.invoke(transformer, null, null);
      assertFalse(round[0], Arrays.equals(after, values(state, registers)));
    }
  }

  /**
   * Takes every register's value in the order of the registers list, so before and after snapshots
   * can be compared index by index.
   */
  static long[] values(Object state, List<Field> registers) throws IllegalAccessException {
    long[] values = new long[registers.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = registers.get(i).getLong(state);
    }
    return values;
  }
}
