/*
 * Checks the sharing rules one at a time: target order from the saved history, the package lists
 * that pick file and text targets, links made on the device from configured URL formats, trimming
 * of share text, the free-space check before a file share, and the fallbacks when no link or
 * server is there. Every test starts from ShareTest.resetShareState and a data directory with
 * room, so the only inputs are the targets registered by addTarget and the history saved through
 * ShareHistory. Tests that open real screens through startApp then read the dialogs, toasts and
 * started activities that Robolectric records. tearDown clears TabManager2 so no tab carries into
 * the next test.
 */
package com.mobiu.browser;

import static com.mobiu.browser.ExtractTest.startApp;
import static com.mobiu.browser.ShareTest.addTarget;
import static com.mobiu.browser.ShareTest.idle;
import static com.mobiu.browser.ShareTest.pick;
import static com.mobiu.browser.ShareTest.tap;
import static com.mobiu.browser.ShareTest.tapNow;
import static com.mobiu.browser.ShareTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import app.ads.BaseShareDialogLayout;
import app.ads.LocalMediaShareLayout;
import app.ads.LocalShareLinkSource;
import app.ads.LocalVideoInfoWrapper;
import app.ads.MediaInfo;
import app.ads.ShareAppInfo;
import app.ads.ShareFileData;
import app.ads.ShareHelper;
import app.ads.ShareHelper2;
import app.ads.ShareHistory;
import app.ads.ShareInfo;
import app.ads.SharePresenter;
import app.ads.ShareTabFragment;
import app.ads.TabManager2;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.share.request.BatchGenerateRequest;
import com.alvatix.premium.share.request.GenerateRequest;
import com.alvatix.premium.share.request.ShareLinkListResponse;
import com.alvatix.premium.share.request.SharelinkResponse;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.SystemUtil;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that sharing rests on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareRulesTest {
  /**
   * The current test's application, read after resetShareState has cleared the singletons that
   * could still point at an earlier test's instance.
   */
  private Application app;

  @Before
  public void setUp() throws Exception {
    // Must run before the application is read, because it nulls the process-wide instances that
    // would otherwise keep the previous test's application.
    ShareTest.resetShareState();
    app = RuntimeEnvironment.getApplication();
    // Block count, free blocks and available blocks are all 100000, so the free-space check passes
    // unless a test registers smaller numbers, as mediaSheetRefusesWithoutRoomAndWaitsForTheLink
    // does.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
  }

  @After
  public void tearDown() {
    // TabManager2.INSTANCE is a singleton, so tabs opened through startApp would otherwise survive
    // into the next test.
    TabManager2.INSTANCE.clear();
  }

  /**
   * Maps targets to their package names in order, writing "" for a target with no package (the
   * built-in row), so the result compares directly against plain string lists.
   */
  static List<String> packages(List<ShareAppInfo> targets) {
    List<String> packages = new ArrayList<>();
    for (ShareAppInfo target : targets) {
      packages.add(target.getPackageName() == null ? "" : target.getPackageName());
    }
    return packages;
  }

  @Test
  public void targetsFollowThePackageListsAndTheHistory() throws Exception {
    // Each of these becomes a text target whose label is its own package name.
    for (String pkg : new String[] {"org.example.a", "org.example.b", "org.example.c", "org.example.d",
        "com.alvatix.premium", "com.whatsapp"}) {
      addTarget(pkg, pkg, "text/plain");
    }
    // A target with an empty label and labelRes 0; it appears in none of the lists asserted below.
    addTarget("org.example.unnamed", "", "text/plain").labelRes = 0;
    // A copy-to-clipboard activity of another app; it is also absent from every expected list.
    addTarget(new ComponentName("com.google.android.apps.docs",
        "com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity"), "Copy", "text/plain");
    // Takes only video: it shows among the file rows but not among the targets for several files.
    addTarget("com.android.bluetooth", "Bluetooth", "video/*");
    // Takes both video and audio, so it is the only target for several files.
    addTarget("org.example.player", "Player", "video/*", "audio/*");

    // The history orders the targets; the product's own app moves up to third; an app that is
    // gone leaves the history; new ones join it at the end; "more" (no package) goes fifth.
    ShareHistory.save(Arrays.asList("gone.app", "org.example.d", "org.example.c", "org.example.b", "com.alvatix.premium"));
    // Worked case: with history [gone.app, d, c, b, own package], gone.app drops out, the own
    // package rises from fourth to third, and the "" row lands fifth, ahead of the two packages
    // the history did not hold.
    assertEquals(Arrays.asList("org.example.d", "org.example.c", "com.alvatix.premium", "org.example.b", "",
        "com.whatsapp", "org.example.a"), packages(ShareHelper2.getOrderedShareTargets(app)));
    // Reading the targets rewrote the saved history: gone.app removed, the unseen packages
    // appended after it, and no "" entry stored.
    assertEquals(Arrays.asList("org.example.d", "org.example.c", "com.alvatix.premium", "org.example.b",
        "com.whatsapp", "org.example.a"), ShareHistory.getHistory());
    // Adding an entry moves it to the front; adding "" leaves the list as it was, as the next
    // assertion shows.
    ShareHistory.add("org.example.b");
    ShareHistory.add("");
    assertEquals(Arrays.asList("org.example.b", "org.example.d", "org.example.c", "com.alvatix.premium",
        "com.whatsapp", "org.example.a"), ShareHistory.getHistory());

    // Several files go only to apps that take both video and audio.
    assertEquals(Arrays.asList("org.example.player", ""), packages(ShareHelper2.getVideoAudioShareTargets(app)));
    // The sheet's rows: the listed file apps; the listed text apps, then copy link and system share.
    List<String> files = new ArrayList<>();
    // ShareInfo.title holds the package name here, not the label: the bluetooth target is labelled
    // "Bluetooth" yet its title is asserted as its package.
    for (ShareInfo option : ShareHelper2.getVideoShareOptions(app)) {
      files.add(option.title);
    }
    // The player also takes video but is not listed, so only the bluetooth package gives a file
    // row.
    assertEquals(Collections.singletonList("com.android.bluetooth"), files);
    List<ShareInfo> texts = ShareHelper2.getTextShareOptions(app);
    // Three rows: the one listed text app, the copy-link row found by its targetUrl equal to
    // R.string.a1p, and the row whose package name is "system share".
    assertEquals(3, texts.size());
    assertEquals("com.whatsapp", texts.get(0).extras.getPackageName());
    assertEquals(app.getString(R.string.a1p), texts.get(1).targetUrl);
    assertEquals("system share", texts.get(2).extras.getPackageName());
  }

  /**
   * Asks the on-device link source for one link and blocks on the first value its Observable
   * emits; the position decides the message format, as the change_log case below shows.
   */
  static SharelinkResponse link(String type, String url, String position, String title) {
    return new LocalShareLinkSource().requestShareLink("udid", type, url, title, 10, position, null, null, null)
        .toBlocking().first();
  }

  @Test
  public void localLinksFollowTheConfiguredFormats() {
    // Only the channel and playlist formats come from the pref.switches preferences; the
    // watch-page result is reached without any format being set here.
    app.getSharedPreferences("pref.switches", Context.MODE_PRIVATE).edit()
        .putString("key.share_channel_url_format", "https://s.example/c/%s")
        .putString("key.share_playlist_url_format", "https://s.example/p/%s").commit();
    assertEquals("https://www.share-link.example/watch?v=v1",
        link("watch_video", "https://www.youtube.com/watch?v=v1", "pos", "T").shortenUrl);
    // The channel id UC9 is taken from the path before /videos and put in place of %s.
    assertEquals("https://s.example/c/UC9", link("watch_video", "https://www.youtube.com/channel/UC9/videos", "pos", "T").shortenUrl);
    // The list query value PL7 fills the playlist format.
    assertEquals("https://s.example/p/PL7", link("watch_video", "https://www.youtube.com/playlist?list=PL7", "pos", "T").shortenUrl);
    // Another type, a page without a video id: the URL itself.
    assertEquals("https://www.youtube.com/watch?v=v1", link("video", "https://www.youtube.com/watch?v=v1", "pos", "T").shortenUrl);
    assertEquals("http://127.0.0.1:1/a.html", link("watch_video", "http://127.0.0.1:1/a.html", "pos", "T").shortenUrl);
    // The message: the title, or for the change log the version line with the link.
    assertEquals("T", link("watch_video", "http://127.0.0.1:1/a.html", "pos", "T").message);
    // A null title gives an empty message, not null.
    assertEquals("", link("watch_video", "http://127.0.0.1:1/a.html", "pos", null).message);
    // The change_log position replaces the title with R.string.a24, the version name and
    // R.string.cm joined by spaces, followed by a space and the URL.
    assertEquals(app.getString(R.string.a24) + " " + SystemUtil.getVersionName(app) + " " + app.getString(R.string.cm)
        + " http://127.0.0.1:1/a.html", link("watch_video", "http://127.0.0.1:1/a.html", "change_log", "T").message);

    // A batch keeps the order of its requests.
    BatchGenerateRequest batch = new BatchGenerateRequest();
    batch.requests.add(new GenerateRequest.Builder().setType("watch_video").setOriginUrl("https://www.youtube.com/watch?v=v2").build());
    batch.requests.add(new GenerateRequest.Builder().setType("watch_video").setOriginUrl("http://127.0.0.1:1/b.html").build());
    // Blocks on the batch result; result i answers request i, so rewritten and passed-through URLs
    // keep their places.
    ShareLinkListResponse links = new LocalShareLinkSource().requestBatchShareLinks(batch).toBlocking().first();
    assertEquals("https://www.share-link.example/watch?v=v2", links.results.get(0).shortenUrl);
    assertEquals("http://127.0.0.1:1/b.html", links.results.get(1).shortenUrl);

    // With the new video flow off, no link is rewritten.
    app.getSharedPreferences("pref.switches", Context.MODE_PRIVATE).edit().putBoolean("key.new_video_flow_enabled", false).commit();
    assertEquals("https://www.youtube.com/watch?v=v1", link("watch_video", "https://www.youtube.com/watch?v=v1", "pos", "T").shortenUrl);
  }

  /** A video file of the library, as SharePresenter gets it. */
  static LocalVideoInfoWrapper video(String name) throws Exception {
    // Writes a 1000-byte file under the download root, creating the folder first, and wraps its
    // MediaInfo with id 1.
    File file = new File(Config.getDownloadRootDir(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), new byte[1000]);
    return new LocalVideoInfoWrapper(1, MediaInfo.fromFile(file));
  }

  @Test
  public void shareTextKeepsLinkAndTrimsOnlyTheTitle() throws Exception {
    // A 1000-character title and a link of 20 + 30 = 50 characters.
    String title = String.join("", Collections.nCopies(100, "0123456789"));
    String link = "https://example.org/" + String.join("", Collections.nCopies(10, "abc"));
    String text = BaseShareDialogLayout.buildShareText(title, "Watch", link);
    // 1000 + 7 ("\nWatch\n") + 50 = 1057 exceeds 1024, so the title is cut to 967 characters while
    // the middle line and link stay whole.
    assertEquals(1024, text.length());
    assertTrue(text.endsWith("\nWatch\n" + link));
    // The popup's builder gives the identical string.
    assertEquals(text, SharePopupFragment.buildShareText(title, "Watch", link));
    String longLink = String.join("", Collections.nCopies(110, "0123456789"));
    // An 1100-character link is kept whole even though "Short" + 7 + 1100 = 1112 exceeds 1024;
    // nothing is cut from the short title either.
    assertEquals("Short\nWatch\n" + longLink, BaseShareDialogLayout.buildShareText("Short", "Watch", longLink));
    // Null parts become empty strings, leaving only the two separating newlines.
    assertEquals("\n\n", SharePopupFragment.buildShareText(null, null, null));

    // The app's own share text: Facebook gets the store link, the change log the bare message.
    LocalMediaShareLayout layout = new LocalMediaShareLayout();
    // Binding the video gives the layout its title, which the texts below show as "Song", the file
    // name without .mp4.
    layout.bindMediaInfo(SharePopupFragment.ShareType.TYPE_VIDEO, video("Song.mp4"));
    String subtitle = Config.getShareApkLinkSubtitle(app.getString(R.string.a1s));
    Intent facebook = new Intent();
    // With the "settings" position, this package gets BaseShareDialogLayout.PLAY_STORE_LINK in
    // place of the link passed in.
    new ShareHelper(app, layout, "settings").fillIntent("com.facebook.katana", "x", facebook, "https://a.example/x");
    assertEquals("Song\n" + subtitle + "\n" + BaseShareDialogLayout.PLAY_STORE_LINK, facebook.getStringExtra(Intent.EXTRA_TEXT));
    Intent other = new Intent();
    new ShareHelper(app, layout, "settings").fillIntent("com.whatsapp", "x", other, "https://a.example/x");
    // Any other package gets the passed link, and the intent is typed text/plain.
    assertEquals("Song\n" + subtitle + "\nhttps://a.example/x", other.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("text/plain", other.getType());
    Intent changeLog = new Intent();
    // The change_log position drops the subtitle and link, leaving the title alone.
    new ShareHelper(app, layout, "change_log").fillIntent("com.whatsapp", "x", changeLog, "https://a.example/x");
    assertEquals("Song", changeLog.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void mediaSheetRefusesWithoutRoomAndWaitsForTheLink() throws Exception {
    addTarget("com.android.bluetooth", "Bluetooth", "video/*");
    addTarget("com.android.mms", "Messages", "text/plain");
    YoutubeVideoWebViewActivity home = startApp(null);

    // Only audio and video are shared.
    MediaInfo picture = MediaInfo.fromFile(new File(Config.getDownloadRootDir(), "a.jpg"));
    // An image file opens no sheet at all.
    new SharePresenter(home, new LocalVideoInfoWrapper(2, picture)).execute();
    // No dialog has been shown in this test so far.
    assertNull(ShadowDialog.getLatestDialog());

    // A text app picked before the link is made gets it once it is: with no page, the store link.
    new SharePresenter(home, video("Clip.mp4")).execute();
    Dialog sheet = ShadowDialog.getLatestDialog();
    // tapNow skips the one-second wait, so the tap lands before the link is ready and the
    // R.string.a2f toast shows.
    tapNow(sheet, "Messages");
    assertEquals(app.getString(R.string.a2f), ShadowToast.getTextOfLatestToast());
    // The share is started later, once background work makes the link, so the main looper is
    // pumped until an activity start is recorded.
    waitFor("the pending share", () -> shadowOf(app).peekNextStartedActivity() != null);
    assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("\n" + BaseShareDialogLayout.PLAY_STORE_LINK));

    // A file needs free room of its size, at least 25 MB: without it the sheet stays open.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1000, 1000);
    new SharePresenter(home, video("Clip.mp4")).execute();
    Dialog full = ShadowDialog.getLatestDialog();
    tap(full, "Bluetooth");
    // A refusal is all three: a toast ending in "not enough space", no activity started, and the
    // sheet still showing so another target can be picked.
    assertTrue(ShadowToast.getTextOfLatestToast().endsWith("not enough space"));
    assertNull(shadowOf(app).peekNextStartedActivity());
    assertTrue(full.isShowing());
  }

  @Test
  public void batchWithoutLinksOrServerFallsBack() throws Exception {
    addTarget("com.whatsapp", "WhatsApp", "text/plain");
    // Points the API at an address the test expects nothing to answer, so every server request
    // fails.
    Config.setApiUrl("http://127.0.0.1:1/");
    YoutubeVideoWebViewActivity home = startApp(null);

    // Files without a page: the text tab has no link to send, and the popup stays.
    File clip = new File(Config.getDownloadRootDir(), "Clip.mp4");
    clip.getParentFile().mkdirs();
    Files.write(clip.toPath(), new byte[1000]);
    // One album item whose page URL is null, sent through the batch entry point.
    SharePopupFragment.shareBatchFiles(home, Collections.singletonList(
        new LocalVideoAlbumInfo(1, clip.getPath(), null, "VIDEO")), "test");
    idle();
    // Batch popups are also added under the "share_popup" tag.
    ShareTabFragment files = (ShareTabFragment) home.getSupportFragmentManager().findFragmentByTag("share_popup");
    // Batch sheets have no video to download and send.
    assertEquals(View.GONE, files.getView().findViewById(R.id.wu).getVisibility());
    TabLayout tabs = files.getView().findViewById(R.id.z0);
    // Tab 1 holds the text targets.
    tabs.getTabAt(1).select();
    pick((ListView) files.getView(), "com.whatsapp");
    // With no link the tap only shows the R.string.a2f toast: nothing is started and the popup
    // stays added.
    assertEquals(app.getString(R.string.a2f), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).peekNextStartedActivity());
    assertTrue(files.isAdded());
    // Dismissed so that the next lookup by "share_popup" finds the new popup rather than this one.
    files.dismiss();
    idle();

    // The server can't be reached: the links made on the device stay.
    TaskInfo a = new TaskInfo.Builder().setUrl("http://127.0.0.1:1/a.html").setTitle("A").build();
    TaskInfo b = new TaskInfo.Builder().setUrl("http://127.0.0.1:1/b.html").setTitle("B").build();
    SharePopupFragment.shareBatchUrls(home, Arrays.asList(a, b), null, "test");
    idle();
    SharePopupFragment tasks = (SharePopupFragment) home.getSupportFragmentManager().findFragmentByTag("share_popup");
    assertEquals(View.GONE, tasks.getView().findViewById(R.id.wu).getVisibility());
    // fileData is private, so reflection reads the ShareFileData whose subscription tracks the
    // server request.
    Field field = tasks.getClass().getDeclaredField("fileData");
    field.setAccessible(true);
    ShareFileData data = (ShareFileData) field.get(tasks);
    // The subscription ends once the request fails; only then is the fallback link final.
    waitFor("the server's failure", () -> data.getSubscription().isUnsubscribed());
    // The fallback joins the task URLs with newlines, in task order.
    assertEquals("http://127.0.0.1:1/a.html\nhttp://127.0.0.1:1/b.html", data.getShareLink());
    pick((ListView) tasks.getView(), "com.whatsapp");
    assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + data.getShareLink()));
  }
}
