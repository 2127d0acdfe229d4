/*
 * Robolectric tests that check the app's playback rules by driving its screens, its media session
 * and the online player the way a user would, then asserting on titles, playback states,
 * positions, toasts and stored history. Each test runs on a fresh PlaybackTest fixture, and the
 * statically imported helpers reach the running service through PlaybackTest's static player
 * controller. The local helpers create songs in the download folder, tap rows, skip through a
 * connected MediaControllerCompat and advance the main looper so songs end or progress ticks
 * arrive. Config holds the play mode, the last song and the bar flag, and tests change it mid-run,
 * so the order of steps inside each test matters.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.find;
import static com.mobiu.browser.DownloadsTest.waitFor;
import static com.mobiu.browser.MediaTest.*;
import static com.mobiu.browser.PlaybackTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import app.ads.CardAnnotations;
import app.ads.PlayHistoryController;
import app.ads.PlayHistoryDatabase;
import app.ads.PlayHistoryFragment;
import app.ads.PlayHistoryItem;
import app.ads.Player;
import app.ads.SubComponent;
import com.alvatix.musicPlayer.PlayMode;
import com.alvatix.playlist.music.AllMusicView;
import com.alvatix.playlist.video.AllVideoView;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.OnlinePlayerActivity;
import com.alvatix.premium.activity.VideoPlayerFullScreenActivity;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.premium.configs.Config;
import com.brarofen.em.common.proto.ListPageResponse;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The rules the playback jobs rest on: play modes, the kept song, errors, media buttons, My Things' bar, videos, the online player and history. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.Config(shadows = {MediaSessionHost.Manager.class, MediaSessionHost.Controller.class})
public class PlaybackRulesTest {
  // A PlaybackTest instance used only for its setUp and tearDown, so these tests start and end on
  // the same fixture as PlaybackTest's own tests.
  final PlaybackTest jobs = new PlaybackTest();

  @Before
  public void setUp() throws Exception {
    jobs.setUp();
  }

  @After
  public void tearDown() throws Exception {
    jobs.tearDown();
  }

  /** Songs A, B, C of the download folder (All music shows them newest first: C, B, A). */
  static File[] songs() throws Exception {
    File[] files = new File[3];
    // For i = 0, 1, 2 the char plus the String gives "A.mp3", "B.mp3" and "C.mp3", each 60 s long,
    // with times 1e9, 2e9 and 3e9. The L keeps the product a long: 3 * 1_000_000_000 exceeds the
    // int maximum of 2,147,483,647. C is newest, so row 0 is C and row 2 is A.
    for (int i = 0; i < 3; i++) files[i] = song((char) ('A' + i) + ".mp3", 60_000, (i + 1) * 1_000_000_000L);
    return files;
  }

  /** All music of My Things, whose row is tapped (it plays). */
  static AllMusicView tapSong(int row) throws Exception {
    AllMusicView music = find(pager(openMyThings(launchHome()).get()), AllMusicView.class);
    // Comes before the tap so that all three rows are in the list when one is tapped.
    titles(music, 3);
    tap(music, row);
    return music;
  }

  static String title(MediaControllerCompat controller) {
    // String.valueOf turns the CharSequence title into a String; a null title becomes "null"
    // rather than throwing.
    return String.valueOf(controller.getMetadata().getDescription().getTitle());
  }

  static long position() {
    return player.get().getPlayer().getCurrentPosition();
  }

  /** Plays the song to its end, and 100 ms on. */
  static void end() {
    // At 20 000 ms into a 60 000 ms song this idles 40 100 ms. The extra 100 ms carries the clock
    // past the end so the completion handling runs.
    ShadowLooper.idleMainLooper(player.get().getPlayer().getDuration() - position() + 100, TimeUnit.MILLISECONDS);
  }

  static void skip(MediaControllerCompat controller, boolean next) {
    if (next) controller.getTransportControls().skipToNext();
    else controller.getTransportControls().skipToPrevious();
    // Lets the service handle the transport command before the caller asserts on the new state.
    idle();
  }

  /** The queue is All music's order; all loop wraps forward only; single loop repeats an ended song; random never picks the same. */
  @Test
  public void playModesPickTheNextSongAtTheEndsOfTheQueue() throws Exception {
    songs();
    // Row 2 is A, the last item of the queue C, B, A.
    tapSong(2);
    MediaControllerCompat controller = connect();
    assertEquals("A", title(controller));
    // A is last in the queue, so next wraps forward to C.
    skip(controller, true); // past the last: the first
    assertEquals("C", title(controller));
    // Previous on the first item does not wrap back to A.
    skip(controller, false); // before the first: the first again
    assertEquals("C", title(controller));
    end(); // C ends: B
    assertEquals("B", title(controller));
    skip(controller, true);
    // Skip goes from B to A, and A ending wraps to C.
    end(); // the last ends: the first
    assertEquals("C", title(controller));

    // The mode is read while the song plays, so changing it now decides what happens at the next
    // end.
    Config.setMusicPlayMode(PlayMode.SINGLE_LOOP);
    end(); // ends: again, from its start
    assertEquals("C", title(controller));
    // Under one second in means the song was restarted rather than resumed where it ended.
    assertTrue(position() < 1000);
    skip(controller, true); // a skip still moves on
    assertEquals("B", title(controller));

    Config.setMusicPlayMode(PlayMode.RANDOM);
    // Six skips that alternate next and previous; each must land on another song and keep playing.
    for (int i = 0; i < 6; i++) {
      String before = title(controller);
      skip(controller, i % 2 == 0);
      assertNotEquals(before, title(controller));
      assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    }
  }

  static void seek(MediaControllerCompat controller, long ms) throws Exception {
    controller.getTransportControls().seekTo(ms);
    // The reported position only changes on a progress tick, so a seek is waited on until the
    // state reaches the target.
    waitFor("a progress tick", () -> controller.getPlaybackState().getPosition() >= ms);
  }

  /** The last song (Config) and each song's place (the library) outlive the service: only the last song goes on from its place. */
  @Test
  public void onlyTheLastSongResumesWhereItStoppedInANewService() throws Exception {
    songs();
    AllMusicView music = tapSong(2);
    MediaControllerCompat controller = connect();
    seek(controller, 20_000);
    long placeOfA = position();
    // A is last in the queue C, B, A, so previous goes to B.
    skip(controller, false); // B; A's place is kept
    seek(controller, 30_000);
    controller.getTransportControls().pause();
    idle();
    long placeOfB = position(); // the seeks wait for a progress tick, which may come a little later
    // Row 1 is B, the song playing when the service ends.
    assertEquals(music.getAdapter().getItem(1).getMediaId(), Config.getLastPlayingMusicId());
    player.destroy(); // the service ends
    // Clearing the static reference makes the next tap start and connect to a new service.
    PlaybackTest.player = null;

    tap(music, 1);
    controller = connect();
    assertEquals("B", title(controller));
    // B resumes within a second of where it was paused.
    assertEquals(placeOfB, position(), 1000);
    // A's stored place comes from the library row, not from Config, which only holds B.
    assertEquals(placeOfA, music.getAdapter().getItem(2).getMediaInfo().getLastPosition(), 1000);
    skip(controller, true); // A: not the last song, so from its start
    assertEquals("A", title(controller));
    assertTrue(position() < 1000);
  }

  /** A song the player can't open, or that fails as it plays, is told of and skipped once (single loop stays on it); a gone file is dropped. */
  @Test
  public void aSongThatFailsIsSkippedOnceAndAGoneOneDropped() throws Exception {
    File[] files = songs();
    // Preparing B's file now throws, so opening B fails.
    ShadowMediaPlayer.addException(DataSource.toDataSource(files[1].getPath()), new IOException("unreadable"));
    // Row 1 is B; it fails and the service moves once to the next item, A.
    AllMusicView music = tapSong(1);
    MediaControllerCompat controller = connect();
    assertEquals("A", title(controller));
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.li), ShadowToast.getTextOfLatestToast());

    // Plays A for 5 s so the error comes during playback, not while opening.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    // An IO error during A moves on and wraps to C, with a second toast.
    mediaPlayer().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    idle();
    assertEquals("C", title(controller)); // after the last: the first
    assertEquals(2, ShadowToast.shownToastCount());
    Config.setMusicPlayMode(PlayMode.SINGLE_LOOP);
    // In single loop an error with no IO extra keeps C in the error state without a toast.
    mediaPlayer().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    idle();
    assertEquals("C", title(controller));
    assertEquals(PlaybackStateCompat.STATE_ERROR, controller.getPlaybackState().getState());
    assertEquals(2, ShadowToast.shownToastCount()); // the file is there and readable: no word

    // A's file is removed, so tapping row 2, which still shows A, hits a missing file.
    files[0].delete();
    tap(music, 2);
    deliver();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lh), ShadowToast.getTextOfLatestToast());
    // The missing song's row leaves the list, leaving C and B.
    assertEquals("[C, B]", titles(music, 2).toString());
    assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
  }

  /** The media buttons: the headset key pauses and plays (its release does nothing), pause and play keys, previous and stop. */
  @Test
  public void mediaButtonsPausePlayGoBackAndStop() throws Exception {
    songs();
    tapSong(2);
    MediaControllerCompat controller = connect();
    // The headset key toggles, and pauses the playing song.
    mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    // Sends only a key release, which must leave the state unchanged.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
    deliver();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    // The play/pause key toggles back to playing.
    mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
    mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE); // no toggle
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
    mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    // Previous from A (index 2 of C, B, A) goes to B.
    mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    assertEquals("B", title(controller));
    mediaButton(KeyEvent.KEYCODE_MEDIA_STOP);
    assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
  }

  static void drag(View frame, View bar, float dx) {
    // Starts the gesture from the middle of the bar.
    float x = bar.getLeft() + bar.getWidth() / 2f, y = bar.getTop() + bar.getHeight() / 2f;
    frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      // Ten moves, 100 ms apart, each a tenth further; with dx = -100 the steps are -10, -20 and
      // so on up to -100.
      frame.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
    }
    frame.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x + dx, y, 0));
    // Lets the bar's settle or dismiss run out before the caller checks it.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
  }

  /** My Things: a tap on the playing song pauses it, the next plays on; the bar swiped a little stays, swiped away it stays hidden until music is opened again. */
  @Test
  public void myThingsPausesThePlayingRowAndKeepsTheSwipedBarHidden() throws Exception {
    song("A.mp3", 60_000, 1_000_000_000L);
    // B is newer, so it is row 0.
    song("B.mp3", 60_000, 2_000_000_000L);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    titles(music, 2);
    tap(music, 0);
    MediaControllerCompat controller = connect();
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    // A tap on the row that is playing pauses it instead of restarting it.
    tap(music, 0);
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    long at = position();
    tap(music, 0);
    deliver();
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    // Playback resumes within 200 ms of where it paused.
    assertEquals(at, position(), 200);

    // Without a layout pass the bar has zero width, and the drag fractions would be zero.
    layOut(things.getWindow().getDecorView());
    View frame = things.findViewById(R.id.mf), bar = things.findViewById(R.id.sw), content = things.findViewById(R.id.eo);
    // A drag of 20% of the width springs back: the bar stays and no flag is set.
    drag(frame, bar, -bar.getWidth() * 0.2f);
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertFalse(Config.isMusicBarHiddenByUser());
    // A drag of 60% dismisses the bar, records the flag and drops the bottom padding.
    drag(frame, bar, -bar.getWidth() * 0.6f);
    assertEquals(View.GONE, bar.getVisibility());
    assertTrue(Config.isMusicBarHiddenByUser());
    assertEquals(0, content.getPaddingBottom());
    // Moving on to A does not bring the hidden bar back.
    skip(controller, true);
    assertEquals("A", title(controller));
    assertEquals(View.GONE, bar.getVisibility());
    // Only opening music from the list shows the bar again and pads the content by its height.
    tap(music, 0); // B opened again
    deliver();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertEquals(bar.getLayoutParams().height, content.getPaddingBottom());
  }

  static List<String> page(PlayHistoryController history, String offset, int size) {
    // Blocks on the single page the controller emits, so the caller gets the titles synchronously.
    ListPageResponse response = history.list(offset, size).toBlocking().single();
    List<String> titles = new ArrayList<>();
    // Collects annotation 20001 of each card; the tests compare these with the titles they played.
    for (com.brarofen.em.common.proto.Card card : response.card) titles.add(CardAnnotations.getString(card, 20001));
    return titles;
  }

  static ActivityController<OnlinePlayerActivity> played(WebView web, String id, String title, Boolean plays, PlayHistoryController history) throws Exception {
    ActivityController<OnlinePlayerActivity> screen = playOnline(web, id, title, plays);
    // The history is written asynchronously, so this waits until a one-row page from the start
    // shows this title.
    waitFor(title + " in the history", () -> page(history, null, 1).contains(title));
    return screen;
  }

  /** One online player at a time: a new video lets the last go, a stream that can't be opened or a page with none lets its own go and its screen tells so and closes, a closed screen its own; the history keeps one row a video, newest first, in pages, 1000 rows at most. */
  @Test
  public void theOnlinePlayerKeepsOnePlayerAndTheHistoryOneRowAVideo() throws Exception {
    VideoWebViewFragment page = ExtractTest.openPage("http://127.0.0.1:1/page.html");
    WebView web = ExtractTest.findWebView(page.getView());
    // Uses the application's component to get the same history controller the player writes to.
    PlayHistoryController history = ((SubComponent.Holder) RuntimeEnvironment.getApplication()).getComponent().getPlayHistoryController();
    ActivityController<OnlinePlayerActivity> one = played(web, "a", "First", true, history);
    Player first = controller(one).getPlayer();
    ActivityController<OnlinePlayerActivity> two = played(web, "b", "Second", true, history);
    // Starting the second video took the player from the first screen and stopped it.
    assertNull(controller(one).getPlayer());
    assertEquals(PlaybackStateCompat.STATE_STOPPED, first.getState());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller(two).getPlayer().getState());
    one.destroy(); // its player already let go
    ActivityController<OnlinePlayerActivity> broken = played(web, "c", "Broken", false, history); // still a play
    // A stream that can't be opened releases its player both on the screen and in its manager, and
    // the screen finishes.
    assertNull(controller(broken).getPlayer());
    assertNull(controller(broken).playerManager.getPlayer());
    assertTrue(broken.get().isFinishing());
    broken.destroy();
    // Clears earlier toasts so the next check sees only the one shown for the empty page.
    ShadowToast.reset();
    ActivityController<OnlinePlayerActivity> empty = played(web, "e", "No media", null, history); // a page with nothing to play
    assertNull(controller(empty).getPlayer());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.li), ShadowToast.getTextOfLatestToast());
    assertTrue(empty.get().isFinishing()); // told, and closed
    empty.destroy();
    ActivityController<OnlinePlayerActivity> again = played(web, "a", "First again", true, history);
    Player last = controller(again).getPlayer();
    again.destroy();
    assertNull(controller(again).getPlayer());
    assertEquals(PlaybackStateCompat.STATE_STOPPED, last.getState());
    // Playing "a" again replaced the row for First, so four rows remain, newest first.
    assertEquals("[First again, No media, Broken, Second]", page(history, null, 10).toString());
    // A full page of 2 reports the offset of the next page as "2".
    assertEquals("2", history.list(null, 2).toBlocking().single().nextOffset);
    assertEquals("[Broken, Second]", page(history, "2", 2).toString());
    // An offset that isn't a number gives an empty page.
    assertEquals("[]", page(history, "x", 2).toString());

    PlayHistoryDatabase database = new PlayHistoryDatabase(RuntimeEnvironment.getApplication());
    PlayHistoryItem old = new PlayHistoryItem();
    // Inserts the old rows in one transaction; setTransactionSuccessful before endTransaction
    // makes it commit.
    database.getWritableDatabase().beginTransaction();
    for (int i = 1; i <= 997; i++) {
      old.setUrl("https://video.example/old" + i);
      old.setTitle("Old " + i);
      // Timestamps 1 to 997 make these rows older than every played row, so trimming to 1000
      // removes from them first.
      old.setTimestamp(i);
      database.insert(old);
    }
    database.getWritableDatabase().setTransactionSuccessful();
    database.getWritableDatabase().endTransaction();
    played(web, "d", "Latest", true, history);
    waitFor("the oldest rows deleted", () -> database.count() == 1000);
    assertEquals("[Old 3]", page(history, "1000", 1).toString());
    // The history page loads on past its first page.
    PlayHistoryFragment screen = PlaybackTest.history(page.getActivity(), 10);
    // Each poll scrolls far sideways so the screen asks for more, until more than the first 10
    // cards have loaded.
    waitFor("the next page", () -> {
      screen.getRecyclerView().scrollBy(100000, 0);
      return screen.getAdapter().getCards().size() > 10;
    });
  }

  /** A video left while it loads still plays once its screen is back: left twice while its stream prepares, or while its page is read. */
  @Test
  public void aVideoLeftTwiceWhileItLoadsPlaysOnceBack() throws Exception {
    WebView web = ExtractTest.findWebView(ExtractTest.openPage("http://127.0.0.1:1/page.html").getView());
    // The 3000 here matches the 3 s idle below, so the stream becomes ready while the screen is
    // stopped.
    ActivityController<OnlinePlayerActivity> slow = openOnline(web, "slow", "Slow stream", true, 3000);
    Player engine = controller(slow).getPlayer();
    // Waits until the engine holds a media player, meaning the stream has started preparing.
    waitFor("the stream preparing", () -> media(engine) != null);
    slow.pause().stop(); // Home, back, Home
    slow.restart().resume();
    slow.pause().stop();
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // ready meanwhile
    // The stream became ready while the screen was away, and it does not start on its own.
    assertFalse(media(engine).isPlaying());
    slow.restart().resume();
    // Returning to the screen starts the stream that was left while it prepared.
    assertTrue(media(engine).isPlaying());
    slow.pause().stop().destroy();

    // Holds the page request until the latch is counted down, so the screen can be left before the
    // page is read.
    CountDownLatch page = site.hold("/shorts/held");
    ActivityController<OnlinePlayerActivity> held = openOnline(web, "held", "Held page", true, 0);
    Player second = controller(held).getPlayer();
    assertNull(media(second)); // its page not read yet
    held.pause().stop(); // Home, back, Home, back before the page is read
    held.restart().resume();
    held.pause().stop();
    held.restart().resume();
    // Lets the held page be served only after the screen has been left and shown twice.
    page.countDown();
    waitFor("the stream ready", second::isConnected);
    assertTrue(media(second).isPlaying());
  }

  static boolean offers(MediaControllerCompat controller, long action) {
    // Tests one bit of the actions mask the state offers.
    return (controller.getPlaybackState().getActions() & action) != 0;
  }

  /** Videos don't go round: the first offers next only, the last previous only; an ended video stays ended, also when its screen comes back; the next one draws on the same surface. */
  @Test
  public void aVideoThatEndsStaysEndedAndTheLastOffersNoNext() throws Exception {
    String[] names = {"Two", "One"}; // One is the newer: the first row
    for (int i = 0; i < 2; i++) {
      File file = putFile("Downloader Video", names[i] + ".mp4", new byte[3000]);
      // Two gets time 1e9 and One 2e9.
      file.setLastModified((i + 1) * 1_000_000_000L);
      // Registers a 120 s duration so the shadow player can open each file.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(120_000, 0));
    }
    AllVideoView videos = find(pager(openMyThings(launchHome()).get()), AllVideoView.class);
    titles(videos, 2);
    tap(videos, 0);
    // Builds the full-screen player from the intent that the tap started.
    ActivityController<VideoPlayerFullScreenActivity> screen = Robolectric.buildActivity(VideoPlayerFullScreenActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    SurfaceHolder surface = showSurface(screen.get());
    MediaControllerCompat controller = connect();
    assertEquals("One", title(controller));
    // One is the first row, so it offers next but not previous.
    assertTrue(offers(controller, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
    assertFalse(offers(controller, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
    end();
    assertEquals("One", title(controller));
    // The ended video stays on One, stopped, and does not move on to Two.
    assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
    // Leaving and showing the screen again must not restart the ended video.
    screen.pause().stop().start().resume();
    idle();
    assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
    skip(controller, true);
    assertEquals("Two", title(controller));
    assertSame(surface, display(player.get().getPlayer())); // the new item's picture
    assertTrue(offers(controller, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
    // Two is the last row, so it offers previous and no next.
    assertFalse(offers(controller, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
  }
}
