/*
 * Hosts the app's settings screen. The activity closes itself on a matching RxBus event, attaches
 * a single SettingsFragment to the content area, and reports to PhoenixApplication whether it is
 * in the foreground across resume and pause. The fragment inflates preferences from an XML
 * resource and fills their summaries and checkbox states from Config, LayoutUtil and related
 * helpers. It dispatches taps by preference key to dialogs, other activities or direct setting
 * writes. Window focus passes from the activity to the fragment through WindowFocusListener, so
 * the summaries are recomputed whenever the screen regains focus, for example after a dialog or a
 * child activity closes.
 */
package com.alvatix.premium.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.AdjustSpeedLimit;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.brarofen.base.config.OverridableConfig;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;

import java.util.Locale;

import app.ads.AboutDialog;
import app.ads.Analytics;
import app.ads.BasePreferenceFragment;
import app.ads.CleanUpTracker;
import app.ads.DownloadPathDialog;
import app.ads.LayoutUtil;
import app.ads.MaxDownloadDialog;
import app.ads.PreferenceDividerDecoration;
import app.ads.WindowPlayHelper;
import app.ads.WindowPlayStatus;

import rx.Subscription;
import rx.functions.Action1;

public class SettingActivity extends BasePreferenceActivity {
    public static String FAQ_URL = "http://www.mediaapp.example/faq";

    /**
     * Kept so onDestroy can unsubscribe; otherwise the bus would keep calling into this activity
     * after it is gone.
     */
    private Subscription rxSubscription;
    /**
     * Either the fragment the FragmentManager restored after recreation or a newly created one;
     * onWindowFocusChanged forwards focus changes to it.
     */
    private Fragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any bus event that passes filter 1047 finishes this screen, and
        // overridePendingTransition(0, 0) makes it close without an exit animation.
        rxSubscription = RxBus.getInstance().filter(1047).subscribe(new Action1<RxBus.Event>() {
            @Override
            public void call(RxBus.Event event) {
                finishActivity(event);
            }

            private void finishActivity(RxBus.Event e) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        // Looking up by tag first avoids adding a second fragment after a configuration change,
        // because the FragmentManager re-adds the old one itself; replace into
        // android.R.id.content runs only on a fresh start.
        Fragment fragment = fm.findFragmentByTag(SettingsFragment.class.getSimpleName());
        if (fragment instanceof SettingsFragment) {
            settingsFragment = fragment;
        } else {
            settingsFragment = new SettingsFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(android.R.id.content, settingsFragment,
                    SettingsFragment.class.getSimpleName());
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The action bar gets its up arrow and title here; returning true keeps the options menu
        // shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.a0m);
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance().trackScreen("/setting", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreateOptionsMenu arrives as android.R.id.home and finishes
        // the screen; the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again on resume, so the application-wide flags describe this
        // screen only while it is in the foreground.
        PhoenixApplication.setSettingVisible(false);
        PhoenixApplication.setCurrentActivity((Activity) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        PhoenixApplication.setSettingVisible(true);
        PhoenixApplication.setCurrentActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // SettingsFragment implements WindowFocusListener, so focus changes reach its
        // refreshSummaries.
        if (settingsFragment instanceof WindowFocusListener) {
            ((WindowFocusListener) settingsFragment).onWindowFocus(hasFocus);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus events from calling finish on a destroyed
        // activity; nulling the field makes a second call do nothing.
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
            rxSubscription = null;
        }
        super.onDestroy();
    }

    public interface WindowFocusListener {
        void onWindowFocus(boolean hasFocus);
    }

    /**
     * Lists the settings and reacts to taps; its summaries are rebuilt by refreshSummaries on
     * creation and each time the window gains focus.
     */
    public static class SettingsFragment extends BasePreferenceFragment implements WindowFocusListener {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Styles the list once the view exists: a background colour, a divider decoration that
            // also draws below the last item, and the built-in divider cleared so only the
            // decoration draws lines.
            RecyclerView recyclerView = getListView();
            recyclerView.setBackgroundResource(R.color.a8);
            recyclerView.addItemDecoration(new PreferenceDividerDecoration(getContext()).setBottomDividerEnabled(true));

            setDivider((Drawable) null);

            recyclerView.setFocusable(false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Runs once the host activity exists, because the dialog needs it; the path dialog
            // appears only when DownloadPathDialog reports that a migration is needed.
            if (DownloadPathDialog.needsPathMigration()) {
                DownloadPathDialog.show(getActivity());
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.e);
            // Summaries are filled right after inflation, so the list already shows current values
            // when it first appears.
            refreshSummaries();
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            FragmentActivity activity = getActivity();
            // Without a live activity no dialog or intent can be started, so the click goes
            // straight to default handling, as it also does for a preference with no key.
            if (activity == null || !SystemUtil.isActivityValid(activity)) {
                return super.onPreferenceTreeClick(preference);
            }
            String key = preference.getKey();
            if (key == null) {
                return super.onPreferenceTreeClick(preference);
            }
            // Read after the framework has toggled the box, so checked is the new value the user
            // chose; for non-checkbox preferences it stays false and is not used.
            boolean checked = false;
            if (preference instanceof CheckBoxPreference) {
                checked = ((CheckBoxPreference) preference).isChecked();
            }
            // Keys are matched in an if-else chain; an unknown key falls through to super with no
            // action.
            if (key.equals("setting_about")) {
                AboutDialog about = new AboutDialog(activity, false);
                about.show();

                // report
                reportAboutClick();
            } else if (key.equals("setting_download_path")) {
                // The chooser receives the current download root from Config.
                ChooseDownloadPathActivity.start(activity, Config.getDownloadRootDir());
            } else if (key.equals("setting_max_download_task")) {
                MaxDownloadDialog dialog = new MaxDownloadDialog(activity);
                dialog.show();
            } else if (key.equals("setting_speed_limit")) {
                AdjustSpeedLimit adjustSpeedLimit = new AdjustSpeedLimit(activity);
                adjustSpeedLimit.show();
            } else if (key.equals("setting_content")) {
                Intent intent = new Intent(activity, ContentSettingActivity.class);
                NavigationManager.safeStartActivity(activity, intent);
            } else if (key.equals("setting_enable_multi_thread_download")) {
                LayoutUtil.setMultiThreadDownloadEnabled(checked);
            } else if (key.equals("setting_enable_wifi_only")) {
                LayoutUtil.setWifiOnlyEnabled(checked);
            } else if (key.equals("setting_terms")) {
                // If no app handles ACTION_VIEW for the terms URL, startActivity throws
                // ActivityNotFoundException; it is caught and a toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(OverridableConfig.TERMS_URL));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast();
                    e.printStackTrace();
                }
            } else if (key.equals("setting_enable_push")) {
                NavigationManager.openNotificationSetting(activity);
            } else if (key.equals("setting_credits")) {
                NavigationManager.openCredits(activity);
            } else if (key.equals("setting_enable_clipmonitor")) {
                LayoutUtil.setClipMonitorEnabled(checked);
            } else if (key.equals("setting_enable_window_play")) {
                LayoutUtil.setWindowPlayEnabled(checked, activity);
            } else if (key.equals("setting_enable_optimize_search_result")) {
                LayoutUtil.setOptimizeSearchResultEnabled(checked);
            } else if (key.equals("setting_experiments_music_locker")) {
                // Only unchecking is reported to analytics; checking just writes the setting.
                Config.setLockerMusicPlayerEnabled(checked);
                if (!checked) {
                    Analytics.getInstance().report(new ReportPropertyBuilder().
                            setEventName("Click").setAction("locker_music_player_setting_uncheck"));
                }
            } else if (key.equals("setting_experiments_quiz_auto_launch")) {
                Config.setQuizAutoLaunchEnabled(checked);
                if (!checked) {
                    Analytics.getInstance().report(new ReportPropertyBuilder().
                            setEventName("Click").setAction("quiz_auto_launch_uncheck"));
                }
            } else if (key.equals("setting_show_music_play_back_bar")) {
                LayoutUtil.setShowMusicPlaybackBar(checked);
            } else if (key.equals("setting_clean_cache")) {
                NavigationManager.openCleanSettings(activity);
                CleanUpTracker.report("enter_clean_up_from_setting");
            } else if (key.equals("setting_night_mode")) {
                NavigationManager.openNightModeSetting(activity);
            } else if (key.equals("setting_language_of_alvatix")) {
                Intent intent = new Intent(activity, LanguageListActivity.class);
                NavigationManager.safeStartActivity(activity, intent);
            } else if (key.equals("rate_us_five_stars")) {
                // Opens the store listing for this app's own package name.
                NavigationManager.openPlayStore(getContext(), getActivity().getPackageName());
            } else if (key.equals("setting_feedback")) {
                NavigationManager.openFeedback(getContext(), null, null);
            }

            return super.onPreferenceTreeClick(preference);
        }

        private void reportAboutClick() {
            new ReportPropertyBuilder()
                    .setEventName("Click")
                    .setAction("click_about")
                    .reportEvent();
        }

        /**
         * Called on creation and on each focus gain; each helper that looks up a preference by key
         * returns quietly when that preference is missing.
         */
        public void refreshSummaries() {
            updateContentSummary();
            updateWindowPlayCheck();
            updateDownloadPathSummary();
            updateMaxDownloadSummary();
            updateSpeedLimitSummary();
            hideQuizPreference();
            syncMusicBarPreference();
            placeholder();
            hideNightModePreference();
            updateWindowPlaySummary();
            updateLanguageSummary();
        }

        private void updateLanguageSummary() {
            Preference pref = findPreference("setting_language_of_alvatix");
            if (pref != null) {
                // The summary is a format string filled with the display name of the configured
                // language.
                pref.setSummary(getString(R.string.i0, getLanguageName()));
            }
        }

        private String getLanguageName() {
            String name = null;
            // With name null, the result comes from LanguageListActivity.getDisplayName for a
            // Locale built from Config's language code.
            return TextUtils.isEmpty(name) ?
                    LanguageListActivity.getDisplayName(new Locale(Config.getLanguageCode())) : name;

        }

        private void hideNightModePreference() {
            PreferenceGroup parent = (PreferenceGroup) findPreference("general_setting");
            Preference nightMode = findPreference("setting_night_mode");
            if (parent == null || nightMode == null) {
                return;
            }
            // The entry is removed rather than hidden; on later refreshes findPreference returns
            // null and the method returns early.
            if (!Config.isNightModeAvailable()) {
                parent.removePreference(nightMode);
            }
        }

        private void syncMusicBarPreference() {
            Preference pref = findPreference("setting_show_music_play_back_bar");
            if (pref instanceof CheckBoxPreference) {
                // The checkbox is set from LayoutUtil, so a change made elsewhere shows up when
                // focus returns.
                boolean isEnabled = LayoutUtil.isShowMusicPlaybackBar();
                ((CheckBoxPreference) pref).setChecked(isEnabled);
            }
        }

        private void updateContentSummary() {
            Preference pref = findPreference("setting_content");
            if (pref == null || getActivity() == null) {
                return;
            }
            pref.setSummary(getContentSummaryText());
        }

        private void updateWindowPlaySummary() {
            Preference pref = findPreference("setting_enable_window_play");
            if (pref == null || getActivity() == null) {
                return;
            }
            String summary = WindowPlayHelper.getSummary(getActivity());
            pref.setSummary(summary);
        }

        private String getContentSummaryText() {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            // Picks one of two strings depending on whether content settings are enabled in the
            // application.
            return PhoenixApplication.getInstance().isContentSettingEnabled() ? activity.getString(R.string.em) : activity
                    .getString(R.string.ej);
        }

        private void updateWindowPlayCheck() {
            Preference windowPlayPref = findPreference("setting_enable_window_play");
            if (windowPlayPref == null) {
                return;
            }
            // The checkbox is overwritten from WindowPlayStatus on every refresh, so it shows that
            // status rather than the last tap.
            boolean enabled = WindowPlayStatus.isEnabled();
            if (windowPlayPref instanceof CheckBoxPreference) {
                ((CheckBoxPreference) windowPlayPref).setChecked(enabled);
            }
        }

        private void updateMaxDownloadSummary() {
            Preference maxDownloadPref = findPreference("setting_max_download_task");
            Activity activity = getActivity();
            if (maxDownloadPref == null || activity == null) {
                return;
            }
            // Joins two plural strings with a newline, one for the Wi-Fi thread count and one for
            // the data thread count; each count both picks the plural form and fills the format.
            // For example, counts 3 and 1 give the plural form first and, in English, the singular
            // form second.
            String maxDownloadSummaryText = activity.getResources().getQuantityString(
                    R.plurals.x, Config.getWifiDownloadThread(), Config.getWifiDownloadThread());
            String maxSlotSummaryText = activity.getResources().getQuantityString(
                    R.plurals.w, Config.getDataDownloadThread(), Config.getDataDownloadThread());
            maxDownloadPref.setSummary(maxDownloadSummaryText + "\n" + maxSlotSummaryText);
        }

        private void updateSpeedLimitSummary() {
            Preference maxDownloadPref = findPreference("setting_speed_limit");
            Activity activity = getActivity();
            if (maxDownloadPref == null || activity == null) {
                return;
            }
            String limitSpeedText = AdjustSpeedLimit.getSpeedLimitText(activity);
            // Sets the title rather than the summary, using a format string that combines a fixed
            // label with the current limit text from AdjustSpeedLimit.
            maxDownloadPref.setTitle(activity.getString(R.string.a0y,
                    activity.getString(R.string.a3c), limitSpeedText));
        }

        private void updateDownloadPathSummary() {
            Preference pathPref = findPreference("setting_download_path");
            if (pathPref == null) {
                return;
            }
            pathPref.setSummary(Config.getDownloadRootDir());
        }

        private void hideQuizPreference() {
            if (getActivity() == null) {
                return;
            }
            // Runs on every refresh; once the auto-launch entry has been removed, findPreference
            // returns null and later calls return early.
            PreferenceGroup parent = (PreferenceGroup) findPreference("setting_category_experimental_features");
            Preference autoLaunchPref = findPreference("setting_experiments_quiz_auto_launch");
            if (parent == null || autoLaunchPref == null) {
                return;
            }
            parent.removePreference(autoLaunchPref);
        }

        @Override
        public void onWindowFocus(boolean hasFocus) {
            // Only focus gain triggers a refresh, which covers returning from the dialogs and
            // child activities opened by the click handlers.
            if (hasFocus) {
                refreshSummaries();
            }
        }

        private void placeholder() {

        }
    }

    /**
     * Static and based on the application context, so it needs no fragment or activity reference;
     * it is called when no app can open the terms link.
     */
    public static void showToast() {
        Toast.makeText(PhoenixApplication.getAppContext(), R.string.ta,
                Toast.LENGTH_SHORT).show();
    }
}
