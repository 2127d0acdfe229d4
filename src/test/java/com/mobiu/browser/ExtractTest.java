/*
 * Drives the app's media extraction end to end under Robolectric, against a LocalWebServer that
 * serves pages and media files and a ReportServer that receives format reports. Each test starts
 * the app or a chooser activity, plays a page load or a bridge prompt into the WebView by hand,
 * then taps through the format pickers and checks the download tasks that TaskStatusUpdater holds,
 * keyed as page URL plus "#" and format tag. Background work is moved forward by idling the main
 * looper, and await keeps doing so until a condition holds. setUp and tearDown reset the shared
 * process state, and every test relies on that order.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BatchFormatFragment;
import app.ads.ChooseFormatFragment;
import app.ads.DistributedVideoExtractor;
import app.ads.FormatDownloads;
import app.ads.FormatListAdapter;
import app.ads.ReportServer;
import app.ads.TabManager2;
import app.ads.TaskStatusUpdater;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.activity.ChooseFormatActivity;
import com.alvatix.premium.activity.ChooseInsFormatActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.TextUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExtractTest {
  /**
   * Serves each test's pages and media and counts requests per path, so tests can check how often
   * a path was fetched.
   */
  private LocalWebServer web;
  /**
   * Stands in for the API endpoint; Config is pointed at it in setUp so reported formats can be
   * read back per video id.
   */
  private ReportServer reports;

  @Before
  public void setUp() throws Exception {
    // Resetting before and after each test keeps static state, such as tasks and caches, from
    // leaking between tests.
    DownloadsTest.resetProcessState();
    DownloadsTest.connect(ConnectivityManager.TYPE_WIFI);
    web = new LocalWebServer();
    reports = new ReportServer();
    // Must run before any extraction, since format reports are sent to whatever URL Config holds
    // at that moment.
    Config.setApiUrl(reports.getUrl());
  }

  @After
  public void tearDown() throws Exception {
    DownloadsTest.resetProcessState();
    web.close();
    reports.stop();
    // TabManager2 is a singleton, so its tabs would otherwise carry over into the next test's
    // activity.
    TabManager2.INSTANCE.clear();
  }

  static YoutubeVideoWebViewActivity startApp(String url) {
    // Builds and sets up the home activity through AdsTest.launch, then runs the main looper's
    // queued work so startup posts have finished before the caller looks at views.
    YoutubeVideoWebViewActivity home = AdsTest.launch(url).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  /** Starts the app on url and plays the page's load through the WebView's client. */
  static VideoWebViewFragment openPage(String url) {
    YoutubeVideoWebViewActivity home = startApp(url);
    // The page fragment sits two levels down: the tab fragment at R.id.jc, and inside its child
    // manager the VideoWebViewFragment at R.id.eq.
    Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.jc);
    VideoWebViewFragment page = (VideoWebViewFragment) tab.getChildFragmentManager().findFragmentById(R.id.eq);
    WebView webView = findWebView(page.getView());
    WebViewClient client = shadowOf(webView).getWebViewClient();
    // The shadow WebView does not fetch pages itself, so the client's start and finish callbacks
    // are called by hand, in the same order a real load would make them.
    client.onPageStarted(webView, url, null);
    client.onPageFinished(webView, url);
    // Moving the looper's clock on by a second lets work posted with a delay after page finish run
    // before the caller checks the page.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return page;
  }

  /**
   * Searches depth first in child order and returns the first WebView found, or null when the
   * subtree holds none.
   */
  static WebView findWebView(View view) {
    if (view instanceof WebView) {
      return (WebView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        WebView found = findWebView(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Lets time pass on the main looper (and the app's clock) until done holds, for at most 20 s. */
  static void await(BooleanSupplier done) throws InterruptedException {
    // The 20,000 ms limit is measured in wall-clock time, so threads that do real network work
    // still get real time to finish.
    long end = System.currentTimeMillis() + 20_000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      // Each pass sleeps 20 ms for real threads, then advances the looper 20 ms for delayed posts,
      // so the limit allows about 500 to 1000 passes depending on how long the checks take.
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  /**
   * The page offers three media URLs in three ways: an og:video meta tag, a video source, and a
   * plain link. The title's &amp; entity must come back decoded as "Cats & dogs".
   */
  private static final String CATS_PAGE = "<html><head><title>Cats &amp; dogs</title>"
      + "<meta property=\"og:video\" content=\"/v/cats-720p.mp4\"></head><body>"
      + "<video height=\"480\"><source src=\"/v/cats.webm\" type=\"video/webm\"></video>"
      + "<a href=\"/a/cats.mp3\">song</a></body></html>";

  /**
   * The byte counts given here are the sizes the tests later expect on the extracted formats and
   * on the downloaded file.
   */
  private void serveCats() {
    web.page("/watch", CATS_PAGE)
        .file("/v/cats-720p.mp4", "video/mp4", 300_000)
        .file("/v/cats.webm", "video/webm", 200_000)
        .file("/a/cats.mp3", "audio/mpeg", 50_000);
  }

  @Test
  public void extractorFindsThePagesMediaServesARepeatFromCacheAndReportsTheFormats() throws Exception {
    serveCats();
    startApp(null);
    DistributedVideoExtractor extractor = PhoenixApplication.getExtractor();

    // toBlocking().single() waits for the Observable to emit exactly one VideoInfo. The id
    // "cats-1" is also the key the reports are read back under.
    VideoInfo info = extractor.extractAsync(web.url("/watch"), "cats-1", false, false, 0, "query")
        .toBlocking().single();

    assertEquals("Cats & dogs", info.getTitle());
    List<Format> formats = info.getFormats();
    // Formats appear in page order: the og:video mp4, then the webm source, then the mp3 link,
    // each sized from the served file.
    assertEquals(3, formats.size());
    assertEquals("mp4_720", formats.get(0).getTag());
    assertEquals(300_000, formats.get(0).getSize());
    assertEquals("video/webm", formats.get(1).getMime());
    assertEquals(200_000, formats.get(1).getSize());
    assertTrue(formats.get(2).isAudio());
    assertEquals(50_000, formats.get(2).getSize());
    assertEquals(VideoInfo.ExtractFrom.NETWORK, info.getExtractFrom());

    // The same URL and id a second time must be answered from cache, so the page's hit count stays
    // at 1 and is not bumped to 2.
    VideoInfo again = extractor.extractAsync(web.url("/watch"), "cats-1", false, false, 0, "query")
        .toBlocking().single();
    assertEquals(VideoInfo.ExtractFrom.CACHE, again.getExtractFrom());
    assertEquals(1, web.hits("/watch"));

    // One report per format, in the same order as info.getFormats(), each carrying both the media
    // URL and the page URL.
    List<JSONObject> reported = reports.getFormats("cats-1");
    assertEquals(3, reported.size());
    assertEquals(web.url("/v/cats-720p.mp4"), reported.get(0).getString("fileUrl"));
    assertEquals(web.url("/watch"), reported.get(0).getString("videoUrl"));
    assertEquals("audio/mpeg", reported.get(2).getString("mime"));
  }

  @Test
  public void browserDownloadButtonChoosesAFormatAndStartsItsDownload() throws Exception {
    serveCats();
    // Registers a root filesystem with free blocks, so the app's free-space check finds room for
    // the download.
    ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    List<Integer> events = new ArrayList<>();
    // Collects only bus events that pass filter(1088); the test later expects exactly one of them.
    Subscription bus = RxBus.getInstance().filter(1088).subscribe(e -> events.add(e.what));
    String url = web.url("/watch");
    VideoWebViewFragment page = openPage(url);

    View button = page.getView().findViewById(R.id.g9);
    assertEquals(View.VISIBLE, button.getVisibility());
    button.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    FragmentActivity home = page.getActivity();
    ChooseFormatFragment chooser = (ChooseFormatFragment) home.getSupportFragmentManager().findFragmentByTag("choose_format");
    RecyclerView list = chooser.getView().findViewById(R.id.format_recylerview);
    // Waits until the adapter has items and the RecyclerView has laid out children; otherwise
    // findViewHolderForAdapterPosition below would return null.
    await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

    FormatListAdapter adapter = (FormatListAdapter) list.getAdapter();
    // Five entries: two category headers plus the three formats, with the audio header at 0 and
    // its mp3 at 1, and the video header at 2.
    assertEquals(5, adapter.getItemCount());
    assertEquals("category_audio", adapter.getFormat(0).getTag());
    assertEquals("category_video", adapter.getFormat(2).getTag());
    // MP4 720P is a priority alias, so it leads the video formats.
    assertEquals("mp4_720", adapter.getFormat(3).getTag());
    // Tapping the mp4_720 row opens the panel at R.id.vm, whose name field defaults to the page
    // title plus the format's extension.
    list.findViewHolderForAdapterPosition(3).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View panel = chooser.getView().findViewById(R.id.vm);
    EditText name = ((TextInputLayout) panel.findViewById(R.id.a08)).getEditText();
    assertEquals("Cats & dogs.mp4", name.getText().toString());
    // The folder comes from the path chooser.
    panel.findViewById(R.id.a1t).performClick();
    Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(ChooseDownloadPathActivity.class.getName(), pick.getComponent().getClassName());
    File movies = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Movies");
    // Simulates the path chooser returning RESULT_OK with the chosen folder under the
    // "intent_data_path" extra; the panel's folder field must then show that path.
    shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_data_path", movies.getPath()));
    assertEquals(movies.getPath(), ((EditText) panel.findViewById(R.id.a1v)).getText().toString());
    // Confirms the download; the task is created synchronously enough that one looper idle is all
    // it needs.
    panel.findViewById(R.id.cp).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // The task key is the page URL, then "#", then the format tag.
    TaskInfo task = TaskStatusUpdater.getTaskByKey(url + "#mp4_720");
    assertEquals(web.url("/v/cats-720p.mp4"), task.downloadUrl);
    // The file lands in the chosen folder, inside the subfolder Config names for video content,
    // under the title-based file name.
    File file = new File(movies, Config.contentDirNames[Config.ContentDir.VIDEO.ordinal()] + "/Cats & dogs.mp4");
    assertEquals(file.getAbsolutePath(), task.getFilePath());
    // Waits for the whole 300,000-byte file, so the toast and download-count checks run only after
    // the download has completed.
    await(() -> file.length() == 300_000);
    assertEquals(home.getString(R.string.a7g, "Cats & dogs.mp4"), ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList(1088), events);
    // The count is keyed by the format's display name, not its tag.
    assertEquals(Integer.valueOf(1), FormatDownloads.getDownloadCounts().get("MP4 720P"));
    bus.unsubscribe();
  }

  @Test
  public void postLinkOpensTheMultiItemDialogAndDownloadsEachSelectedItem() throws Exception {
    // The post's host is pointed at the local server by the platform's proxy setting.
    System.setProperty("http.proxyHost", "127.0.0.1");
    // Both properties are cleared in finally, so later tests go back to direct connections.
    System.setProperty("http.proxyPort", String.valueOf(web.port()));
    try {
      web.page("/p/abc/", "<html><head><title>Beach day</title></head><body>"
              + "<video src=\"/media/one.mp4\"></video><video src=\"/media/two.mp4\"></video>"
              + "<a href=\"/media/three.jpg\">photo</a></body></html>")
          .file("/media/one.mp4", "video/mp4", 40_000)
          .file("/media/two.mp4", "video/mp4", 50_000)
          .file("/media/three.jpg", "image/jpeg", 6_000);
      // Only the host differs from the local server; with the proxy set, the request for /p/abc/
      // is served by web.
      String url = "http://www.instagram.com/p/abc/";
      VideoWebViewFragment page = openPage(url);
      page.getView().findViewById(R.id.g9).performClick();
      // Other activities may be started first, so started intents are skipped until the multi-item
      // chooser's intent shows up.
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      while (!ChooseInsFormatActivity.class.getName().equals(next.getComponent().getClassName())) {
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      }
      assertEquals(url, next.getStringExtra("key_ins_url"));
      // The intent's URL extra is handed on unchanged, and the activity built from it shows its
      // list in a dialog.
      Robolectric.buildActivity(ChooseInsFormatActivity.class, next).setup();
      shadowOf(Looper.getMainLooper()).idle();
      Dialog dialog = ShadowDialog.getLatestDialog();
      RecyclerView grid = dialog.findViewById(R.id.lf);
      // Three children for the three media items: two videos and one photo.
      await(() -> grid.getAdapter() != null && grid.getChildCount() == 3);

      // Loaded: the query line has gone with the loading view.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // Advancing a further second lets the delayed hiding of the loading view take effect.
      assertFalse(dialog.findViewById(R.id.nd).isShown());
      // Every item starts selected; one tap leaves the photo out, and its mark reads so.
      View download = dialog.findViewById(R.id.gm);
      assertTrue(download.isEnabled());
      assertEquals("Download", ((TextView) download).getText().toString());
      // A bind again, as on a scroll, leaves an item's mark as it was.
      ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
      // Rebinding position 0 first checks that a selection survives a rebind; the tap at position
      // 2 then deselects the photo.
      grid.findViewHolderForAdapterPosition(2).itemView.performClick();
      assertTrue(filledMark(grid.findViewHolderForAdapterPosition(0).itemView));
      assertFalse(filledMark(grid.findViewHolderForAdapterPosition(2).itemView));
      download.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // The confirm control inside R.id.a34 starts the downloads for the selected items only.
      dialog.findViewById(R.id.a34).findViewById(R.id.cp).performClick();
      shadowOf(Looper.getMainLooper()).idle();

      // Two items share the mp4 tag, so the second one's key gets the suffix _2, while file names
      // take the index 0 and 1 after the title.
      TaskInfo one = TaskStatusUpdater.getTaskByKey(url + "#mp4");
      TaskInfo two = TaskStatusUpdater.getTaskByKey(url + "#mp4_2");
      // The media URL is resolved against the post's host, not the proxy's address.
      assertEquals("http://www.instagram.com/media/one.mp4", one.downloadUrl);
      assertEquals(new File(Config.getDownloadRootDir(), "Beach day_0.mp4").getAbsolutePath(), one.getFilePath());
      assertEquals(new File(Config.getDownloadRootDir(), "Beach day_1.mp4").getAbsolutePath(), two.getFilePath());
      // The deselected photo gets no task.
      assertEquals(null, TaskStatusUpdater.getTaskByKey(url + "#jpg"));
      // The toast uses plural resource R.plurals.g with a count of 2, for the two enqueued videos.
      assertEquals(RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.g, 2, 2),
          ShadowToast.getTextOfLatestToast());
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  /** Whether the item's selection mark is filled at its centre (a dot), not hollow (a ring). */
  private static boolean filledMark(View item) throws IOException {
    ImageView mark = item.findViewById(R.id.dm);
    // Finds which drawable resource the mark was built from, then reads that resource's PNG bytes
    // directly, since the shadow drawable has no pixels to sample.
    int image = shadowOf(mark.getDrawable()).getCreatedFromResId();
    BufferedImage png = ImageIO.read(mark.getResources().openRawResource(image));
    // Shifting the ARGB value right by 24 leaves only the alpha byte. Any nonzero alpha at the
    // centre pixel counts as a dot; full transparency there counts as a ring.
    return (png.getRGB(png.getWidth() / 2, png.getHeight() / 2) >>> 24) != 0;
  }

  @Test
  public void pageBatchDownloadOffersGenericFormatsAndEnqueuesEachItemsNearestFormat() throws Exception {
    ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    web.page("/list", "<html><title>Playlist</title></html>")
        .page("/v1", "<html><title>One</title><video src=\"/m/one-360p.mp4\"></video>"
            + "<video src=\"/m/one-720p.mp4\"></video></html>")
        .file("/m/one-360p.mp4", "video/mp4", 10_000).file("/m/one-720p.mp4", "video/mp4", 30_000)
        .page("/v2", "<html><title>Two</title><video src=\"/m/two-480p.mp4\"></video>"
            + "<a href=\"/m/two.mp3\">song</a></html>")
        .file("/m/two-480p.mp4", "video/mp4", 20_000).file("/m/two.mp3", "audio/mpeg", 5_000);
    VideoWebViewFragment page = openPage(web.url("/list"));
    WebView webView = findWebView(page.getView());
    // Each item gives a URL, a title and a duration in seconds; the list page itself holds no
    // media.
    String batch = "{\"playlistId\":\"pl1\",\"listUrl\":\"" + web.url("/list") + "\",\"items\":["
        + "{\"url\":\"" + web.url("/v1") + "\",\"title\":\"One\",\"duration\":600},"
        + "{\"url\":\"" + web.url("/v2") + "\",\"title\":\"Two\",\"duration\":600}]}";
    // The batch reaches the app the way page script would send it: as a JS prompt with the
    // "jsbridge:batch_download" message and the JSON as the default value. The result's listener
    // does nothing.
    shadowOf(webView).getWebChromeClient().onJsPrompt(webView, web.url("/list"), "jsbridge:batch_download",
        batch, new JsPromptResult(r -> { }));
    shadowOf(Looper.getMainLooper()).idle();

    BatchFormatFragment chooser = (BatchFormatFragment) page.getActivity().getSupportFragmentManager()
        .findFragmentByTag("batch_download_format");
    ListView list = chooser.getView().findViewById(R.id.j1);
    // The audio group, then the video group, each under its header and smallest first.
    String[] tags = {"category_audio", "mp3", "category_video", "mp4_360", "mp4_480", "mp4_720", "mp4_1080"};
    assertEquals(tags.length, list.getAdapter().getCount());
    for (int i = 0; i < tags.length; i++) {
      assertEquals(tags[i], ((Format) list.getAdapter().getItem(i)).getTag());
    }
    // 20 minutes of 720p at 2.5 Mbit/s.
    assertEquals(2_500_000L / 8 * 60 * 20, ((Format) list.getAdapter().getItem(5)).getSize());
    // Position 5 is mp4_720, whose estimated size is 2,500,000 / 8 = 312,500 bytes/s times 1,200 s
    // = 375,000,000 bytes; 1,200 s is also the two items' 600 s durations added together. Clicking
    // it enqueues a task for every item.
    list.performItemClick(null, 5, 5);
    shadowOf(Looper.getMainLooper()).idle();

    TaskInfo one = TaskStatusUpdater.getTaskByKey(web.url("/v1") + "#mp4_720");
    // Page two has no 720p, so its task takes the nearest format it has, 480p.
    TaskInfo two = TaskStatusUpdater.getTaskByKey(web.url("/v2") + "#mp4_480");
    assertEquals(web.url("/m/one-720p.mp4"), one.downloadUrl);
    assertEquals(web.url("/m/two-480p.mp4"), two.downloadUrl);
    // The duration is copied from the batch JSON onto the task.
    assertEquals(600, two.duration);
    String videos = Config.contentDirNames[Config.ContentDir.VIDEO.ordinal()];
    assertEquals(new File(Config.getDownloadRootDir(), videos + "/Two.mp4").getAbsolutePath(), two.getFilePath());
    assertEquals(page.getResources().getQuantityString(R.plurals.g, 2, 2), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void videoOnlyFormatIsSizedAndDownloadedWithItsPairedAudio() throws Exception {
    ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    // Four streams are told apart by their itag query values; the served paths omit the query, but
    // the task must keep the URLs as written in the page.
    web.page("/hd", "<html><title>Concert</title><video>"
            + "<source src=\"/vp/137?itag=137\"><source src=\"/vp/18?itag=18\">"
            + "<source src=\"/vp/140?itag=140\"><source src=\"/vp/141?itag=141\"></video></html>")
        .file("/vp/137", "video/mp4", 800_000).file("/vp/18", "video/mp4", 100_000)
        .file("/vp/140", "audio/mp4", 30_000).file("/vp/141", "audio/mp4", 60_000);
    String url = web.url("/hd");
    startApp(null);
    // The chooser is opened directly with an ACTION_VIEW intent for the page URL, with no browser
    // page in between.
    ChooseFormatActivity chooserActivity = Robolectric.buildActivity(ChooseFormatActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ChooseFormatFragment chooser = (ChooseFormatFragment) chooserActivity.getSupportFragmentManager()
        .findFragmentByTag("choose_format");
    RecyclerView list = chooser.getView().findViewById(R.id.format_recylerview);
    // Six rows: the four streams plus two category headers.
    await(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() == 6);
    FormatListAdapter adapter = (FormatListAdapter) list.getAdapter();
    int hd = 0;
    // Rows are looked up by tag, since the order within a category is left to the adapter.
    while (!"137".equals(adapter.getFormat(hd).getTag())) {
      hd++;
    }
    // The size shown is 800,000 for stream 137 plus 60,000 for the larger audio stream 141, rather
    // than 30,000 for 140, which gives 860,000.
    View cell = list.findViewHolderForAdapterPosition(hd).itemView;
    // The video-only stream is offered at its size together with the better audio (141).
    assertEquals(TextUtil.formatSizeInfo(860_000), ((TextView) cell.findViewById(R.id.x8)).getText().toString());
    cell.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    TextView download = chooser.getView().findViewById(R.id.vm).findViewById(R.id.cp);
    assertEquals("Download", download.getText().toString());
    download.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    TaskInfo task = TaskStatusUpdater.getTaskByKey(url + "#137");
    // Stream 137 is enqueued as a 1080p task that carries its paired audio URL next to the video
    // URL.
    assertEquals(TaskInfo.TaskType.TASK_1080P, task.type);
    assertEquals(web.url("/vp/137?itag=137"), task.downloadUrl);
    assertEquals(web.url("/vp/141?itag=141"), task.audioUrl);
  }

  @Test
  public void browserShareDownloadsTheVideoAndHandsItToTheShareIntent() throws Exception {
    ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    web.page("/clip", "<html><title>Goal</title><video src=\"/c/goal-1080p.mp4\"></video>"
            + "<video src=\"/c/goal-480p.mp4\"></video></html>")
        .file("/c/goal-1080p.mp4", "video/mp4", 90_000).file("/c/goal-480p.mp4", "video/mp4", 40_000);
    String url = web.url("/clip");
    // The page offers a 1080p file of 90,000 bytes and a 480p file of 40,000 bytes.
    VideoWebViewFragment page = openPage(url);
    FragmentActivity home = page.getActivity();
    Intent share = shareThroughTheSheet(home);
    // The 480p video, the size fit for a message, is downloaded and its file shared.
    assertEquals("com.whatsapp", share.getPackage());
    assertEquals("video/*", share.getType());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(url));
    // The shared file is the 480p task's file, and it must hold the full 40,000 bytes before
    // sharing.
    File file = new File(TaskStatusUpdater.getTaskByKey(url + "#mp4_480").getFilePath());
    assertEquals(40_000, file.length());
    assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(file.getName()));

    // A second share finds the file there and shares it at once.
    Intent again = shareThroughTheSheet(home);
    // Both shares carry the same stream, and the 480p file has been requested from the server
    // twice in total.
    assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), again.getParcelableExtra(Intent.EXTRA_STREAM));
    assertEquals(2, web.hits("/c/goal-480p.mp4"));
  }

  /** The toolbar's share, then the sheet's download-and-share; returns the share intent it starts. */
  private Intent shareThroughTheSheet(FragmentActivity home) throws InterruptedException {
    // The toolbar share opens a sheet tagged "share_popup"; extraction fills in its title
    // afterwards, which is why the code waits for it.
    home.findViewById(R.id.tab_nav_share).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("share_popup");
    // The sheet shows the page's video once it is extracted.
    await(() -> "Goal".equals(((TextView) sheet.getView().findViewById(R.id.title)).getText().toString()));
    // Its download-and-send control shows for a page with a video, and says what it does.
    assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.wu).getVisibility());
    TextView send = sheet.getView().findViewById(R.id.ww);
    assertEquals(home.getString(R.string.download_and_send), send.getText().toString());
    send.performClick();
    // A one-element array lets the lambda store the intent it found, since a captured local
    // variable must be effectively final.
    Intent[] started = new Intent[1];
    // Each poll takes the next started activity off the queue, so intents that are not ACTION_SEND
    // are dropped until a send intent appears.
    await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
        && Intent.ACTION_SEND.equals(started[0].getAction()));
    return started[0];
  }
}
