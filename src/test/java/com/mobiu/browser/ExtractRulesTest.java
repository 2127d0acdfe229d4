/*
 * Robolectric tests that check the extractor's cache, retry and reporting rules, the order and
 * total size of formats, and the screens that choose a format, name the file, share it or enqueue
 * a batch. Each test serves its pages and media from a LocalWebServer and points Config's API url
 * at a ReportServer, so both extraction traffic and reports can be counted. Results travel from a
 * served page through the extractor into a VideoInfo, then into a chooser, and end as a task found
 * through TaskStatusUpdater under the key "url#tag". Process state is reset both before and after
 * every test, so no cache entry, preference or task carries over.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BatchFormatFragment;
import app.ads.ChooseFormatFragment;
import app.ads.DistributedVideoExtractor;
import app.ads.DownloadSpeedLimiter;
import app.ads.FormatDownloads;
import app.ads.FormatListAdapter;
import app.ads.ReportServer;
import app.ads.StreamSelector;
import app.ads.TabManager2;
import app.ads.TaskStatusUpdater;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.ChooseFormatActivity;
import com.alvatix.premium.activity.ChooseInsFormatActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.taskManager.task.TaskException;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

/** The rules, branches and error paths the extraction and format-choice jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExtractRulesTest {
  /**
   * Serves the pages and files each test registers and counts requests per path; hit counts are
   * how the tests tell a network extraction from a cache answer.
   */
  private LocalWebServer web;
  /**
   * Collects what the app reports, readable as a list of statuses and as formats per video id.
   */
  private ReportServer reports;

  /**
   * Order matters: state is reset before connecting Wi-Fi so the extractor starts online, and the
   * report server must exist before its url is handed to Config.
   */
  @Before
  public void setUp() throws Exception {
    DownloadsTest.resetProcessState();
    DownloadsTest.connect(ConnectivityManager.TYPE_WIFI);
    web = new LocalWebServer();
    reports = new ReportServer();
    Config.setApiUrl(reports.getUrl());
  }

  /**
   * Resets state again and closes both servers, so a failing test cannot leave tasks, cache
   * entries or listening sockets for the next one; the TabManager2 singleton is cleared for the
   * same reason.
   */
  @After
  public void tearDown() throws Exception {
    DownloadsTest.resetProcessState();
    web.close();
    reports.stop();
    TabManager2.INSTANCE.clear();
  }

  /**
   * Blocks for the single result of a "query" extraction with no video id and zero retries; an
   * error is thrown from here, so tests that expect failure call extractAsync themselves and
   * materialize it.
   */
  private static VideoInfo extract(String url, boolean fastMode, boolean ignoreCache) {
    return PhoenixApplication.getExtractor().extractAsync(url, null, fastMode, ignoreCache, 0, "query")
        .toBlocking().single();
  }

  private static Format format(String tag, String alias, String mime, long size) {
    Format format = new Format();
    format.setTag(tag);
    format.setAlias(alias);
    format.setMime(mime);
    format.setSize(size);
    format.setDownloadUrl("http://cdn.example/" + tag);
    return format;
  }

  /**
   * Arrays.asList alone is fixed in size; copying it into an ArrayList gives the VideoInfo a list
   * that can grow and shrink.
   */
  private static VideoInfo info(String url, Format... formats) {
    VideoInfo info = new VideoInfo();
    info.setSourceUrl(url);
    info.setFormats(new ArrayList<>(Arrays.asList(formats)));
    return info;
  }

  /**
   * page("/s/a.mp4") yields <html><title>Clip</title><video src="/s/a.mp4"></video></html>, one
   * video tag per stream given.
   */
  private static String page(String... streams) {
    StringBuilder html = new StringBuilder("<html><title>Clip</title>");
    for (String stream : streams) {
      html.append("<video src=\"").append(stream).append("\"></video>");
    }
    return html.append("</html>").toString();
  }

  @Test
  public void cacheServesUsableEntriesOnly() throws Exception {
    // The expire parameters are in seconds, so the clock is divided down from milliseconds.
    long now = System.currentTimeMillis() / 1000;
    // /old holds one stream that expired ten seconds ago, /new one that lasts an hour, and /mixed
    // a fresh first stream followed by an expired second one.
    web.file("/s/a.mp4", "video/mp4", 1_000)
        .page("/old", page("/s/a.mp4?expire=" + (now - 10)))
        .page("/new", page("/s/a.mp4?expire=" + (now + 3600)))
        .page("/mixed", page("/s/a.mp4?expire=" + (now + 3600), "/s/a.mp4?n=2&expire=" + (now - 10)));
    // With LazyApplication ON, the application is only created on first access, so it is touched
    // before the extractor is used.
    PhoenixApplication.getInstance();
    String old = web.url("/old");
    assertEquals(VideoInfo.ExtractFrom.NETWORK, extract(old, false, false).getExtractFrom());
    // An expired entry is extracted again, except in fast mode, which takes it.
    assertEquals(VideoInfo.ExtractFrom.NETWORK, extract(old, false, false).getExtractFrom());
    assertEquals(VideoInfo.ExtractFrom.CACHE, extract(old, true, false).getExtractFrom());
    // Two hits: both non-fast calls went to the network and the fast-mode call read the cache.
    assertEquals(2, web.hits("/old"));

    // A fresh entry answers until the caller ignores the cache.
    String fresh = web.url("/new");
    // Primes the cache; the next plain call is answered from it.
    extract(fresh, false, false);
    assertEquals(VideoInfo.ExtractFrom.CACHE, extract(fresh, false, false).getExtractFrom());
    assertEquals(VideoInfo.ExtractFrom.NETWORK, extract(fresh, false, true).getExtractFrom());
    // Two hits: the priming call and the one that ignored the cache.
    assertEquals(2, web.hits("/new"));

    // A download task's re-extraction takes an expired entry whose first stream is still fresh.
    String mixed = web.url("/mixed");
    DistributedVideoExtractor extractor = PhoenixApplication.getExtractor();
    extract(mixed, false, false);
    assertEquals(VideoInfo.ExtractFrom.NETWORK, extract(mixed, false, false).getExtractFrom());
    // This overload carries a "download" caller and a time in milliseconds; measured against it
    // the first stream still has an hour left, so the cached entry is taken even though the plain
    // query just before it went back to the network.
    assertEquals(VideoInfo.ExtractFrom.CACHE, extractor.extractAsync(mixed, false, false, 0, "download", now * 1000)
        .toBlocking().single().getExtractFrom());
    // Two hits for /mixed: the priming call and the plain query that refused the cached entry.
    assertEquals(2, web.hits("/mixed"));

    // Offline, a cached entry still answers and anything else fails.
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network info the app sees itself as offline.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertEquals(VideoInfo.ExtractFrom.CACHE, extract(fresh, false, false).getExtractFrom());
    web.page("/unseen", page("/s/a.mp4"));
    // materialize turns the error into a notification, so single() returns it instead of throwing.
    assertTrue(extractor.extractAsync(web.url("/unseen"), null, false, false, 0, "query").materialize()
        .toBlocking().single().isOnError());
    // No request reached the server: the offline failure happens before any fetch.
    assertEquals(0, web.hits("/unseen"));
  }

  @Test
  public void failedExtractionsAreRetriedAndEndInAnError() throws Exception {
    web.page("/empty", "<html><title>Nothing here</title></html>");
    DistributedVideoExtractor extractor = PhoenixApplication.getExtractor();
    // Each attempt asks the native slot twice when the plugin slot is empty; one retry makes two
    // attempts, and a page without media is never cached.
    assertTrue(extractor.extractAsync(web.url("/empty"), null, false, false, 1, "query").materialize()
        .toBlocking().single().isOnError());
    // One retry gives two attempts, and each asks twice, so 2 × 2 = 4 hits.
    assertEquals(4, web.hits("/empty"));
    // A page the server doesn't have fails the same way.
    assertTrue(extractor.extractAsync(web.url("/gone"), null, false, false, 0, "query").materialize()
        .toBlocking().single().isOnError());
    // /gone was never registered; with no retry that is one attempt, hence two hits.
    assertEquals(2, web.hits("/gone"));
    // Urls without a host are not supported.
    assertFalse(extractor.isUrlSupported("www.example.com/watch"));
    assertFalse(extractor.isHostSupported(null));
    assertTrue(extractor.isUrlSupported(web.url("/empty")));
  }

  @Test
  public void onlyNetworkResultsWithAVideoIdOfAReportingHostAreReported() throws Exception {
    web.file("/s/a.mp4", "video/mp4", 1_000);
    for (String path : new String[] {"/p1", "/p2", "/p3", "/p4"}) {
      web.page(path, page("/s/a.mp4"));
    }
    DistributedVideoExtractor extractor = PhoenixApplication.getExtractor();
    // No video id is passed, so this network result is never reported.
    extractor.extractAsync(web.url("/p1"), null, false, false, 0, "query").toBlocking().single();
    extractor.extractAsync(web.url("/p2"), "v2", false, false, 0, "query").toBlocking().single();
    // A repeat is answered by the cache and not reported again.
    extractor.extractAsync(web.url("/p2"), "v2", false, false, 0, "query").toBlocking().single();
    // Only one set of formats arrives for v2, because the second call was answered by the cache.
    assertEquals(1, reports.getFormats("v2").size());
    assertEquals(Collections.singletonList("VALID"), reports.getStatuses());

    SharedPreferences global = RuntimeEnvironment.getApplication()
        .getSharedPreferences("pref.global_config", Context.MODE_PRIVATE);
    // The host set names only example.com, so the local server's page /p3 falls outside it and
    // goes unreported.
    global.edit().putStringSet("key.distributed_extract_hosts", Collections.singleton("example.com")).commit();
    extractor.extractAsync(web.url("/p3"), "v3", false, false, 0, "query").toBlocking().single();
    // With the host set removed, the report flag set to false still keeps /p4 from being reported.
    global.edit().remove("key.distributed_extract_hosts").putBoolean("key.report_distributed_extract_result", false)
        .commit();
    extractor.extractAsync(web.url("/p4"), "v4", false, false, 0, "query").toBlocking().single();
    // Still only the v2 status from before.
    assertEquals(1, reports.getStatuses().size());
  }

  @Test
  public void formatsAreOrderedByDownloadCountThenByThePriorityAliases() throws Exception {
    PhoenixApplication.getInstance();
    VideoInfo info = info("http://site.example/v",
        format("webm", "WEBM", "video/webm", 1), format("1080", "MP4 1080P", "video/mp4", 1),
        format("360", "MP4 360P", "video/mp4", 1), format("mp3", "MP3", "audio/mpeg", 1),
        format("720", "MP4 720P", "video/mp4", 1));
    // With no counts recorded, the three MP4 aliases lead in the order 360P, 720P, 1080P, followed
    // by webm and then mp3.
    assertEquals(Arrays.asList("360", "720", "1080", "webm", "mp3"), tags(FormatDownloads.getFormatList(info)));

    // The resulting counts are WEBM 3, MP3 2 and MP4 720P 2; the empty and null aliases must be
    // accepted without throwing.
    for (String alias : new String[] {"WEBM", "WEBM", "WEBM", "MP3", "MP3", "MP4 720P", "MP4 720P", "", null}) {
      FormatDownloads.incrementDownloadCount(alias);
    }
    // A value of another type in the counts' file counts for nothing.
    RuntimeEnvironment.getApplication().getSharedPreferences("sp.snap_format_download_num", Context.MODE_PRIVATE)
        .edit().putString("MP4 360P", "9").putInt("MP4 1080P", 0).commit();
    // Most downloaded first; equal counts keep the priority aliases ahead, then the alphabet.
    assertEquals(Arrays.asList("webm", "720", "mp3", "360", "1080"), tags(FormatDownloads.getFormatList(info)));
  }

  /**
   * Reduces formats to their tags so that a whole order can be compared in a single assertion.
   */
  private static List<String> tags(List<Format> formats) {
    List<String> tags = new ArrayList<>();
    for (Format format : formats) {
      tags.add(format.getTag());
    }
    return tags;
  }

  @Test
  public void splitFormatsAreSizedWithTheStreamsTheyAreSavedWith() throws Exception {
    Format hd = format("137", "MP4 1080P", "video/mp4", 800);
    Format muxed = format("18", "MP4 360P", "video/mp4", 100);
    Format webm = format("248", "WEBM 1080P", "video/webm", 500);
    Format webmAudio = format("251", "WEBM 160K", "audio/webm", 40);
    // Only the WebM audio streams carry a bitrate, and it is what separates 251 (160,000) from 250
    // (70,000).
    webmAudio.setBitrate(160_000);
    Format lowWebmAudio = format("250", "WEBM 70K", "audio/webm", 20);
    lowWebmAudio.setBitrate(70_000);
    Format m4a128 = format("140", "M4A 128K", "audio/mp4", 30);
    Format m4a256 = format("141", "M4A 256K", "audio/mp4", 60);
    VideoInfo youtube = info("https://www.youtube.com/watch?v=x", hd, muxed, webm, lowWebmAudio, webmAudio, m4a256, m4a128);
    // The better M4A goes with the video-only MP4, the higher-bitrate WebM audio with the WebM.
    assertEquals(860, StreamSelector.getTotalSize(youtube, hd));
    // 500 plus 40 from the 160K WebM audio gives 540, rather than 520 with the 70K one.
    assertEquals(540, StreamSelector.getTotalSize(youtube, webm));
    // The 360P MP4 carries its own audio, so its size stands alone.
    assertEquals(100, StreamSelector.getTotalSize(youtube, muxed));
    // Without its audio a split format counts its own size.
    assertEquals(800, StreamSelector.getTotalSize(info("https://www.youtube.com/watch?v=y", hd), hd));

    Format fbVideo = format("fb_hd", "HD", "video/mp4", 700);
    Format fbAudio = format("fb_audio_1", "Audio", "audio/mp4", 50);
    // The same video and audio pair on a facebook.com url totals 700 + 50 = 750, while on another
    // host the video counts alone at 700.
    assertEquals(750, StreamSelector.getTotalSize(info("https://www.facebook.com/v/1", fbVideo, fbAudio), fbVideo));
    assertEquals(700, StreamSelector.getTotalSize(info("https://other.example/v/1", fbVideo, fbAudio), fbVideo));

    // With the origin codec applied, the video is a changed copy and the list's format stays.
    hd.setMime("video/x-raw");
    // The result holds the video at index 0 and its audio at index 1.
    Format[] streams = StreamSelector.selectHdMp4Streams(true, youtube, hd);
    assertNotSame(hd, streams[0]);
    assertEquals("video/mp4", streams[0].getMime());
    assertEquals("video/x-raw", hd.getMime());
    assertSame(m4a256, streams[1]);
    // Tag 18 is not a video-only MP4, so it is refused with its tag in the message.
    try {
      StreamSelector.selectHdMp4Streams(false, youtube, muxed);
      fail();
    } catch (TaskException e) {
      assertEquals("UNKNOWN_FORMAT: 18", e.getMessage());
    }
    try {
      // This info holds no WebM audio at all, so no partner stream can be found.
      StreamSelector.selectWebmStreams(false, info("https://www.youtube.com/watch?v=z", webm), webm);
      fail();
    } catch (TaskException e) {
      assertEquals("HD_AUDIO_STREAM_NOT_FOUND", e.getMessage());
    }
  }

  @Test
  public void chooserRefusesFormatsThatDoNotFitAndBadFileNames() throws Exception {
    // 12 MiB free: the 20 MB format is too big for the list, the 5 MB one for the 10 MiB reserve.
    ShadowStatFs.registerStats("/", 3072, 3072, 3072);
    // The quality in each file name is what gives the cells their tags mp4_360, mp4_480 and
    // mp4_720; the sizes are 0.3 MB, 5 MB and 20 MB.
    web.page("/v", "<html><title>Trip</title><video src=\"/s/small-360p.mp4\"></video>"
            + "<video src=\"/s/mid-480p.mp4\"></video><video src=\"/s/big-720p.mp4\"></video></html>")
        .file("/s/small-360p.mp4", "video/mp4", 300_000).file("/s/mid-480p.mp4", "video/mp4", 5_000_000)
        .file("/s/big-720p.mp4", "video/mp4", 20_000_000);
    String url = web.url("/v");
    ExtractTest.startApp(null);
    ChooseFormatActivity activity = Robolectric.buildActivity(ChooseFormatActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
    // Runs the work posted to the main thread so the fragment and its list are in place.
    shadowOf(Looper.getMainLooper()).idle();
    ChooseFormatFragment chooser = (ChooseFormatFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("choose_format");
    View root = chooser.getView();
    RecyclerView list = root.findViewById(R.id.format_recylerview);
    ExtractTest.await(() -> list.getChildCount() == 4);
    FormatListAdapter adapter = (FormatListAdapter) list.getAdapter();
    // 20 MB exceeds the 12 MiB free, so the 720p cell is disabled and its marker view is shown.
    View big = cell(list, adapter, "mp4_720");
    assertFalse(big.isEnabled());
    assertEquals(View.VISIBLE, big.findViewById(R.id.xk).getVisibility());

    cell(list, adapter, "mp4_360").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    TextInputLayout name = root.findViewById(R.id.vm).findViewById(R.id.a08);
    // A name containing a slash must be rejected before any task is created.
    name.getEditText().setText("a/b");
    root.findViewById(R.id.vm).findViewById(R.id.cp).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.file_name_invalid), name.getError().toString());
    assertEquals(null, TaskStatusUpdater.getTaskByKey(url + "#mp4_360"));

    // Back from the name panel returns to the list, where the next pick starts afresh.
    assertTrue(chooser.onBackPressed());
    // Lets the panel transition run to its end before the visibilities are checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(View.GONE, root.findViewById(R.id.vm).getVisibility());
    assertEquals(View.VISIBLE, root.findViewById(R.id.m_).getVisibility());
    // 12,582,912 − 5,000,000 = 7,582,912 bytes would remain, below the 10,485,760-byte reserve, so
    // a dialog opens and no task is created.
    cell(list, adapter, "mp4_480").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    root.findViewById(R.id.vm).findViewById(R.id.cp).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, TaskStatusUpdater.getTaskByKey(url + "#mp4_480"));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  /**
   * Finds the on-screen cell for a tag by scanning adapter positions, and fails with the tag as
   * its message when none matches.
   */
  private static View cell(RecyclerView list, FormatListAdapter adapter, String tag) {
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (tag.equals(adapter.getFormat(i).getTag())) {
        return list.findViewHolderForAdapterPosition(i).itemView;
      }
    }
    throw new AssertionError(tag);
  }

  @Test
  public void downloadAndShareRetriesAFailedResolveAndSharesAKnownFileAtOnce() throws Exception {
    // Plenty of free space, so storage cannot be the cause of anything that follows.
    ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    web.file("/s/song-360p.mp4", "video/mp4", 20_000);
    // /song is not registered yet, so the first resolve fails and offers a retry.
    String url = web.url("/song");
    YoutubeVideoWebViewActivity home = ExtractTest.startApp(null);
    DownloadAndSharePopupFragment popup = showDownloadAndShare(home, url, null);
    TextView status = popup.getView().findViewById(R.id.ge);
    ExtractTest.await(() -> home.getString(R.string.yk).equals(status.getText().toString()));
    View retry = popup.getView().findViewById(R.id.gd);
    assertEquals(View.VISIBLE, retry.getVisibility());

    // Registering the page now lets the retry succeed.
    web.page("/song", page("/s/song-360p.mp4"));
    retry.performClick();
    Intent share = nextShare();
    // The file is saved under the task keyed url#mp4_360 and holds exactly the 20,000 bytes that
    // were served.
    File file = new File(TaskStatusUpdater.getTaskByKey(url + "#mp4_360").getFilePath());
    assertEquals(20_000, file.length());

    // A local file that is there is shared as it is, with nothing resolved or downloaded.
    File local = new File(home.getFilesDir(), "kept.mp4");
    Files.write(local.toPath(), new byte[] {1, 2, 3});
    // A local path is given; the target url is only there to prove it goes unused.
    showDownloadAndShare(home, web.url("/elsewhere"), local.getPath());
    assertTrue(nextShare().getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("kept.mp4"));
    assertEquals(0, web.hits("/elsewhere"));
  }

  @Test
  public void downloadAndShareCutOffByALostNetworkSaysTheDownloadFailed() throws Exception {
    ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    web.page("/long", page("/s/long-360p.mp4")).file("/s/long-360p.mp4", "video/mp4", 1_000_000);
    YoutubeVideoWebViewActivity home = ExtractTest.startApp(null);
    // Throttling to 100,000 keeps the 1,000,000-byte download running long enough to be cut off;
    // the finally block lifts the limit with -1.
    Config.setDownloadSpeedLimit(100_000);
    try {
      TextView status = showDownloadAndShare(home, web.url("/long"), null).getView().findViewById(R.id.ge);
      // Waits until the task exists and bytes have arrived, so the cut falls in the middle of the
      // transfer.
      ExtractTest.await(() -> TaskStatusUpdater.getTaskByKey(web.url("/long") + "#mp4_360") != null
          && TaskStatusUpdater.getTaskByKey(web.url("/long") + "#mp4_360").downloadedSize > 0);
      assertEquals(home.getString(R.string.a41), status.getText().toString());

      ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
      shadowOf(network).setActiveNetworkInfo(null);
      // Clearing the network is not enough on its own; the broadcast is what lets the app's
      // receivers notice the change.
      home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      shadowOf(Looper.getMainLooper()).idle();
      // The failure status, not a storage message: storage has nothing to do with it.
      assertEquals(home.getString(R.string.u0), status.getText().toString());
    } finally {
      DownloadSpeedLimiter.setSpeedLimit(-1);
    }
  }

  /** Shows the popup the way the media share sheet does, without the optional share details. */
  private static DownloadAndSharePopupFragment showDownloadAndShare(FragmentActivity activity, String url, String path) {
    DownloadAndSharePopupFragment popup = new DownloadAndSharePopupFragment();
    Bundle args = new Bundle();
    args.putString("title", "Song");
    args.putString("target_url", url);
    // A null path means there is no local file, so the url has to be resolved and downloaded.
    args.putString("local_file_path", path);
    args.putString("pos", "test");
    popup.setArguments(args);
    popup.show(activity.getSupportFragmentManager().beginTransaction(), "download_and_share");
    // Idles so the popup's view exists before callers look up its widgets.
    shadowOf(Looper.getMainLooper()).idle();
    return popup;
  }

  /**
   * The one-slot array lets the lambda store the intent it polled; any intent that is not
   * ACTION_SEND is taken off the queue and skipped.
   */
  private static Intent nextShare() throws InterruptedException {
    Intent[] started = new Intent[1];
    ExtractTest.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
        && Intent.ACTION_SEND.equals(started[0].getAction()));
    return started[0];
  }

  @Test
  public void batchLeavesOutInvalidItemsItemsWithoutAMatchAndWhatDoesNotFit() throws Exception {
    // About 200 MB free: the 20 minutes fit at 360p (105 MB) but not at 1080p (675 MB).
    ShadowStatFs.registerStats("/", 51_200, 51_200, 51_200);
    // The playlist page itself has no media; the items point at an audio page and a 360p video
    // page.
    web.page("/list", "<html><title>Playlist</title></html>")
        .page("/audio", "<html><title>Talk</title><a href=\"/m/talk.mp3\">talk</a></html>")
        .file("/m/talk.mp3", "audio/mpeg", 5_000)
        .page("/video", "<html><title>Show</title><video src=\"/m/show-360p.mp4\"></video></html>")
        .file("/m/show-360p.mp4", "video/mp4", 9_000);
    VideoWebViewFragment page = ExtractTest.openPage(web.url("/list"));
    // Two items are valid, while the third carries duration -1 and is left out.
    String batch = "{\"items\":[{\"url\":\"" + web.url("/audio") + "\",\"title\":\"Talk\",\"duration\":600},"
        + "{\"url\":\"" + web.url("/video") + "\",\"title\":\"Show\",\"duration\":600},"
        + "{\"url\":\"" + web.url("/video") + "\",\"title\":\"Bad\",\"duration\":-1}]}";
    BatchFormatFragment chooser = promptBatch(page, batch);
    // The header counts the two valid items.
    assertEquals(page.getResources().getQuantityString(R.plurals.v, 2, 2),
        ((TextView) chooser.getView().findViewById(R.id.pk)).getText().toString());
    ListView list = chooser.getView().findViewById(R.id.j1);
    assertEquals("mp4_1080", ((Format) list.getAdapter().getItem(6)).getTag());
    // The 1080p estimate for the items does not fit in the space left, so a dialog opens, no task
    // is created and the chooser closes.
    list.performItemClick(null, 6, 6);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(TaskStatusUpdater.getAllTasks().isEmpty());
    assertEquals(null, page.getActivity().getSupportFragmentManager().findFragmentByTag("batch_download_format"));

    // The chooser closed, so the batch is prompted again.
    list = promptBatch(page, batch).getView().findViewById(R.id.j1);
    list.performItemClick(null, 3, 3);
    shadowOf(Looper.getMainLooper()).idle();
    // The talk has no video, so only the show is enqueued.
    assertEquals(1, TaskStatusUpdater.getAllTasks().size());
    assertEquals(web.url("/m/show-360p.mp4"), TaskStatusUpdater.getTaskByKey(web.url("/video") + "#mp4_360").downloadUrl);
    // The toast reports one enqueued item.
    assertEquals(page.getResources().getQuantityString(R.plurals.g, 1, 1), ShadowToast.getTextOfLatestToast());
  }

  /**
   * Feeds the batch json to the page's WebChromeClient as a js prompt with the
   * jsbridge:batch_download message and a receiver that ignores the result, then returns the
   * chooser that opens.
   */
  private static BatchFormatFragment promptBatch(VideoWebViewFragment page, String batch) {
    WebView webView = ExtractTest.findWebView(page.getView());
    shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "jsbridge:batch_download",
        batch, new JsPromptResult(r -> { }));
    shadowOf(Looper.getMainLooper()).idle();
    return (BatchFormatFragment) page.getActivity().getSupportFragmentManager()
        .findFragmentByTag("batch_download_format");
  }

  @Test
  public void multiItemDialogRetriesAFailedQueryAndShowsASingleItemAlone() throws Exception {
    // Routes plain http through the local server as a proxy, so the host in the url is served by
    // the test; the finally block removes both properties.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(web.port()));
    try {
      String url = "http://www.instagram.com/reel/solo/";
      YoutubeVideoWebViewActivity home = ExtractTest.startApp(null);
      NavigationManager.openVideoUrl(home, url, "test");
      // openVideoUrl starts the chooser activity, which is then built from that intent.
      Intent next = shadowOf(home).getNextStartedActivity();
      Robolectric.buildActivity(ChooseInsFormatActivity.class, next).setup();
      shadowOf(Looper.getMainLooper()).idle();
      Dialog dialog = ShadowDialog.getLatestDialog();
      View retry = dialog.findViewById(R.id.nd).findViewById(R.id.ug);
      // The page is not registered yet, so the query fails and the retry shows.
      ExtractTest.await(() -> retry.getVisibility() == View.VISIBLE);

      web.page("/reel/solo/", "<html><title>Solo</title><video src=\"/media/solo.mp4\"></video></html>")
          .file("/media/solo.mp4", "video/mp4", 7_000);
      retry.performClick();
      ExtractTest.await(() -> dialog.findViewById(R.id.ld).getVisibility() == View.VISIBLE);
      // With a single item the dialog shows only that item.
      assertEquals(View.GONE, dialog.findViewById(R.id.lf).getVisibility());
      // The item shows whole once it has slid in.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      View item = dialog.findViewById(R.id.ld);
      Rect shown = new Rect();
      assertTrue(item.getLocalVisibleRect(shown));
      assertEquals(item.getHeight(), shown.height());
      dialog.findViewById(R.id.gm).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      TextInputLayout name = dialog.findViewById(R.id.a34).findViewById(R.id.a08);
      // The default name is the page title plus .mp4.
      assertEquals("Solo.mp4", name.getEditText().getText().toString());
      name.getEditText().setText("My clip");
      dialog.findViewById(R.id.a34).findViewById(R.id.cp).performClick();
      shadowOf(Looper.getMainLooper()).idle();

      // The task is keyed url#mp4 and saved as the typed name plus .mp4 in the video folder under
      // the download root.
      String videos = Config.contentDirNames[Config.ContentDir.VIDEO.ordinal()];
      assertEquals(new File(Config.getDownloadRootDir(), videos + "/My clip.mp4").getAbsolutePath(),
          TaskStatusUpdater.getTaskByKey(url + "#mp4").getFilePath());
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }
}
