/*
 * Checks the rules under the settings screens against their helpers directly instead of through
 * full navigation: night-mode schedule windows and the start-up sync, the limits on offering night
 * mode, the overlay-permission path of window play, edge cases in picking a location or language,
 * the rating counter, install-referrer parsing, push payload decoding and the debug link. It
 * reuses SettingsTest's static helpers (app, openSettings, start, nextStarted, confirm) and its
 * FreshApp, so each test gets a new Application whose app-wide singletons were reset first. No
 * test cleans up after itself; tearDown destroys every activity the shared helpers recorded.
 */
package com.mobiu.browser;

import static com.mobiu.browser.SettingsTest.app;
import static com.mobiu.browser.SettingsTest.clickPreference;
import static com.mobiu.browser.SettingsTest.confirm;
import static com.mobiu.browser.SettingsTest.fragment;
import static com.mobiu.browser.SettingsTest.idle;
import static com.mobiu.browser.SettingsTest.nextStarted;
import static com.mobiu.browser.SettingsTest.openSettings;
import static com.mobiu.browser.SettingsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import app.ads.LocaleTable;
import app.ads.NightModeController;
import app.ads.ReferrerHandler;
import app.ads.ScoreDialogHelper;
import com.alvatix.premium.activity.ContentLocationActivity;
import com.alvatix.premium.activity.DragonActivity;
import com.alvatix.premium.activity.LanguageListActivity;
import com.alvatix.premium.activity.SettingActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.fcm.model.NewCommentData;
import com.alvatix.premium.fcm.model.NotificationData;
import com.alvatix.premium.fcm.model.PayloadDataType;
import com.alvatix.premium.fcm.model.PayloadExtraDataBase;
import com.google.gson.Gson;
import common.NightModeConfig;
import common.NightModeHelper;
import common.NightModeSchedule;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The rules, branches and error paths the settings area's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = SettingsTest.FreshApp.class)
public class SettingsRulesTest {

  @After
  public void tearDown() {
    // closeAll destroys the recorded activities and resets the tab manager and the default night
    // mode, which outlive the per-test Application that FreshApp rebuilds.
    SettingsTest.closeAll();
  }

  /**
   * Only hour and minute are replaced; the date, seconds and milliseconds stay as the current
   * clock has them.
   */
  static Calendar at(int hour, int minute) {
    Calendar time = Calendar.getInstance();
    time.set(Calendar.HOUR_OF_DAY, hour);
    time.set(Calendar.MINUTE, minute);
    return time;
  }

  /**
   * Turns the manual schedule on with whole-hour bounds; both minutes are set to 0 so minutes left
   * by an earlier step cannot shift the window.
   */
  static void manualSchedule(int onHour, int offHour) {
    NightModeSchedule.INSTANCE.setManualSchedule(true);
    NightModeSchedule.INSTANCE.setTurnOnHour(onHour);
    NightModeSchedule.INSTANCE.setTurnOnMinute(0);
    NightModeSchedule.INSTANCE.setTurnOffHour(offHour);
    NightModeSchedule.INSTANCE.setTurnOffMinute(0);
  }

  @Test
  public void nightScheduleWindowsAndWhatTheStartForces() {
    // A fresh Application starts with neither kind of schedule on.
    assertFalse(NightModeSchedule.INSTANCE.isScheduled());
    // the default manual window, 22:00 to 07:00, runs across midnight
    NightModeSchedule.INSTANCE.setManualSchedule(true);
    // With the default bounds the window wraps past midnight: 23:30 and 06:59 are inside, 07:00 is
    // the first minute of day and 21:59 the last minute before the window opens.
    assertTrue(NightModeSchedule.INSTANCE.isNightNow(at(23, 30)));
    assertTrue(NightModeSchedule.INSTANCE.isNightNow(at(6, 59)));
    assertFalse(NightModeSchedule.INSTANCE.isNightNow(at(7, 0)));
    assertFalse(NightModeSchedule.INSTANCE.isNightNow(at(21, 59)));
    // A window inside one day, 13:00 to 15:00: the start minute counts as night and the end minute
    // does not, the same half-open rule the wrapping window follows.
    manualSchedule(13, 15);
    assertTrue(NightModeSchedule.INSTANCE.isNightNow(at(13, 0)));
    assertFalse(NightModeSchedule.INSTANCE.isNightNow(at(15, 0)));
    // Equal on and off times give a window of length zero, not a whole day.
    manualSchedule(9, 9);
    assertFalse("an empty window is never night", NightModeSchedule.INSTANCE.isNightNow(at(9, 0)));

    // at the start a schedule that says night turns the switch on, one that says day turns it off
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    // Builds the window around the current hour so the result does not depend on when the test
    // runs: at hour 10 it is 09:00 to 11:00, which holds now, and the +23 keeps the value
    // non-negative, so hour 0 gives 23.
    manualSchedule((hour + 23) % 24, (hour + 1) % 24);
    // The start-up sync copies the schedule's verdict into the stored switch, so
    // Config.isPhoenixSwitchOn follows it.
    NightModeController.Companion.syncNightModeFromConfig();
    assertTrue(Config.isPhoenixSwitchOn());
    // Now the window lies one to two hours ahead (hour 10 gives 11:00 to 12:00), so it is day now
    // and the sync must switch off a switch it had turned on.
    manualSchedule((hour + 1) % 24, (hour + 2) % 24);
    NightModeController.Companion.syncNightModeFromConfig();
    assertFalse(Config.isPhoenixSwitchOn());

    // auto follows the system's dark mode
    NightModeSchedule.INSTANCE.setAutoSchedule(true);
    // With auto on the clock no longer matters: 23:00 counts as day while the system configuration
    // is not night.
    assertFalse(NightModeSchedule.INSTANCE.isNightNow(at(23, 0)));
    // The +night qualifier puts Robolectric's configuration into night mode, and after that even
    // noon counts as night.
    RuntimeEnvironment.setQualifiers("+night");
    assertTrue(NightModeSchedule.INSTANCE.isNightNow(at(12, 0)));
  }

  @Test
  public void nightModeIsOfferedOnlyWhileOffAvailableAndUnderItsBudget() {
    // On a fresh Application the switch is off and no exposures are recorded, so all three offers
    // are open.
    assertTrue(NightModeHelper.isEnabled(null));
    assertTrue(NightModeHelper.shouldObserveLightSensor());
    assertTrue(NightModeHelper.shouldShowHintDialog());
    for (int i = 0; i < 3; i++) {
      // Three recorded exposures reach the tip's limit, so the light sensor is no longer observed.
      NightModeConfig.Companion.recordExposure();
    }
    assertFalse("the tip shows three times at most", NightModeHelper.shouldObserveLightSensor());
    // Once the user has enabled night mode, the hint dialog is not offered again.
    NightModeHelper.setUserEnabled(true);
    assertFalse(NightModeHelper.shouldShowHintDialog());
    // With the switch already on there is nothing to offer.
    Config.setPhoenixSwitch(true);
    assertFalse(NightModeHelper.isEnabled(null));

    // without the feature the settings screen hides its entry; the quiz entry always goes
    Config.setPhoenixSwitch(false);
    // Writes the availability flag straight into its preference file, with commit so the value is
    // stored before the settings screen reads it.
    app().getSharedPreferences("pref.switches", 0).edit().putBoolean("key.night_mode_available", false).commit();
    assertFalse(NightModeHelper.isEnabled(null));
    // The settings screen built now leaves out the night-mode entry, and the language entry shows
    // that the screen itself was built.
    PreferenceFragmentCompat settings = fragment(openSettings(), "SettingsFragment");
    assertNull(settings.findPreference("setting_night_mode"));
    assertNull(settings.findPreference("setting_experiments_quiz_auto_launch"));
    assertNotNull(settings.findPreference("setting_language_of_alvatix"));
  }

  @Test
  public void windowPlayAsksForTheOverlayPermissionUntilGranted() {
    SettingActivity screen = openSettings();
    PreferenceFragmentCompat settings = fragment(screen, "SettingsFragment");
    // With overlay permission denied, the checkbox's click sends the user to the system overlay
    // page instead of turning the feature on.
    ShadowSettings.setCanDrawOverlays(false);
    Intent permission = clickPreference(settings, "setting_enable_window_play");
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
    // The user's choice is stored even though the permission is missing.
    assertTrue(Config.isUserWindowPermissionSwitchOn());
    // Window focus is when the screen re-reads the permission, so the box stays unchecked and
    // shows the summary that asks for permission.
    screen.onWindowFocusChanged(true);
    CheckBoxPreference window = settings.findPreference("setting_enable_window_play");
    assertFalse("not on without the permission", window.isChecked());
    assertEquals(screen.getString(R.string.window_play_permission_summary), window.getSummary());

    // Once the permission is granted, the next focus event checks the box and restores the normal
    // summary.
    ShadowSettings.setCanDrawOverlays(true);
    screen.onWindowFocusChanged(true);
    assertTrue(window.isChecked());
    assertEquals(screen.getString(R.string.window_play_summary), window.getSummary());
  }

  @Test
  public void locationLinksAndTapsThatChangeNothing() {
    // a link that is no two-letter code is ignored; the list still shows
    ContentLocationActivity bad = start(ContentLocationActivity.class, new Intent(Intent.ACTION_VIEW,
        Uri.parse("locale://usa")).setClass(app(), ContentLocationActivity.class));
    // A three-letter host is not taken as a location, so the stored code stays empty and nothing
    // is started.
    assertEquals("", Config.getLocationCode());
    assertNull(nextStarted());
    // The list still shows its full 18 rows.
    assertEquals(18, ((ListView) bad.findViewById(R.id.mv)).getAdapter().getCount());

    // the current location is checked, and tapping it asks nothing
    Config.setLocationCode("US");
    // The location was set before the activity starts, so the adapter flags its row.
    ContentLocationActivity list = start(ContentLocationActivity.class,
        new Intent(app(), ContentLocationActivity.class));
    ListView rows = list.findViewById(R.id.mv);
    int checked = -1;
    // Walks every row and fails if a second one carries the flag; checked ends as the index of the
    // single flagged row.
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      app.ads.ValueWithFlag<?> row = (app.ads.ValueWithFlag<?>) rows.getAdapter().getItem(i);
      if (row.flag) {
        assertEquals("one row checked", -1, checked);
        checked = i;
      }
    }
    assertEquals("US", ((app.ads.OptionListAdapter.LocaleItem)
        ((app.ads.ValueWithFlag<?>) rows.getAdapter().getItem(checked)).value).getLanguageTag());
    // Clears the dialog record so a dialog from earlier in the test cannot satisfy the next check.
    ShadowDialog.reset();
    // Tapping the location already chosen opens no confirmation, while tapping another one asks
    // before restarting.
    shadowOf(rows).performItemClick(checked);
    assertNull(ShadowDialog.getLatestDialog());

    // Known codes map to an English name, and an unknown code comes back unchanged.
    assertEquals("Brazil", LocaleTable.displayNameOf("BR"));
    assertEquals("ZZ", LocaleTable.displayNameOf("ZZ"));
  }

  @Test
  public void languageNamesSystemEntryAndFallback() {
    // Each language is named in its own language, not in the current locale's.
    assertEquals("Deutsch", LanguageListActivity.getDisplayName(new Locale("de")));
    assertEquals("اردو", LanguageListActivity.getDisplayName(new Locale("ur")));
    // A system language with no entry in the list falls back to English.
    RuntimeEnvironment.setQualifiers("ja");
    assertEquals("unlisted system language: English", "en", LanguageListActivity.getSystemLocale().getLanguage());
    // A listed system language keeps its region, so fr-rCA gives Locale.CANADA_FRENCH, and the
    // app's code becomes fr while it follows the system.
    RuntimeEnvironment.setQualifiers("fr-rCA");
    assertEquals(Locale.CANADA_FRENCH, LanguageListActivity.getSystemLocale());
    assertEquals("fr", Config.getLanguageCode());

    // picking the system entry follows the system again
    Config.setUseDefaultLanguage(false);
    // With following the system turned off, row 0, the system entry, has to ask and then set
    // following back on, so the code is again the system's fr.
    LanguageListActivity languages = start(LanguageListActivity.class,
        new Intent(app(), LanguageListActivity.class));
    ListView rows = languages.findViewById(R.id.mv);
    shadowOf(rows).performItemClick(0);
    // Idling lets the tap's posted work show the dialog before confirm clicks its positive button.
    idle();
    confirm();
    assertTrue(Config.isUseDefaultLanguage());
    assertEquals("fr", Config.getLanguageCode());
  }

  @Test
  public void playsCountUpToTheTriggerAndTheRatingAsksAtMostItsLimit() {
    // remote default: asked once at most, after three plays
    for (int i = 0; i < 5; i++) {
      // Five plays are counted, but the stored count stops at the trigger of 3.
      ScoreDialogHelper.incrementPlayCount();
    }
    assertEquals("counting stops at the trigger", 3, Config.genericPrefs().getInt("play_count", 0));
    // The first check at the trigger says yes and uses up the plays, so the check right after it
    // says no.
    assertTrue(ScoreDialogHelper.shouldShowScore());
    assertFalse("a prompt uses up the plays", ScoreDialogHelper.shouldShowScore());
    for (int i = 0; i < 3; i++) {
      // Three more plays reach the trigger again.
      ScoreDialogHelper.incrementPlayCount();
    }
    // One recorded showing reaches the limit of one, so reaching the trigger is no longer enough.
    ScoreDialogHelper.incrementShowCount();
    assertFalse("shown as often as allowed", ScoreDialogHelper.shouldShowScore());
  }

  /**
   * Builds the store's install-referrer intent without a target package; these tests pass it to
   * ReferrerHandler directly.
   */
  static Intent referrer(String value) {
    return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value);
  }

  @Test
  public void referrerIsHandledOnceAndItsActionOnlyWhileValid() {
    // The action is an intent URI that is then percent-encoded, so its own & and = cannot split
    // the referrer's pairs.
    String action = Uri.encode(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a"))
        .toUri(Intent.URI_INTENT_SCHEME));
    // An empty referrer leaves the handled flag unset, so a later referrer with content is still
    // taken.
    ReferrerHandler.handleIntent(app(), referrer(""));
    assertFalse("nothing in it: not handled", Config.isReferrerHandled());

    // Stamped an hour ago with 60 seconds of validity, the action expired 3540 seconds ago.
    long hourAgo = System.currentTimeMillis() - 3600_000L;
    // utm_medium carries %26, which comes back as & once the pairs are split; action_data is not
    // kept among the stored values.
    ReferrerHandler.handleIntent(app(), referrer("utm_source=mail&utm_medium=x%26y&action_data=" + action
        + "&action_time=" + hourAgo + "&action_valid_seconds=60"));
    assertNull("expired action", nextStarted());
    Map<String, String> stored = Config.getReferrer();
    assertEquals("x&y", stored.get("utm_medium"));
    assertFalse(stored.containsKey("action_data"));

    // After one referrer is handled, a second one is ignored completely: its valid action does not
    // run and its utm_source does not replace mail.
    ReferrerHandler.handleIntent(app(), referrer("utm_source=other&action_data=" + action
        + "&action_time=" + System.currentTimeMillis() + "&action_valid_seconds=60"));
    assertNull("a second referrer is ignored", nextStarted());
    assertEquals("mail", Config.getReferrer().get("utm_source"));
  }

  @Test
  public void referrerWithoutValidityRunsNoActionAndABrokenPairEndsTheParse() {
    String action = Uri.encode(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/b"))
        .toUri(Intent.URI_INTENT_SCHEME));
    // This referrer has action_time but no action_valid_seconds, and a piece without an = sign
    // sits between its pairs.
    ReferrerHandler.handleIntent(app(), referrer("utm_source=web&action_data=" + action
        + "&action_time=" + System.currentTimeMillis() + "&broken&utm_term=late"));
    // Without a validity the action does not run.
    assertNull(nextStarted());
    assertEquals("web", Config.getReferrer().get("utm_source"));
    // Parsing stops at the broken piece: pairs before it are stored, and utm_term after it is
    // lost.
    assertFalse(Config.getReferrer().containsKey("utm_term"));
  }

  /**
   * Chooses the payload class from the type entry, then parses with Gson the JSON stored under
   * that type's key name; an unknown type gives null before any parsing.
   */
  static PayloadExtraDataBase payload(Map<String, String> data) {
    PayloadDataType type = PayloadDataType.fromTypeName(data.get("type"));
    return type == null ? null : new Gson().fromJson(data.get(type.getKeyName()), type.getClazz());
  }

  @Test
  public void pushPayloadsAreReadByTheirTypeAndCheckedWhole() {
    // The click intent is an intent URI carrying a push_type extra, which the payload reports as
    // its push type.
    String open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/c"))
        .putExtra("push_type", "daily").toUri(Intent.URI_INTENT_SCHEME);
    Map<String, String> message = new java.util.HashMap<>();
    message.put("type", "notification");
    // The JSON uses snake-case names such as cover_url and should_head_up, and these fill the
    // camel-case fields.
    message.put("notification_data", "{\"title\":\"New\",\"body\":\"Videos\",\"cover_url\":\"http://c/1.jpg\","
        + "\"should_head_up\":true,\"click_intent\":\"" + open + "\"}");
    NotificationData notification = (NotificationData) payload(message);
    assertEquals(PayloadDataType.NOTIFICATION, notification.getType());
    assertEquals("http://c/1.jpg", notification.coverUrl);
    assertTrue(notification.shouldHeadUp);
    assertTrue(notification.isValid());
    assertEquals("daily", notification.getPushType());
    // getIntent returns the same Intent object on repeated calls.
    assertSame(notification.getIntent(), notification.getIntent());

    // An empty body alone makes the payload invalid.
    message.put("notification_data", "{\"title\":\"New\",\"body\":\"\",\"click_intent\":\"" + open + "\"}");
    assertFalse("no body", payload(message).isValid());
    // Without click_intent there is no intent, so the payload is invalid and has no push type.
    message.put("notification_data", "{\"title\":\"New\",\"body\":\"b\"}");
    NotificationData broken = (NotificationData) payload(message);
    assertFalse("no intent", broken.isValid());
    assertNull(broken.getPushType());

    // new_comment selects NewCommentData, which is read from new_comment_data.
    message.put("type", "new_comment");
    message.put("new_comment_data", "{\"content\":\"hi\",\"click_intent\":\"" + open + "\"}");
    assertTrue(payload(message) instanceof NewCommentData);
    assertTrue(payload(message).isValid());
    // An unlisted type name matches no PayloadDataType, so payload returns null.
    message.put("type", "survey");
    assertNull("unknown type", payload(message));
  }

  @Test
  public void debugLinkWithoutANumberChangesNothing() {
    // The bucket is recorded first so the check can show the link left it unchanged.
    int bucket = Config.getRolloutBucket();
    DragonActivity debug = start(DragonActivity.class, new Intent(Intent.ACTION_VIEW,
        Uri.parse("randomid://abc")).setClass(app(), DragonActivity.class));
    assertFalse(debug.isFinishing());
    assertEquals(bucket, Config.getRolloutBucket());
  }
}
