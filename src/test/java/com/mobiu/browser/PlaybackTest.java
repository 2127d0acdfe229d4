/*
 * End-to-end Robolectric tests for playback, each starting from the launcher and following the
 * app's own route. Local songs and videos play through a bound PlayerService and are checked
 * through its media session, its notification, the full-screen screens and the music bar. Online
 * videos start from a web view's bridge call, open the online player and end up in the play
 * history. The helpers act for the system: deliver() builds the service once per test, connects
 * bindings that were waiting and hands it queued start intents, and connect() returns a session
 * controller. The static player and site fields are shared by the helpers within one test, so
 * deliver() must run after a step starts the service and before the test inspects it.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.find;
import static com.mobiu.browser.DownloadsTest.setStatic;
import static com.mobiu.browser.DownloadsTest.waitFor;
import static com.mobiu.browser.MediaTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.CardAnnotations;
import app.ads.CardListActivity;
import app.ads.MediaConnector;
import app.ads.NextVideoViewModel;
import app.ads.PlayHistoryFragment;
import app.ads.Player;
import app.ads.PlayerController;
import app.ads.TabManager2;
import com.alvatix.musicPlayer.PlayMode;
import com.alvatix.playlist.music.AllMusicView;
import com.alvatix.playlist.video.AllVideoView;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.MusicPlayerFullScreenActivity;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.OnlinePlayerActivity;
import com.alvatix.premium.activity.VideoPlayerFullScreenActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.premium.downloader.activity.ScoreGuideActivity;
import com.alvatix.premium.service.PlayerService;
import com.alvatix.premium.views.playback.MusicPlaybackControlBarView;
import com.brarofen.em.common.proto.Card;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The playback jobs, each from the launcher along the app's own route. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.Config(shadows = {MediaSessionHost.Manager.class, MediaSessionHost.Controller.class})
public class PlaybackTest {
  // Service controller shared by the helpers; it stays null until deliver() first builds it, and
  // tearDown destroys it so each test gets a new service.
  static ServiceController<PlayerService> player;
  // Start id for startCommand, increased before each use so every delivered intent gets a new id;
  // it is never reset, so only its growth matters.
  static int startId;

  @Before
  public void setUp() throws Exception {
    resetProcessState();
    // Cleared here because tearDown destroys the controller but does not null it; otherwise
    // deliver() would reuse a destroyed service from the previous test.
    player = null;
    // External storage is reported as mounted before the download root is read on the lines below.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The class runs with LazyApplication ON, so this call creates the application before the
    // static setup below uses it.
    RuntimeEnvironment.getApplication();
    // Puts a fresh MediaLibraryImpl into MediaManager's static library field by reflection, so no
    // library carries over from an earlier test.
    setStatic("app.ads.MediaManager", "library", new app.ads.MediaLibraryImpl());
    // Registers the download root with ShadowStatFs (100000 total, free and available blocks), so
    // free-space queries on that path get these numbers.
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 100_000, 100_000, 100_000);
  }

  @After
  public void tearDown() throws Exception {
    // The controller exists only if a test called deliver().
    if (player != null) player.destroy();
    // The tab manager is a singleton whose state would otherwise outlive the test.
    TabManager2.INSTANCE.clear();
    // The site is started lazily by openOnline, and the proxy properties set there are cleared
    // with it so later tests do not route through a closed server.
    if (site != null) {
      site.close();
      site = null;
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
    waitForScan();
  }

  /** A song of the download folder that the media player knows to be ms long. */
  static File song(String name, int ms, long modified) throws Exception {
    // Each song is 2000 zero bytes in the "Downloader Audio" folder; its duration comes only from
    // the shadow media info registered below.
    File file = putFile("Downloader Audio", name, new byte[2000]);
    // The modification time sets list order: newest first, so Beta (2e9) is listed before Alpha
    // (1e9).
    file.setLastModified(modified);
    // Registered under the file's path, this tells ShadowMediaPlayer the duration in ms, with 0 ms
    // of preparing.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
    return file;
  }

  /** The system's part: PlayerService is created on its first start or bind, takes the commands started to it, and screens bind to it. */
  static PlayerService deliver() {
    Application app = RuntimeEnvironment.getApplication();
    // The service is built only once per test; later calls only deliver pending starts.
    if (player == null) {
      ComponentName name = new ComponentName(app, PlayerService.class);
      // create() runs onCreate before any intent is handed over.
      player = Robolectric.buildService(PlayerService.class).create();
      // onBind is called directly and its binder is registered below, so bindService calls from
      // the app's screens connect to this same instance.
      IBinder binder = player.get().onBind(null);
      shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
      // Connections made before the service existed never received a callback, so they are given
      // the same binder now.
      for (ServiceConnection waiting : shadowOf(app).getBoundServiceConnections()) {
        waiting.onServiceConnected(name, binder); // bound before the service was there
      }
    }
    // Drains the queue of startService intents in order; intents for other services are removed
    // and dropped.
    for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
      if (PlayerService.class.getName().equals(next.getComponent().getClassName())) {
        // Uses flags 0 and a new start id for each intent.
        player.withIntent(next).startCommand(0, ++startId);
      }
      // Idles after each intent, so work posted by one command finishes before the next command
      // arrives.
      idle();
    }
    // This idle also covers the case where nothing was queued and only binding was pending.
    idle();
    return player.get();
  }

  /** A controller of the service's session, got by binding as the app's screens do. */
  static MediaControllerCompat connect() {
    // Makes sure the service and its binder exist before MediaConnector binds.
    deliver();
    // A one-element array lets the anonymous listener hand the controller out.
    MediaControllerCompat[] controller = new MediaControllerCompat[1];
    new MediaConnector(RuntimeEnvironment.getApplication(), new MediaConnector.MediaConnectorListener() {
      @Override public void onMediaConnected(MediaControllerCompat c) { controller[0] = c; }
      @Override public void onMediaDisconnected() { }
    }).connect(RuntimeEnvironment.getApplication());
    idle();
    // Null if the listener was not called during the idle.
    return controller[0];
  }

  /** The media player the service's engine plays with. */
  static ShadowMediaPlayer mediaPlayer() throws Exception {
    // Follows the service's engine to its private MediaPlayer and then to its shadow; player is
    // null unless deliver() has run.
    return shadowOf(media(player.get().getPlayer()));
  }

  // Reads the engine's own declared field named mediaPlayer; getDeclaredField does not see
  // inherited fields and throws if the class has no such field.
  static MediaPlayer media(Player engine) throws Exception {
    Field field = engine.getClass().getDeclaredField("mediaPlayer");
    field.setAccessible(true);
    return (MediaPlayer) field.get(engine);
  }

  /** The surface the engine's media player draws the picture on. */
  static SurfaceHolder display(Player engine) throws Exception {
    // Reads the holder stored inside the MediaPlayer, so tests can compare it by identity with the
    // holder of a screen's surface.
    return ReflectionHelpers.getField(media(engine), "mSurfaceHolder");
  }

  /** The system's part: the screen's video surface is created once the screen shows. */
  static SurfaceHolder showSurface(Activity screen) {
    // Uses the first SurfaceView that find reaches under the window's decor view.
    SurfaceView surface = find(screen.getWindow().getDecorView(), SurfaceView.class);
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
    // The callbacks are copied before they are called, so a callback that adds or removes
    // callbacks on the holder cannot disturb the loop.
    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    return holder;
  }

  // Checks both the session's reported state and title and the shadow player's source and state,
  // so a session that claims to play while the player is idle fails.
  static void assertPlaying(MediaControllerCompat controller, String title, File file) throws Exception {
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals(title, controller.getMetadata().getDescription().getTitle());
    assertEquals(DataSource.toDataSource(file.getPath()), mediaPlayer().getDataSource());
    assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
  }

  // Broadcasts only a key-down event, limited to the app's package, then idles and delivers any
  // service start the receiver made.
  static void mediaButton(int keyCode) {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    idle();
    deliver();
  }

  /** A song tapped in My Things plays in the music service; a media button skips on; a bound controller pauses; the last song is kept. */
  @Test
  public void musicServicePlaysTheTappedSongAndObeysButtonsAndControllers() throws Exception {
    File alpha = song("Alpha.mp3", 60_000, 1_000_000_000L);
    File beta = song("Beta.mp3", 90_000, 2_000_000_000L);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    // Beta's later modification time puts it at position 0.
    assertEquals("[Beta, Alpha]", titles(music, 2).toString());
    // The tap only queues a service start; connect() delivers it.
    tap(music, 0);
    MediaControllerCompat controller = connect();
    assertPlaying(controller, "Beta", beta);

    // Skipping from Beta moves to Alpha, the next entry in the list.
    mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
    assertPlaying(controller, "Alpha", alpha);
    // This pause goes through the session's transport controls instead of a broadcast.
    controller.getTransportControls().pause();
    idle();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
    // Position 1 holds Alpha, the last song played, so the stored last-playing id must be Alpha's
    // media id.
    assertEquals(music.getAdapter().getItem(1).getMediaId(), Config.getLastPlayingMusicId());
  }

  /** Each song that starts playing counts one play (a resumed one does not); as many plays as the rating asks for bring it at the home's next resume. */
  @Test
  public void enoughPlayedSongsBringTheRatingScreen() throws Exception {
    song("Alpha.mp3", 60_000, 1_000_000_000L);
    song("Beta.mp3", 90_000, 2_000_000_000L);
    song("Gamma.mp3", 30_000, 3_000_000_000L);
    // startHome keeps the home's controller so the test can pause and resume it later.
    ActivityController<YoutubeVideoWebViewActivity> home = startHome();
    AllMusicView music = find(pager(openMyThings(home.get()).get()), AllMusicView.class);
    titles(music, 3);
    // Gamma, the newest, is at position 0; starting it is the first counted play.
    tap(music, 0);
    MediaControllerCompat controller = connect();
    // Pause and then play resume the same song, and the rest of the test shows this adds no play.
    controller.getTransportControls().pause();
    idle();
    controller.getTransportControls().play();
    idle();
    // Skipping starts Beta, the second counted play.
    mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    // Two plays are not enough, so the resume starts no activity.
    home.pause().resume();
    idle();
    assertNull(shadowOf(home.get()).getNextStartedActivity());

    // Alpha is the third counted play, so the next resume starts ScoreGuideActivity.
    mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
    home.pause().resume();
    idle();
    assertEquals(ScoreGuideActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
  }

  /** The labels of the service's notification's buttons, or null when it has none posted. */
  static String buttons() {
    android.app.NotificationManager manager = (android.app.NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    // Both helpers look up the notification with id 1221; a null result means none is posted.
    android.app.Notification shown = shadowOf(manager).getNotification(1221);
    if (shown == null) return null;
    // The notification title comes first and each action's title follows, giving for example "Beta
    // Previous Pause Next".
    StringBuilder labels = new StringBuilder(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
    for (android.app.Notification.Action action : shown.actions) labels.append(' ').append(action.title);
    // The suffix shows whether the service is still in the foreground.
    return labels + (shadowOf(player.get()).isForegroundStopped() ? "" : " (foreground)");
  }

  // Sends the pending intent of every action whose title equals the label: no match sends nothing,
  // and duplicates all send. Fails if no notification is posted.
  static void press(String label) throws Exception {
    android.app.NotificationManager manager = (android.app.NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    for (android.app.Notification.Action action : shadowOf(manager).getNotification(1221).actions) {
      if (label.equals(action.title.toString())) action.actionIntent.send();
    }
    // The sent intent is handled on the main looper, so the idle lets it run.
    idle();
  }

  /** The playing song's notification keeps the service in the foreground; its buttons pause, play, skip and close. */
  @Test
  public void theNotificationShowsTheSongAndItsButtonsDriveTheService() throws Exception {
    song("Alpha.mp3", 60_000, 1_000_000_000L);
    song("Beta.mp3", 90_000, 2_000_000_000L);
    AllMusicView music = find(pager(openMyThings(launchHome()).get()), AllMusicView.class);
    titles(music, 2);
    tap(music, 0);
    // deliver() hands the tap's start to the service, which then posts the notification.
    PlayerService service = deliver();
    assertEquals("Beta Previous Pause Next (foreground)", buttons());
    press("Pause");
    assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getPlayer().getState());
    // Polls until the posted notification shows Play, since for a short time there is none while
    // the paused one replaces it.
    assertEquals("Beta Previous Play Next (foreground)", waitFor("the paused song", () -> {
      String shown = buttons(); // none for a moment while the paused one replaces it
      return shown != null && shown.contains("Play") ? shown : null;
    }));
    press("Play");
    assertEquals("Beta Previous Pause Next (foreground)", buttons());
    press("Next");
    assertEquals("Alpha Previous Pause Next (foreground)", buttons());
    // Sending the delete intent acts as the user swiping the notification away.
    shadowOf(service).getLastForegroundNotification().deleteIntent.send(); // closed
    idle();
    assertEquals(PlaybackStateCompat.STATE_STOPPED, service.getPlayer().getState());
    assertNull(buttons());
  }

  /** The notification opens the full-screen player, which shows the song and drives it: play or pause, seek, skip, play mode, info. */
  @Test
  public void theFullScreenPlayerShowsAndDrivesTheSong() throws Exception {
    File alpha = song("Alpha.mp3", 60_000, 1_000_000_000L);
    File beta = song("Beta.mp3", 90_000, 2_000_000_000L);
    // Overwrites Beta with an mp3 built from tag values; the info dialog later reads "Beta Song"
    // from it, while the list still shows "Beta".
    java.nio.file.Files.write(beta.toPath(), mp3("Beta Song", "The Band", "Greek"));
    AllMusicView music = find(pager(openMyThings(launchHome()).get()), AllMusicView.class);
    titles(music, 2);
    tap(music, 0);
    PlayerService service = deliver();
    // The activity started by the content intent is taken from the application's queue, and the
    // screen is built from that same intent.
    shadowOf(service).getLastForegroundNotification().contentIntent.send();
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    MusicPlayerFullScreenActivity screen = Robolectric.buildActivity(MusicPlayerFullScreenActivity.class, open).setup().get();
    idle();
    assertEquals("Beta", ((TextView) screen.findViewById(R.id.xg)).getText().toString());
    // 90000 ms is shown as 01:30.
    assertEquals("01:30", ((TextView) screen.findViewById(R.id.h2)).getText().toString());
    assertNotNull(screen.findViewById(R.id.bb).getAnimation()); // the cover turns

    screen.findViewById(R.id.st).performClick();
    idle();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getPlayer().getState());
    // Once paused, the cover's animation is removed.
    assertNull(screen.findViewById(R.id.bb).getAnimation());

    SeekBar bar = screen.findViewById(R.id.vo);
    View window = screen.getWindow().getDecorView();
    // The window is measured and laid out at 1080x1920 so the seek bar has a width; an unmeasured
    // bar is 0 wide and the touch would map to nothing.
    window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    window.layout(0, 0, 1080, 1920);
    // x is one third of the track inside the padding; for the 90 s song that is 30000 ms, which
    // the check below expects within 500 ms.
    float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 3f;
    // A down and an up at the same x form a tap on the bar.
    bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
    bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, 10, 0));
    idle();
    // The bar's progress is in ms and must equal the player's position.
    assertEquals(bar.getProgress(), service.getPlayer().getCurrentPosition());
    assertEquals(30_000, bar.getProgress(), 500);

    screen.findViewById(R.id.qv).performClick(); // next
    idle();
    assertEquals("Alpha", ((TextView) screen.findViewById(R.id.xg)).getText().toString());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayer().getState());
    screen.findViewById(R.id.sp).performClick(); // play mode: all loop -> single loop
    assertEquals(PlayMode.SINGLE_LOOP, Config.getMusicPlayMode());
    // A toast names the new play mode.
    assertEquals(screen.getString(R.string.vz), ShadowToast.getTextOfLatestToast());

    // Previous goes back from Alpha to Beta, the song whose tags the info dialog reads.
    screen.findViewById(R.id.t6).performClick(); // previous
    idle();
    screen.findViewById(R.id.gv).performClick(); // info
    Dialog info = musicInfo(screen, R.id.gr);
    assertEquals("Beta Song", ((TextView) info.findViewById(R.id.title)).getText().toString());
  }
  /** While a song plays, My Things shows the music bar with it; the bar pauses, skips and opens the full-screen player. */
  @Test
  public void theMusicBarUnderMyThingsShowsAndDrivesThePlayingSong() throws Exception {
    song("Alpha.mp3", 60_000, 1_000_000_000L);
    song("Beta.mp3", 90_000, 2_000_000_000L);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    titles(music, 2);
    MusicPlaybackControlBarView bar = things.findViewById(R.id.sw);
    // The bar is hidden while nothing plays.
    assertEquals(View.GONE, bar.getVisibility());
    tap(music, 0);
    PlayerService service = deliver();
    assertEquals(View.VISIBLE, bar.getVisibility());
    TextView title = find(bar, TextView.class);
    assertEquals("Beta", title.getText().toString());
    // Advances the main-looper clock by 500 ms so delayed work runs before the padding is
    // compared.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    // The bottom padding of the eo view must equal the bar's height.
    assertEquals(bar.getLayoutParams().height, things.findViewById(R.id.eo).getPaddingBottom());

    bar.getChildAt(2).performClick(); // play or pause
    idle();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getPlayer().getState());
    bar.getChildAt(3).performClick(); // next
    idle();
    // Skipping while paused starts the next song playing.
    assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayer().getState());
    assertEquals("Alpha", title.getText().toString());
    ((View) title.getParent()).performClick();
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MusicPlayerFullScreenActivity.class.getName(), open.getComponent().getClassName());
  }

  /** A local video tapped in My Things plays on the video player's surface; its controls pause it; leaving the screen pauses it and coming back goes on from there. */
  @Test
  public void aLocalVideoPlaysInTheVideoPlayerWhichKeepsItsPlace() throws Exception {
    // A 3000-byte file in "Downloader Video"; its 120 s duration comes from the shadow info.
    File clip = putFile("Downloader Video", "Clip.mp4", new byte[3000]);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(120_000, 0));
    AllVideoView videos = find(pager(openMyThings(launchHome()).get()), AllVideoView.class);
    titles(videos, 1);
    tap(videos, 0);
    // Tapping a video starts the full-screen video activity, not the service directly.
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ActivityController<VideoPlayerFullScreenActivity> screen = Robolectric.buildActivity(VideoPlayerFullScreenActivity.class, open).setup();
    // The surface is created before the service receives its start, and this is the order the
    // display check below relies on.
    SurfaceHolder surface = showSurface(screen.get());
    PlayerService service = deliver();
    assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayer().getState());
    assertEquals(DataSource.toDataSource(clip.getPath()), mediaPlayer().getDataSource());
    assertSame(surface, display(service.getPlayer())); // the picture
    // Waits until no notification with id 1221 is posted.
    waitFor("no music notification for a video", () -> buttons() == null);

    List<TextView> texts = new ArrayList<>();
    // collect gathers the TextViews in tree order, and index 1 is the play/pause control.
    collect(screen.get().findViewById(android.R.id.content), TextView.class, texts);
    TextView playPause = texts.get(1); // under the message line
    playPause.performClick();
    idle();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getPlayer().getState());
    // While paused, the control's text becomes the string qv.
    assertEquals(screen.get().getString(R.string.qv), playPause.getText().toString());
    playPause.performClick();
    idle();
    // Plays 3 s of main-looper time so the position moves past 0.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    screen.pause().stop();
    idle();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getPlayer().getState());
    long left = service.getPlayer().getCurrentPosition();
    assertTrue(left > 0);
    // A separate session controller seeks to 0 while the screen is stopped.
    connect().getTransportControls().seekTo(0); // another screen moved it meanwhile
    idle();
    // On return, playback resumes from the position saved when the screen stopped, not from the 0
    // set meanwhile, within 100 ms.
    screen.start().resume();
    idle();
    assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayer().getState());
    assertEquals(left, service.getPlayer().getCurrentPosition(), 100);
  }
  // Local server acting as the HTTP proxy for online pages; openOnline starts it and tearDown
  // closes it.
  static LocalWebServer site;

  /**
   * The browser's page tells the app of a YouTube video it is about to play; the app routes it to
   * its own watch page, whose screen the app names, and that screen comes up. The video's page is
   * served by the test (the HTTP proxy): its stream /v/{id}.mp4 plays, or can't be opened when
   * plays is false; when plays is null the page shows no media.
   */
  static ActivityController<OnlinePlayerActivity> playOnline(WebView web, String id, String title, Boolean plays) throws Exception {
    // A preparing time of 0 means the stream is ready at once.
    ActivityController<OnlinePlayerActivity> screen = openOnline(web, id, title, plays, 0);
    // Finished when the controller has let go of its player, or when the player is playing.
    waitFor("the page's stream playing or let go", () -> controller(screen).getPlayer() == null
        || controller(screen).getPlayer().getState() == PlaybackStateCompat.STATE_PLAYING);
    return screen;
  }

  /** The online player's screen as playOnline opens it, before its page is read; a stream that plays takes preparing ms (main looper clock) to prepare. */
  static ActivityController<OnlinePlayerActivity> openOnline(WebView web, String id, String title, Boolean plays, int preparing) throws Exception {
    // The first online open in a test starts the server and points the JVM's HTTP proxy at it, so
    // requests to the page's host reach the server.
    if (site == null) {
      site = new LocalWebServer();
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(site.port()));
    }
    String url = "http://m.youtube.com/shorts/" + id;
    // The page carries the title, and the og:video meta that names the stream is left out when
    // plays is null.
    site.page("/shorts/" + id, "<html><head><title>" + title + "</title>"
        + (plays == null ? "" : "<meta property=\"og:video\" content=\"/v/" + id + ".mp4\">") + "</head></html>");
    site.file("/v/" + id + ".mp4", "video/mp4", 1000);
    DataSource stream = DataSource.toDataSource("http://m.youtube.com/v/" + id + ".mp4");
    // When plays is true, the shadow reports 120 s and the given preparing delay; otherwise
    // opening the stream throws an IOException.
    if (Boolean.TRUE.equals(plays)) ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(120_000, preparing));
    else ShadowMediaPlayer.addException(stream, new java.io.IOException("gone"));
    Thread.sleep(5); // a play of its own millisecond (the history's order)
    // The bridge call is made through the chrome client's onJsPrompt with the "jsbridge:intercept"
    // message and a JSON body holding the title, url, author, duration 120 and play count; the
    // prompt's answer is ignored.
    shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "jsbridge:intercept", "{\"title\":\"" + title
        + "\",\"url\":\"" + url + "\",\"author\":\"Nature Channel\",\"duration\":120,\"playCount\":7}", new JsPromptResult(r -> { }));
    // The bridge's handling is posted, so the test idles before reading the started activity.
    idle();
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(OnlinePlayerActivity.class.getName(), open.getComponent().getClassName());
    // setup() runs create, start and resume.
    return Robolectric.buildActivity(OnlinePlayerActivity.class, open).setup();
  }

  // Reads the screen's private playerController field; its getPlayer() is null once the screen has
  // let go of the stream.
  static PlayerController controller(ActivityController<OnlinePlayerActivity> screen) {
    return ReflectionHelpers.getField(screen.get(), "playerController");
  }

  /** The play history page, opened from the app as its link does, once it lists count cards. */
  static PlayHistoryFragment history(Activity from, int count) throws Exception {
    // Opens an intent URL aimed at the app's own package, the same route its link takes.
    NavigationManager.openIntentUrl(from, "intent://app.example/list/history#Intent;scheme=http;package="
        + from.getPackageName() + ";end", null, null);
    Intent open = shadowOf(from).getNextStartedActivity();
    assertEquals(CardListActivity.class.getName(), open.getComponent().getClassName());
    CardListActivity screen = Robolectric.buildActivity(CardListActivity.class, open).setup().get();
    // The history fragment sits in the content container.
    PlayHistoryFragment history = (PlayHistoryFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    // The cards load asynchronously, so the test waits until the adapter holds exactly count
    // cards.
    waitFor(count + " history cards", () -> history.getAdapter() != null && history.getAdapter().getCards() != null
        && history.getAdapter().getCards().size() == count);
    return history;
  }

  /** A video the browser's page is about to play opens the online player, which plays it on its surface; each played video is a row of the play history page, whose card opens it again. */
  @Test
  public void onlinePlaysGoIntoThePlayHistoryWhosePageListsThem() throws Exception {
    // The page supplies the web view whose chrome client receives the bridge call.
    VideoWebViewFragment page = ExtractTest.openPage("http://127.0.0.1:1/page.html");
    WebView web = ExtractTest.findWebView(page.getView());
    ActivityController<OnlinePlayerActivity> first = playOnline(web, "abc", "Sunset Timelapse", true);
    SurfaceHolder surface = showSurface(first.get());
    Player engine = controller(first).getPlayer();
    assertEquals(PlaybackStateCompat.STATE_PLAYING, engine.getState());
    assertEquals(DataSource.toDataSource("http://m.youtube.com/v/abc.mp4"), shadowOf(media(engine)).getDataSource());
    assertSame(surface, display(engine));
    // 10 s of looper time moves the position to 10000 ms.
    ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    first.pause().stop(); // Home in front
    assertFalse(media(engine).isPlaying());
    first.restart().resume(); // and back
    assertTrue(media(engine).isPlaying());
    assertEquals(10_000, engine.getCurrentPosition(), 100); // from where it was
    // A further 110 s reaches the end of the 120 s stream.
    ShadowLooper.idleMainLooper(110, TimeUnit.SECONDS); // played to its end
    assertFalse(media(engine).isPlaying());
    first.pause().stop();
    first.restart().resume();
    assertFalse(media(engine).isPlaying()); // a finished video stays finished

    // One play so far gives one card.
    List<Card> cards = history(page.getActivity(), 1).getAdapter().getCards();
    assertEquals("Sunset Timelapse", CardAnnotations.getString(cards.get(0), 20001));
    assertEquals("Nature Channel", CardAnnotations.getString(cards.get(0), 20005));
    assertEquals("02:00", CardAnnotations.getString(cards.get(0), 20004));
    // Destroying the screen stops the engine.
    first.pause().stop().destroy(); // closed
    assertEquals(PlaybackStateCompat.STATE_STOPPED, engine.getState());

    ActivityController<OnlinePlayerActivity> second = playOnline(web, "def", "Mountain Rain", true);
    assertSame(showSurface(second.get()), display(controller(second).getPlayer()));
    PlayHistoryFragment history = history(page.getActivity(), 2);
    // Newest first: Mountain Rain is at index 0 and Sunset Timelapse at index 1.
    assertEquals("Mountain Rain", CardAnnotations.getString(history.getAdapter().getCards().get(0), 20001));
    RecyclerView list = history.getRecyclerView();
    // A RecyclerView creates child views only during layout, so the list is laid out again on each
    // poll until position 1 has a view.
    View card = waitFor("the card's view", () -> { layOut(list); return list.getLayoutManager().findViewByPosition(1); });
    // Tapping the older card reopens its page URL in the web view activity, not in the online
    // player.
    card.performClick();
    idle();
    Intent again = shadowOf(history.getActivity()).getNextStartedActivity();
    assertEquals("http://m.youtube.com/shorts/abc", again.getDataString());
    assertEquals(YoutubeVideoWebViewActivity.class.getName(), again.getComponent().getClassName());
  }
  /** A screen's next-video model gets the comment data of the app's data graph. */
  @Test
  public void theNextVideoModelOfAScreenGetsItsRepository() {
    YoutubeVideoWebViewActivity home = launchHome();
    // The provider creates the model in the activity's store; the test checks only that its
    // repository field is filled in.
    NextVideoViewModel model = new ViewModelProvider(home).get(NextVideoViewModel.class);
    assertNotNull(model.repository);
  }
}
