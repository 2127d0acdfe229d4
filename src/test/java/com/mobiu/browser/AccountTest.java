/*
 * A Robolectric test of the sign-in flow end to end. Each test starts a local ContentServer,
 * points the API url at it and launches the home activity. comments() seeds the server with
 * another user's comment and a video card, then walks from the explore page to the comments list.
 * The test drives the like button into the sign-in screen, signs in through two platforms' device
 * accounts, checks the like and the home's recreation, then logs out. tearDown stops the server
 * and clears the shared tab manager so the next test starts with no tabs.
 */
package com.mobiu.browser;

import static com.mobiu.browser.FeedsScreens.itemView;
import static com.mobiu.browser.FeedsScreens.loaded;
import static com.mobiu.browser.FeedsScreens.page;
import static com.mobiu.browser.BrowserTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.ads.AccountInfo;
import app.ads.AccountManager;
import app.ads.CardAnnotationFactory;
import app.ads.CardListActivity;
import app.ads.MixedListFragment;
import app.ads.SessionStore;
import app.ads.TabListFragment;
import app.ads.TabManager2;
import com.alvatix.account.SampleLoginActivity;
import com.alvatix.mixed_list.model.ResourceInfo;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.brarofen.em.server.ContentServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Sign-in from the app's start: a comment's like asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  /**
   * A new server for each test, so comments and cards seeded by one test never reach another.
   */
  ContentServer server;
  /**
   * The home activity, launched without a url. It is the activity that sign-in and logout are
   * expected to recreate.
   */
  ActivityController<YoutubeVideoWebViewActivity> home;

  @Before
  public void setUp() throws Exception {
    server = new ContentServer();
    // Set before the launch so the activity sees this server from its creation.
    Config.setApiUrl(server.baseUrl());
    home = AdsTest.launch(null).setup();
  }

  @After
  public void tearDown() {
    server.stop();
    // TabManager2.INSTANCE is a static singleton that outlives the activity, so tabs opened here
    // would otherwise carry into the next test.
    TabManager2.INSTANCE.clear();
  }

  /** Builds the activity the current one started, which then goes to the background. */
  static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
    // getNextStartedActivity takes the intent the source activity started and removes it from the
    // shadow's queue. If none was started it returns null, and the next line fails.
    Intent intent = shadowOf(from.get()).getNextStartedActivity();
    // Resolving the intent checks that it targets the expected class even when it was built
    // implicitly, for example from a link.
    assertEquals(type.getName(), from.get().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    // Pausing the old activity before building the new one, and stopping it after, follows a
    // forward navigation's order: old paused, new created and resumed, old stopped.
    from.pause();
    ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
    from.stop();
    return next;
  }

  static void addDeviceAccount(String name, String type) {
    // Adds the account to Robolectric's shadow AccountManager. The type picks the platform, for
    // example com.google or com.facebook.auth.login.
    shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
  }

  /** The comments of video v1, one by another user, reached from the explore page's video card. */
  ActivityController<CardListActivity> comments() throws Exception {
    // Seeds a comment by user u2 on v1 through the server's own HTTP API, so the list shows a
    // comment by someone other than the signed-out user.
    HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "comment").openConnection();
    post.setRequestMethod("POST");
    post.setRequestProperty("X-User-Id", "u2");
    post.setDoOutput(true);
    try (OutputStream out = post.getOutputStream()) {
      out.write("{\"resourceId\":\"v1\",\"content\":\"Theirs\"}".getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(200, post.getResponseCode());
    ResourceInfo video = new ResourceInfo();
    video.id = "v1";
    // The explore page gets one tab, Videos, whose cards come from list/videos. Its only card
    // opens v1's comments and carries the video's info as the resource_info extra.
    server.putTabs("list/explore", 0, "Videos", "list/videos");
    server.putCards("list/videos", Arrays.asList(CardAnnotationFactory.createCard(1002,
        new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/list/v1/comments"))
            .putExtra("resource_info", video.toString()).toUri(Intent.URI_INTENT_SCHEME))));
    // Opening the explore url from the home starts a CardListActivity, which next() then builds.
    NavigationManager.openIntentUrl(home.get(), FeedsScreens.EXPLORE, null, null);
    ActivityController<CardListActivity> explore = next(home, CardListActivity.class);
    TabListFragment tabs = (TabListFragment) page(explore.get());
    // Tab content loads asynchronously, so waitFor polls until the current tab fragment exists and
    // its items have loaded.
    waitFor(() -> tabs.getCurrentFragment() != null && loaded(tabs.getCurrentFragment()));
    // Clicking card 0 starts the comments list for v1.
    itemView((MixedListFragment) tabs.getCurrentFragment(), 0).performClick();
    ActivityController<CardListActivity> comments = next(explore, CardListActivity.class);
    waitFor(() -> loaded(page(comments.get())));
    return comments;
  }

  // Liking a comment signed out opens the sign-in screen; each platform signs in its device
  // account, the session and account are kept and used (the like goes through), the home in the
  // background is recreated once on its next resume; logout clears them and recreates the home, at
  // once as it is in front.
  @Test
  public void commentLikeAsksSignInThroughEachPlatformAndLogoutClearsIt() throws Exception {
    ActivityController<CardListActivity> comments = comments();
    MixedListFragment list = (MixedListFragment) page(comments.get());
    // Liking item 1 while signed out starts SampleLoginActivity instead of sending the like.
    itemView(list, 1).findViewById(R.id.wrapper_like).performClick();
    ActivityController<SampleLoginActivity> login = next(comments, SampleLoginActivity.class);
    Context app = RuntimeEnvironment.getApplication();
    AccountManager accounts = PhoenixApplication.getAppComponent().getAccountManager();
    assertNull(accounts.getAccountInfo());

    // The Google button needs a device account of type com.google, and the signed-in name is that
    // account's name.
    addDeviceAccount("ann@example.com", "com.google");
    login.get().findViewById(R.id.btn_login_with_google).performClick();
    waitFor(() -> accounts.getAccountInfo() != null);
    AccountInfo ann = accounts.getAccountInfo();
    assertEquals("ann@example.com", ann.getName());
    assertNotNull(accounts.getSession());
    // The session is also persisted, so SessionStore reads it back from storage without going
    // through the manager.
    assertNotNull(SessionStore.load(app));

    addDeviceAccount("bob", "com.facebook.auth.login");
    login.get().findViewById(R.id.btn_login_with_facebook).performClick();
    // Signing in through Facebook while signed in as ann replaces the account, so the wait ends
    // once the id changes.
    waitFor(() -> !ann.getId().equals(accounts.getAccountInfo().getId()));
    assertEquals("bob", accounts.getAccountInfo().getName());

    // Closing the sign-in screen brings the comments list back to the front, where the like is
    // tried again.
    login.pause().stop().destroy();
    comments.restart().start().resume();
    TextView count = itemView(list, 1).findViewById(R.id.favorite_count);
    itemView(list, 1).findViewById(R.id.wrapper_like).performClick();
    // The count reaches 1 only if the like request went out with the kept session.
    waitFor(() -> "1".equals(count.getText().toString()));

    // The home stayed in the background through the sign-in. The instance is kept to prove it gets
    // replaced.
    YoutubeVideoWebViewActivity before = home.get();
    comments.pause().stop().destroy();
    // Resuming the home lets its recreation run, and idle drains it. The old instance is then
    // destroyed and the controller holds a new one. A single LoginRecreateController log line
    // shows it was recreated once, not once per sign-in.
    home.restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(before.isDestroyed());
    assertNotSame(before, home.get());
    assertEquals(1, ShadowLog.getLogsForTag("LoginRecreateController").size());

    // Logout clears memory and storage. The home is in front, so its recreation runs as soon as
    // the main looper idles.
    accounts.logout();
    assertNull(accounts.getAccountInfo());
    assertNull(accounts.getSession());
    assertNull(SessionStore.load(app));
    YoutubeVideoWebViewActivity signedIn = home.get();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(signedIn, home.get());
  }
}
