/*
 * Drives the settings area end to end under Robolectric. Each test starts the launcher activity,
 * reaches settings through the home's settings menu, and checks two things: what each screen
 * stores in the app's preferences, and which activity each tap starts. The static helpers share
 * one LIVE list of activity controllers. build adds to it after destroying finished screens,
 * closeAll destroys what is left after each test, and restarted plays the system's part after a
 * restart to home. Tests that reach content share one ContentServer per test, which explore
 * creates on first use and tearDown stops.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import app.ads.LayoutUtil;
import app.ads.MixedListFragment;
import app.ads.OptionListAdapter;
import app.ads.PageOpener;
import app.ads.TabListFragment;
import app.ads.TabManager2;
import app.ads.TimePickerFragment;
import app.ads.ValueWithFlag;
import com.alvatix.premium.activity.ContentLocationActivity;
import com.alvatix.premium.activity.ContentSettingActivity;
import com.alvatix.premium.activity.CreditsActivity;
import com.alvatix.premium.activity.DragonActivity;
import com.alvatix.premium.activity.LanguageListActivity;
import com.alvatix.premium.activity.NightModeSettingActivity;
import com.alvatix.premium.activity.NotificationSettingActivity;
import com.alvatix.premium.activity.SettingActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.NavigationManager;
import app.ads.CardListActivity;
import com.alvatix.premium.configs.Config;
import com.brarofen.em.server.ContentServer;
import com.alvatix.premium.downloader.GuideActivity;
import com.alvatix.premium.downloader.RateStarsView;
import com.alvatix.premium.downloader.activity.ScoreGuideActivity;
import com.alvatix.premium.nightmode.observer.LightSensorObserver;
import com.alvatix.premium.nightmode.view.DarkLightTipLayout;
import com.brarofen.base.utils.RxBus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miterix.menu.SettingsMenu;
import common.NetworkPolicy;
import common.NightModeSchedule;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each job of the settings area, reached from the launcher the way the app itself leads there. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = SettingsTest.FreshApp.class)
public class SettingsTest {

  /**
   * The app as a new process starts it: Robolectric makes a new Application for each test, so the
   * app-wide singletons an earlier test left behind (holding that test's files) go first.
   */
  public static class FreshApp extends PhoenixApplication {
    @Override
    public void onCreate() {
      // The static fields are cleared before super.onCreate, so the app's startup builds its
      // singletons again against this test's Application instead of reusing ones bound to an
      // earlier test's files.
      ReflectionHelpers.setStaticField(Config.class, "genericPrefs", null);
      ReflectionHelpers.setStaticField(Config.class, "onlinePrefs", null);
      ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
      ReflectionHelpers.setStaticField(app.ads.GuideVersionHelper.class, "guidePrefs", null);
      ReflectionHelpers.setStaticField(app.ads.NotifyManager.class, "instance", null);
      // ButterKnife's debouncing listener blocks clicks while this static flag is false, until a
      // posted reset runs. A test that ended inside that window would otherwise leave every later
      // click ignored.
      ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
      TabManager2.INSTANCE.release();
      super.onCreate();
    }
  }

  /** The content server of a test that opens content pages, the same one all through the test. */
  private ContentServer server;

  @After
  public void tearDown() {
    closeAll();
    // Only explore creates the server, so it is null for tests that never load content.
    if (server != null) {
      server.stop();
    }
  }

  /** Destroys what a test opened and resets what outlives an Application (tabs, night mode). */
  static void closeAll() {
    // LIVE is emptied before anything is destroyed, so the next test starts with no controllers
    // even if a destroy fails, and the loop walks a copy instead of the list being changed.
    List<ActivityController<?>> open = new ArrayList<>(LIVE);
    LIVE.clear();
    for (ActivityController<?> controller : open) {
      // Screens already destroyed by build or restarted are skipped rather than driven through
      // their lifecycle a second time.
      if (!controller.get().isDestroyed()) {
        controller.pause().stop().destroy();
      }
    }
    TabManager2.INSTANCE.clear();
    // The default night mode is static in AppCompatDelegate and survives the new Application.
    // Resetting it lets the next test start in day mode, which
    // nightModeScreenStoresSwitchScheduleAndTimes asserts before switching.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
  }

  static PhoenixApplication app() {
    return (PhoenixApplication) RuntimeEnvironment.getApplication();
  }

  /**
   * Every controller build creates, in creation order, so LIVE.get(0) is the first screen a test
   * built, normally the home; only build adds to it.
   */
  static final List<ActivityController<?>> LIVE = new ArrayList<>();

  static YoutubeVideoWebViewActivity launchHome() {
    // The intent is the one the launcher itself would send; build creates the given class and does
    // not check the intent's component.
    Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    return build(YoutubeVideoWebViewActivity.class, launch);
  }

  /** Builds the activity as the system would, after destroying the ones the app finished. */
  static <A extends Activity> A build(Class<A> type, Intent intent) {
    // Finished screens are destroyed before the new one is created, as the system would drop them,
    // so at most the unfinished ones stay alive.
    for (Iterator<ActivityController<?>> it = LIVE.iterator(); it.hasNext(); ) {
      ActivityController<?> controller = it.next();
      if (controller.get().isFinishing()) {
        controller.pause().stop().destroy();
        it.remove();
      }
    }
    // setup() runs create, start, post-create, resume and makes the window visible, so the
    // activity is in the resumed state a user sees.
    ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
    LIVE.add(controller);
    // Runs what the new screen posted on the main looper (a guide it starts, for example) before
    // the test looks at it.
    idle();
    return controller.get();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static Intent nextStarted() {
    idle();
    // Each call takes one intent off the queue and returns null once it is empty; the idle first
    // lets taps finish what they posted.
    return shadowOf(app()).getNextStartedActivity();
  }

  static <A extends Activity> A start(Class<A> type, Intent intent) {
    assertNotNull("nothing started", intent);
    // Only explicit intents pass: a null component fails here with an exception rather than a
    // clear assertion.
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return build(type, intent);
  }

  /** The home's settings entry (in the tab's bottom bar), as a user taps it. */
  static SettingActivity openSettings() {
    return openSettings(launchHome());
  }

  static SettingActivity openSettings(YoutubeVideoWebViewActivity home) {
    // The empty loop drains every intent the home started on its own, so the next intent read is
    // the one the settings tap starts.
    while (nextStarted() != null) { } // what the home started itself (a guide, a prompt)
    find(home.getWindow().getDecorView(), SettingsMenu.class).performClick();
    return start(SettingActivity.class, nextStarted());
  }

  static PreferenceFragmentCompat fragment(androidx.fragment.app.FragmentActivity activity, String tag) {
    return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  static Intent clickPreference(PreferenceFragmentCompat fragment, String key) {
    Preference preference = fragment.findPreference(key);
    assertNotNull(key, preference);
    // A preference that only toggles a value or shows a dialog starts nothing, so the result is
    // null for those.
    preference.performClick();
    return nextStarted();
  }

  /** A tap, then what it posted (ButterKnife lets the next tap through only after that). */
  static void tap(View view) {
    view.performClick();
    idle();
  }

  static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  static void assertRestartedToHome(Intent intent) {
    // The home component plus ACTION_MAIN is how a restart to home is told apart from an ordinary
    // start of the home.
    assertEquals(YoutubeVideoWebViewActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(Intent.ACTION_MAIN, intent.getAction());
  }

  @Test
  public void settingsStoreEachValueAndOpenEachScreen() {
    YoutubeVideoWebViewActivity home = launchHome();
    SettingActivity settings = openSettings(home);
    PreferenceFragmentCompat screen = fragment(settings, "SettingsFragment");

    // A fresh Application starts with Wi-Fi only off, so one click turns it on.
    assertFalse(LayoutUtil.isWifiOnlyEnabled());
    clickPreference(screen, "setting_enable_wifi_only");
    assertTrue(LayoutUtil.isWifiOnlyEnabled());

    // With Wi-Fi only on, changing the Wi-Fi count keeps the stored mobile-data count.
    Config.setDataDownloadThread(3);
    clickPreference(screen, "setting_max_download_task");
    AlertDialog counts = (AlertDialog) ShadowDialog.getLatestDialog();
    // The data bar shows 2 for a stored count of 3, so progress is the count minus one; progress 3
    // on the Wi-Fi bar is then read back as 4.
    assertEquals(2, ((SeekBar) counts.findViewById(R.id.max_download_data)).getProgress());
    ((SeekBar) counts.findViewById(R.id.max_download_wifi)).setProgress(3);
    confirm();
    assertEquals(4, Config.getWifiDownloadThread());
    // The raw preference is read so that the stored mobile-data count is checked as it is, not
    // through a getter that could pick the Wi-Fi count.
    assertEquals(3, Config.genericPrefs().getInt("data_download_thread", 0));

    clickPreference(screen, "setting_speed_limit");
    // The fourth list item (index 3) sets the limit to 512 × 1024 = 524288 bytes per second.
    shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
    idle();
    assertEquals(512 * 1024L, Config.getDownloadSpeedLimit());

    // The summaries are checked after this focus callback; it is called by hand because nothing in
    // the test gives the window focus back.
    settings.onWindowFocusChanged(true);
    assertTrue(screen.findPreference("setting_max_download_task").getSummary().toString().startsWith("4 "));
    assertTrue(screen.findPreference("setting_speed_limit").getTitle().toString().endsWith("512KB/s"));

    clickPreference(screen, "setting_about");
    // The about entry opens a dialog in place instead of starting an activity.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    // Each pair is a preference key and the activity class it must start; some classes are given
    // by name only.
    String[][] routes = {
        {"setting_night_mode", NightModeSettingActivity.class.getName()},
        {"setting_language_of_alvatix", LanguageListActivity.class.getName()},
        {"setting_content", ContentSettingActivity.class.getName()},
        {"setting_enable_push", NotificationSettingActivity.class.getName()},
        {"setting_credits", CreditsActivity.class.getName()},
        {"setting_clean_cache", "com.alvatix.premium.activity.CleanSettingActivity"},
        {"setting_download_path", "com.alvatix.premium.activity.ChooseDownloadPathActivity"},
        {"setting_feedback", "com.alvatix.premium.downloader.activity.ZendeskFeedbackActivity"},
    };
    for (String[] route : routes) {
      // The key is the failure message, so a wrong route names its preference.
      assertEquals(route[0], route[1], clickPreference(screen, route[0]).getComponent().getClassName());
    }
    Intent store = clickPreference(screen, "rate_us_five_stars");
    assertEquals("com.android.vending", store.getPackage());
    // The app's own package name is the id query parameter of the store link.
    assertEquals(app().getPackageName(), store.getData().getQueryParameter("id"));

    // the stored values show again on a fresh screen
    SettingActivity again = openSettings(home);
    assertTrue(((CheckBoxPreference) fragment(again, "SettingsFragment")
        .findPreference("setting_enable_wifi_only")).isChecked());

    // The shown settings screen finishes when this event arrives on the RxBus.
    RxBus.getInstance().send(1047);
    idle();
    assertTrue(again.isFinishing());
  }

  @Test
  public void contentLocationIsPickedFromTheListOrALinkAndRestartsHomeAndReachesContent() throws Exception {
    YoutubeVideoWebViewActivity before = launchHome();
    explore(before, "anywhere ", "X-Content-Location"); // a page the app keeps from before the change
    PreferenceFragmentCompat settings = fragment(openSettings(before), "SettingsFragment");
    ContentSettingActivity content =
        start(ContentSettingActivity.class, clickPreference(settings, "setting_content"));
    PreferenceFragmentCompat contentScreen = fragment(content, "ContentSettingFragment");
    assertNotNull(contentScreen.findPreference("setting_youtube_restriced_mode"));
    ContentLocationActivity locations = start(ContentLocationActivity.class,
        clickPreference(contentScreen, "setting_content_location"));

    ListView list = locations.findViewById(R.id.mv);
    // The location list has 18 entries; the loop below picks out the one whose tag is BR.
    assertEquals(18, list.getAdapter().getCount());
    int brazil = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = ((ValueWithFlag) list.getAdapter().getItem(i)).value;
      if ("BR".equals(((OptionListAdapter.LocaleItem) item).getLanguageTag())) {
        brazil = i;
      }
    }
    // If no BR entry were found, the click at index -1 would fail here.
    shadowOf(list).performItemClick(brazil);
    idle();
    // The pick is stored only after the confirmation dialog's positive button, and the app then
    // restarts to home.
    confirm();
    assertEquals("BR", Config.getLocationCode());
    assertRestartedToHome(nextStarted());

    // The locale link resolves through the manifest to ContentLocationActivity; host mx is stored
    // as the upper-case code MX with no confirmation step.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("locale://mx"));
    assertEquals(ContentLocationActivity.class.getName(),
        app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
    // setClass makes the intent explicit, as the system does after resolving it, so start can
    // check its component.
    start(ContentLocationActivity.class, link.setClass(app(), ContentLocationActivity.class));
    assertEquals("MX", Config.getLocationCode());
    Intent restart = nextStarted();
    assertRestartedToHome(restart);
    // The restarted home's request for the explore page carries MX in its content-location header.
    assertEquals("MX", explore(start(YoutubeVideoWebViewActivity.class, restart), "Mexico ", "X-Content-Location"));
  }

  /**
   * Opens the home's explore page (as a card's link does) while the content server's videos are
   * one card of the title given, checks that the page shows it, goes back, and returns a header of
   * the last request for the page.
   */
  String explore(YoutubeVideoWebViewActivity home, String title, String name) throws Exception {
    // The server and the API URL are set once per test; later calls only replace the cards, so
    // every request goes to the same server.
    if (server == null) {
      server = new ContentServer();
      Config.setApiUrl(server.baseUrl());
      server.putTabs("list/explore", 0, "Videos", "list/videos");
    }
    // One card whose title is the given prefix plus its index, so the first title checked below is
    // title + "0".
    server.putCards("list/videos", FeedsScreens.cards(title, 1, null));
    NavigationManager.openIntentUrl(home, FeedsScreens.EXPLORE, null, null);
    // The page is built from whatever intent the link started, without the component check start
    // makes.
    CardListActivity page = build(CardListActivity.class, nextStarted());
    TabListFragment tabs = (TabListFragment) FeedsScreens.page(page);
    BrowserTestBase.waitFor(() -> FeedsScreens.loaded(tabs.getCurrentFragment()));
    assertEquals(title + "0", FeedsScreens.titles((MixedListFragment) tabs.getCurrentFragment(), 20001).get(0));
    // Going back finishes the page, and the next build call destroys it.
    page.onBackPressed();
    idle();
    // The header comes from the last request for the explore tabs, so it reflects the settings in
    // force when this call opened the page.
    return server.lastHeader("list/explore", name);
  }

  @Test
  public void pickedLanguageSwitchesTheLocaleReachesContentAndHoldsAtTheNextStart() throws Exception {
    YoutubeVideoWebViewActivity before = launchHome();
    explore(before, "English ", "Accept-Language");
    PreferenceFragmentCompat settings = fragment(openSettings(before), "SettingsFragment");
    LanguageListActivity languages = start(LanguageListActivity.class,
        clickPreference(settings, "setting_language_of_alvatix"));
    ListView list = languages.findViewById(R.id.mv);
    OptionListAdapter.LocaleItem first =
        (OptionListAdapter.LocaleItem) ((ValueWithFlag) list.getAdapter().getItem(0)).value;
    // The first entry's label is the string resource R.string.i4 rather than a language name.
    assertEquals(languages.getString(R.string.i4), first.getLabel());
    int german = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = ((ValueWithFlag) list.getAdapter().getItem(i)).value;
      if ("Deutsch".equals(((OptionListAdapter.LocaleItem) item).getLabel())) {
        german = i;
      }
    }
    shadowOf(list).performItemClick(german);
    idle();
    confirm();
    assertEquals("de", Config.getLanguageCode());
    // An explicit pick also turns off the use-the-default-language flag.
    assertFalse(Config.isUseDefaultLanguage());
    Intent restart = nextStarted();
    assertRestartedToHome(restart);
    YoutubeVideoWebViewActivity home = start(YoutubeVideoWebViewActivity.class, restart);
    // The locale reaches the restarted home's resource configuration, and the explore request's
    // Accept-Language header.
    assertEquals("de", home.getResources().getConfiguration().locale.getLanguage());
    assertEquals("de", explore(home, "Deutsch ", "Accept-Language"));

    // a new process: the stored pick is applied at the application's start
    app.ads.BrowserVersion.setLanguage("en");
    app().onCreate();
    assertEquals("de", app().getResources().getConfiguration().locale.getLanguage());
  }

  /** restartAppToHome finished every screen; the system drops them and starts the home. */
  static YoutubeVideoWebViewActivity restarted() {
    // The restart intent is taken off the queue before idling; the loop below requires every live
    // screen to be finishing already at that point.
    Intent restart = shadowOf(app()).getNextStartedActivity();
    assertRestartedToHome(restart);
    for (ActivityController<?> controller : LIVE) {
      assertTrue(controller.get() + " left open", controller.get().isFinishing());
    }
    idle(); // a night mode change relaunches the screens first (Robolectric even finished ones)
    for (ActivityController<?> controller : LIVE) {
      // Every live controller is destroyed, those relaunched by the idle above included, before
      // the home is built from the restart intent.
      controller.pause().stop().destroy();
    }
    LIVE.clear();
    return build(YoutubeVideoWebViewActivity.class, restart);
  }

  static boolean isNight(Activity activity) {
    // Only the night bits of uiMode are compared, so other mode bits do not affect the result.
    return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
        == Configuration.UI_MODE_NIGHT_YES;
  }

  @Test
  public void nightModeScreenStoresSwitchScheduleAndTimes() {
    PreferenceFragmentCompat settings = fragment(openSettings(), "SettingsFragment");
    NightModeSettingActivity night = start(NightModeSettingActivity.class,
        clickPreference(settings, "setting_night_mode"));

    ((CheckBox) night.findViewById(R.id.r3)).performClick();
    assertTrue(NightModeSchedule.INSTANCE.isManualSchedule());
    ((CheckBox) night.findViewById(R.id.r0)).performClick();
    assertTrue(NightModeSchedule.INSTANCE.isAutoSchedule());
    assertFalse(NightModeSchedule.INSTANCE.isManualSchedule());
    assertFalse(((CheckBox) night.findViewById(R.id.r3)).isChecked());

    night.findViewById(R.id.r8).performClick();
    idle();
    TimePickerFragment picker = (TimePickerFragment)
        night.getSupportFragmentManager().findFragmentByTag("TurnOnTimePicker");
    android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) picker.getDialog();
    // Hour 21 and minute 5 are stored once the positive button is pressed, and the label then
    // reads "21:05 PM".
    dialog.updateTime(21, 5);
    dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    assertEquals(21, NightModeSchedule.INSTANCE.getTurnOnHour());
    assertEquals(5, NightModeSchedule.INSTANCE.getTurnOnMinute());
    assertEquals("21:05 PM", ((TextView) night.findViewById(R.id.r8)).getText().toString());
    night.findViewById(R.id.r6).performClick(); // midnight sharp is stored and shown again as such
    idle();
    dialog = (android.app.TimePickerDialog) ((TimePickerFragment)
        night.getSupportFragmentManager().findFragmentByTag("TurnOffTimePicker")).getDialog();
    // Picking 0:00 stores it; reopening the picker below checks that its initial time is again 0
    // and 0.
    dialog.updateTime(0, 0);
    dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    idle();
    night.findViewById(R.id.r6).performClick();
    idle();
    dialog = (android.app.TimePickerDialog) ((TimePickerFragment)
        night.getSupportFragmentManager().findFragmentByTag("TurnOffTimePicker")).getDialog();
    assertEquals(0, shadowOf(dialog).getHourOfDay());
    assertEquals(0, shadowOf(dialog).getMinute());
    // Closes the reopened picker without pressing the positive button.
    dialog.dismiss();

    assertFalse(isNight(night));
    // Turning the switch on stores the flag and restarts to home, and the restarted home comes up
    // in night mode.
    night.findViewById(R.id.r_).performClick();
    assertTrue(Config.isPhoenixSwitchOn());
    assertTrue(isNight(restarted()));
  }

  @Test
  public void lowLightObserverOnTheHomeOffersNightMode() {
    SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    // The light sensor has to exist before the home starts, or no observer gets registered.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    YoutubeVideoWebViewActivity home = launchHome();
    // Exactly one listener is registered, and it is the observer the test drives next.
    assertEquals(1, shadowOf(sensors).getListeners().size());
    LightSensorObserver observer = (LightSensorObserver) shadowOf(sensors).getListeners().get(0);
    // so soon after the start a dark reading shows no tip yet
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[] {2f}).build());
    idle();
    assertNull(find(home.findViewById(android.R.id.content), DarkLightTipLayout.class));

    // A new tip view is passed straight to the observer's click handler, since no tip was shown.
    observer.onClick(new DarkLightTipLayout(home)); // what tapping the tip does
    assertTrue(Config.isPhoenixSwitchOn());
    assertTrue(common.NightModeHelper.isUserEnabled());
    assertTrue(isNight(restarted()));
    // Once night mode is on, the observer unregisters from the sensor.
    assertTrue("night is on: nothing left to offer", shadowOf(sensors).getListeners().isEmpty());
  }

  @Test
  public void notificationScreenTogglesChannelsAndSendsToTheSystemPage() {
    PreferenceFragmentCompat settings = fragment(openSettings(), "SettingsFragment");
    NotificationSettingActivity screen = start(NotificationSettingActivity.class,
        clickPreference(settings, "setting_enable_push"));
    CheckBox download = screen.findViewById(R.id.d8);
    assertTrue(download.isChecked());
    // The first tap turns the download channel off, and the second turns it back on without
    // starting anything.
    tap(download);
    assertFalse(LayoutUtil.isDownloadChannelEnabled(screen));
    tap(download); // the app's download channel is there and open: nothing to send to
    assertTrue(LayoutUtil.isDownloadChannelEnabled(screen));
    assertNull(nextStarted());

    NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    // A download channel created with IMPORTANCE_NONE is blocked by the system, so turning the box
    // on again has to send the user to the channel's settings page.
    manager.createNotificationChannel(
        new NotificationChannel("Channel_Id_Download", "blocked", NotificationManager.IMPORTANCE_NONE));
    tap(download);
    tap(download);
    Intent channelPage = nextStarted();
    assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channelPage.getAction());
    assertEquals("Channel_Id_Download", channelPage.getStringExtra(Settings.EXTRA_CHANNEL_ID));

    // With notifications off for the whole app, turning the general box back on leads to the app's
    // notification page instead.
    shadowOf(manager).setNotificationsEnabled(false);
    CheckBox general = screen.findViewById(R.id.d9);
    tap(general);
    tap(general);
    Intent appPage = nextStarted();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, appPage.getAction());
    assertEquals(app().getPackageName(), appPage.getStringExtra(Settings.EXTRA_APP_PACKAGE));
  }

  @Test
  public void creditsOpenTheirPageAndTheDebugScreenWritesItsSettings() {
    PreferenceFragmentCompat settings = fragment(openSettings(), "SettingsFragment");
    CreditsActivity credits = start(CreditsActivity.class, clickPreference(settings, "setting_credits"));
    ListView lines = credits.findViewById(R.id.mv);
    // One list row for each entry of the string array R.array.a.
    assertEquals(credits.getResources().getStringArray(R.array.a).length, lines.getAdapter().getCount());

    // The credits menu item opens the stored page base URL with "credits" appended, in the home
    // activity.
    Config.genericPrefs().edit().putString(PageOpener.KEY_PAGE_BASE_URL, "http://127.0.0.1:8/").commit();
    MenuBuilder menu = new MenuBuilder(credits);
    // The options menu is inflated into a standalone MenuBuilder, since the test has no action bar
    // to open.
    credits.onCreateOptionsMenu(menu);
    credits.onOptionsItemSelected(menu.findItem(R.id.p7));
    Intent page = nextStarted();
    assertEquals(YoutubeVideoWebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("http://127.0.0.1:8/credits", page.getDataString());

    // A long press on the title opens DragonActivity.
    credits.findViewById(R.id.title).performLongClick();
    DragonActivity debug = start(DragonActivity.class, nextStarted());
    debug.findViewById(R.id.a14).performClick();
    assertTrue(NetworkPolicy.isFirstFeatureEnabled());
    ((TextView) debug.findViewById(R.id.go)).setText("http://127.0.0.1:9/");
    // The address typed into the field is stored as the API URL when the button is pressed.
    debug.findViewById(R.id.gp).performClick();
    assertEquals("http://127.0.0.1:9/", Config.getApiUrl());
    debug.findViewById(R.id.a0u).performClick();
    debug.findViewById(R.id.a0t).performClick(); // forcing one player turns the other off
    assertTrue(common.PlayerSettings.isForceExoPlayer());
    assertFalse(common.PlayerSettings.isForceWebViewPlayer());
    debug.findViewById(R.id.a0p).performClick();
    assertTrue(com.brarofen.base.config.OverridableConfig.isDebugLoggerEnabled());
    // Turning on the debug logger shows this toast.
    assertEquals("Restarting to take effect...", ShadowToast.getTextOfLatestToast());

    // The randomid link stores 42 as the rollout bucket and the screen finishes right away.
    DragonActivity link = start(DragonActivity.class, new Intent(Intent.ACTION_VIEW,
        Uri.parse("randomid://42")).setClass(app(), DragonActivity.class));
    assertEquals(42, Config.getRolloutBucket());
    assertTrue(link.isFinishing());
  }

  @Test
  public void enoughPlaysOpenTheRatingAndFiveStarsOpenTheStore() {
    YoutubeVideoWebViewActivity home = launchHome();
    // Drains what the home started on its own, so that the rating screen is the next intent read.
    while (nextStarted() != null) { }
    for (int i = 0; i < 3; i++) {
      RxBus.getInstance().send(2500);
    }
    idle();
    // Pausing and resuming the home is what makes it start the rating screen once the events have
    // been counted.
    LIVE.get(0).pause().resume();
    ScoreGuideActivity rating = start(ScoreGuideActivity.class, nextStarted());
    RateStarsView stars = find(rating.getWindow().getDecorView(), RateStarsView.class);
    // The fifth star is index 4 in the first child row of the stars view.
    View fifth = ((ViewGroup) stars.getChildAt(0)).getChildAt(4);
    // A touch-down one pixel inside the fifth star picks five stars. That opens the store and
    // finishes the rating screen.
    stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
        fifth.getX() + 1, fifth.getY() + 1, 0));
    Intent store = nextStarted();
    assertEquals("com.android.vending", store.getPackage());
    assertTrue(rating.isFinishing());

    for (int i = 0; i < 3; i++) {
      RxBus.getInstance().send(2500);
    }
    idle();
    LIVE.get(0).pause().resume();
    // After a five-star rating, the same events and resume start nothing.
    assertNull("asked again after five stars", nextStarted());
  }

  @Test
  public void newVersionShowsTheGuideOnce() throws Exception {
    // The local backend lives only while the config is fetched, and try-with-resources closes it
    // before the home starts.
    try (LocalWebServer backend = new LocalWebServer()) {
      // the remote config's backend turns the guide on; the next start activates what was fetched
      backend.page("/config", "{\"splash_switch\":\"true\"}");
      SharedPreferences remote = app().getSharedPreferences("firebase_remote_config", 0);
      remote.edit().putString("endpoint", backend.url("/config")).commit();
      FirebaseRemoteConfig.getInstance().fetch();
      // Polls up to 400 × 50 ms = 20 seconds for the fetched key that marks a completed fetch.
      for (int i = 0; i < 400 && !remote.contains("fetched"); i++) {
        Thread.sleep(50);
      }
      // Activates the fetched values, so the flag that turns the guide on is in force for the next
      // launch.
      app.ads.RemoteConfigKt.initialize();
    }
    launchHome();
    GuideActivity guide = start(GuideActivity.class, nextStarted());
    tap(guide.findViewById(R.id.a1r));
    assertTrue(guide.isFinishing());
    // Finishing the first home lets the next build destroy it, as a new start of the app would.
    LIVE.get(0).get().finish();
    launchHome();
    // The guide was dismissed once, so the second launch starts nothing.
    assertNull("guide shown twice", nextStarted());
  }

  @Test
  public void installReferrerStoresCampaignAndRunsItsActionWhileValid() {
    // The action is an intent in URI form, encoded so that it fits in one referrer parameter.
    String action = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/offer"))
        .toUri(Intent.URI_INTENT_SCHEME);
    String referrer = "utm_source=ads&utm_campaign=spring&ads_slot=3&other=x&action_data="
        + Uri.encode(action) + "&action_time=" + System.currentTimeMillis() + "&action_valid_seconds=600";
    app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .setPackage(app().getPackageName()).putExtra("referrer", referrer));
    // The valid action is started right away, opening the link it carries.
    Intent opened = nextStarted();
    assertEquals("https://example.com/offer", opened.getDataString());
    Map<String, String> stored = Config.getReferrer();
    assertEquals("spring", stored.get("utm_campaign"));
    assertEquals("3", stored.get("ads_slot"));
    // A parameter that is not one of the stored keys, here other, is left out of the stored
    // referrer.
    assertFalse(stored.containsKey("other"));
    assertTrue(Config.isReferrerHandled());
  }
}
