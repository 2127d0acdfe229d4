/*
 * Robolectric tests of edge rules around ads and sign-in, each launching the home from scratch.
 * They reach the ad SDK objects through AdsTest's helpers: overlays lists windows added over the
 * activity, sdk reads fields the app set on an ad object, and deliverNativeAd plays a native ad
 * arriving. tearDown drains the main looper, refreshes the native loader and clears the tab
 * singleton, so no ad or tab carries into the next test.
 */
package com.mobiu.browser;

import static com.mobiu.browser.AdsTest.deliverNativeAd;
import static com.mobiu.browser.AdsTest.launch;
import static com.mobiu.browser.AdsTest.overlays;
import static com.mobiu.browser.AdsTest.sdk;
import static com.mobiu.browser.BrowserTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import app.ads.AccountManager;
import app.ads.InterstitialManager;
import app.ads.LoginConfig;
import app.ads.NativeAdLoader;
import app.ads.SessionStore;
import app.ads.TabManager2;
import com.alvatix.account.SampleLoginActivity;
import com.alvatix.account.UserManagerImpl;
import com.alvatix.premium.activity.ChooseInsFormatActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.brarofen.base.utils.RxBus;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import rx.Subscription;

/**
 * The rules and error paths the ads and sign-in rest on. No ad config is fetched here, so the
 * start cover's wait is 0.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

  @After
  public void tearDown() {
    // Posted tasks run first, so nothing the test queued fires after the shared state has been
    // reset.
    shadowOf(Looper.getMainLooper()).idle();
    NativeAdLoader.INSTANCE.refresh();
    TabManager2.INSTANCE.clear();
  }

  // With no config the cover's wait is 0: it goes before the interstitial answers. An ad closing
  // while it covers takes it away.
  @Test
  public void startCoverGoesWhenItsWaitPassesOrTheAdCloses() {
    // Only create, so the cover window added during onCreate can be counted before start or
    // resume.
    ActivityController<YoutubeVideoWebViewActivity> first = launch(null).create();
    YoutubeVideoWebViewActivity home = first.get();
    assertEquals(1, overlays(home).size());
    // Runs tasks one at a time, at most 100, so the loop stops the moment the cover goes and the
    // interstitial can be caught still loading. idle would run the interstitial's answer too.
    for (int i = 0; i < 100 && !overlays(home).isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertTrue(overlays(home).isEmpty());
    // The cover went while the interstitial had not answered yet, so it left on its zero wait.
    assertTrue(InterstitialManager.getInterstitialAd().isLoading());
    shadowOf(Looper.getMainLooper()).idle();
    first.destroy();

    // A second launch in the same process covers again. Calling the SDK's listener directly plays
    // an ad closing.
    YoutubeVideoWebViewActivity next = launch(null).create().get();
    assertEquals(1, overlays(next).size());
    AdListener sdkListener = sdk(InterstitialManager.getInterstitialAd(), "adListener");
    sdkListener.onAdClosed();
    assertTrue(overlays(next).isEmpty());
  }

  // The exit overlay: the native ad's close takes it away and asks for a new ad; a load that fails
  // keeps the ad shown before; a touch outside takes it away; Exit takes it away and leaves; an ad
  // that comes after the home is gone is not bound into its overlay.
  @Test
  public void exitOverlayFollowsItsAdTouchesAndExitButton() {
    ActivityController<YoutubeVideoWebViewActivity> controller = launch(null).create();
    // An empty anonymous subclass is enough, because only the identity of the object the template
    // holds is checked.
    UnifiedNativeAd ad = new UnifiedNativeAd() { };
    // Delivered before start, so the exit overlay already has it on the first back.
    deliverNativeAd(ad);
    YoutubeVideoWebViewActivity home = controller.start().resume().visible().get();
    // With a single tab, back shows the exit overlay instead of leaving.
    home.onBackPressed();
    View overlay = overlays(home).get(0);
    TemplateView template = overlay.findViewById(R.id.qc);
    assertSame(ad, template.getNativeAd());

    // adLoader is NativeAdLoader's static handle on the SDK loader, and its adListener is the one
    // the app registered.
    Object loader = ReflectionHelpers.getStaticField(NativeAdLoader.class, "adLoader");
    AdListener loaderListener = sdk(loader, "adListener");
    // The ad's close removes the overlay and starts a new load, which shows in the loader's
    // loading flag.
    loaderListener.onAdClosed();
    assertTrue(overlays(home).isEmpty());
    assertTrue(sdk(loader, "loading"));
    shadowOf(Looper.getMainLooper()).idle();

    // n6 is visible right after back and gone once the looper idles. fb stays visible and the
    // template still holds the first ad, so the failed load left that ad in place.
    home.onBackPressed();
    assertEquals(View.VISIBLE, overlay.findViewById(R.id.n6).getVisibility());
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(ad, template.getNativeAd());
    assertEquals(View.GONE, overlay.findViewById(R.id.n6).getVisibility());
    assertEquals(View.VISIBLE, overlay.findViewById(R.id.fb).getVisibility());

    // ACTION_OUTSIDE is what a window receives for a touch outside its bounds. Dispatching it to
    // the overlay's root view plays that touch.
    overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
    assertTrue(overlays(home).isEmpty());
    shadowOf(Looper.getMainLooper()).idle();

    home.onBackPressed();
    // Clicking hb removes the overlay and finishes the home.
    overlay.findViewById(R.id.hb).performClick();
    assertTrue(overlays(home).isEmpty());
    assertTrue(home.isFinishing());
    // Once the home is destroyed, a late native ad must not reach the old overlay's template,
    // which keeps the first ad.
    controller.pause().stop().destroy();
    deliverNativeAd(new UnifiedNativeAd() { });
    assertSame(ad, template.getNativeAd());
  }

  // The Ins format dialog's banner has no lifecycle: closing its ad closes the dialog and its
  // screen, and the dialog's reset destroys the banner.
  @Test
  public void insFormatBannerCloseEndsTheDialogWhichDestroysIt() {
    // The activity opens its format dialog from these extras. idle lets the dialog show so
    // getLatestDialog finds it.
    ActivityController<ChooseInsFormatActivity> controller = Robolectric.buildActivity(ChooseInsFormatActivity.class,
        new Intent().putExtra("key_ins_url", "http://127.0.0.1:9/p/abc/").putExtra("key_ins_from", "web")).setup();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The banner is the first child of the dialog's bn slot, and its adListener is the one the app
    // registered with the SDK.
    AdView banner = (AdView) ((ViewGroup) dialog.findViewById(R.id.bn)).getChildAt(0);
    AdListener sdkListener = sdk(banner, "adListener");
    sdkListener.onAdClosed();
    // idleFor runs tasks posted up to two seconds ahead, so a delayed dismiss after the close is
    // included.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertFalse(dialog.isShowing());
    assertTrue(sdk(banner, "destroyed"));
    assertTrue(controller.get().isFinishing());
  }

  // A sign-in with no device account of the platform, or through an unknown platform, ends in an
  // error result: nothing is kept and no login change goes out.
  @Test
  public void failedSignInsKeepNothing() throws Exception {
    List<Object> changes = new ArrayList<>();
    // Collects every RxBus event that filter(6) passes. The list must stay empty across both
    // failed sign-ins.
    Subscription bus = RxBus.getInstance().filter(6).subscribe(changes::add);
    YoutubeVideoWebViewActivity home = launch(null).setup().get();
    AccountManager accounts = PhoenixApplication.getAppComponent().getAccountManager();
    // A CopyOnWriteArrayList, because results can be added from another thread while the test
    // thread reads the list.
    List<AccountManager.LoginResult> results = new CopyOnWriteArrayList<>();
    // Platform 2, with no device account added, answers with an error naming google. first() ends
    // the subscription after one result.
    accounts.loginWith(home, 2).first().subscribe(results::add);
    // The first login answers asynchronously. Waiting for it keeps the two results in order.
    waitFor(() -> results.size() == 1);
    // There is no wait here, so the result for the unknown platform must already be in the list
    // when the assertions run.
    accounts.loginWith(home, 7).first().subscribe(results::add);
    bus.unsubscribe();

    assertTrue(results.get(0).getError().getMessage().contains("google"));
    assertEquals("Unknown platformId: 7", results.get(1).getError().getMessage());
    assertNull(results.get(0).getSession());
    assertNull(accounts.getSession());
    assertNull(accounts.getAccountInfo());
    assertTrue(changes.isEmpty());
  }

  // A page's "launch" asks sign-in from the app's context (a new task); the sign-in hands on the
  // page's return intent, narrowed to a browsable link, and the account is there for the next
  // start's account manager.
  @Test
  public void pageAsksSignInAndTheAccountIsKeptForTheNextStart() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    try (LocalWebServer web = new LocalWebServer()) {
      web.page("/", "<html><title>Home</title></html>");
      // ExtractTest.openPage opens the url in the home's web page fragment.
      VideoWebViewFragment page = ExtractTest.openPage(web.url("/"));
      WebView webView = ExtractTest.findWebView(page.getView());
      List<Object> changes = new ArrayList<>();
      Subscription bus = RxBus.getInstance().filter(6).subscribe(event -> changes.add(event.obj1));
      // Plays the page calling prompt with jsbridge:launch and a JSON argument. Its returnUri is
      // an intent: URI that names another app's component.
      shadowOf(webView).getWebChromeClient().onJsPrompt(webView, web.url("/"), "jsbridge:launch",
          "{\"from\":\"share\",\"returnUri\":\"intent://back.example/#Intent;scheme=http;component=other.app/.Main;end\"}",
          new JsPromptResult(r -> { }));
      shadowOf(Looper.getMainLooper()).idle();
      // The sign-in is started from the application rather than an activity, which is why the
      // new-task flag is checked below.
      Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(SampleLoginActivity.class.getName(), asked.getComponent().getClassName());
      assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
      // The from value gets a webview_ prefix, so share becomes webview_share.
      assertEquals("webview_share", asked.getStringExtra("from"));

      AccountTest.addDeviceAccount("fay", "com.facebook.auth.login");
      SampleLoginActivity login = Robolectric.buildActivity(SampleLoginActivity.class, asked).setup().get();
      login.findViewById(R.id.btn_login_with_facebook).performClick();
      waitFor(() -> !changes.isEmpty());
      bus.unsubscribe();
      // The first event's obj1 is the intent handed on after sign-in.
      Intent back = (Intent) changes.get(0);
      // The intent: URI was reduced to its http data, with the component dropped and the browsable
      // category added. It can therefore only open a link, not name an app.
      assertEquals("http://back.example/", back.getDataString());
      assertNull(back.getComponent());
      assertTrue(back.hasCategory(Intent.CATEGORY_BROWSABLE));

      String id = PhoenixApplication.getAppComponent().getAccountManager().getAccountInfo().getId();
      // A new UserManagerImpl starts with nothing in memory, so a matching id shows the account
      // was read back from storage.
      AccountManager nextStart = new UserManagerImpl(app, new LoginConfig(app, null), null);
      assertEquals(id, nextStart.getAccountInfo().getId());
      assertTrue(nextStart.getSession() != null && SessionStore.load(app) != null);
    }
  }
}
