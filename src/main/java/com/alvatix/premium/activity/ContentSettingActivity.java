/*
 * Hosts a preference screen for content settings: language, content location and a YouTube
 * restricted-mode entry. The activity adds one ContentSettingFragment under its class-name tag and
 * closes itself without animation when RxBus delivers an event passing filter 1047. The fragment
 * inflates the preferences, writes summaries from Config for language and location, and opens
 * LanguageListActivity or ContentLocationActivity when those entries are tapped. The activity's
 * bus subscription is released in onDestroy, and the fragment's locale and region subscriptions in
 * onDestroyView.
 */
package com.alvatix.premium.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;

import java.util.Locale;

import app.ads.LocaleTable;
import app.ads.PreferenceDividerDecoration;

import rx.Subscription;
import rx.functions.Action1;

public class ContentSettingActivity extends BasePreferenceActivity {

  /**
   * Kept so onDestroy can unsubscribe; otherwise the bus listener would outlive the activity.
   */
  private Subscription busSubscription;

  @Override
  public void onCreate(Bundle sis) {
    super.onCreate(sis);

    busSubscription = RxBus.getInstance().filter(1047)
        .subscribe(new Action1<RxBus.Event>() {
          @Override public void call(RxBus.Event event) {
            onBusEvent(event);
          }

          public void onBusEvent(RxBus.Event event) {
            // Zero transition resources make the screen close without an exit animation.
            finish();
            overridePendingTransition(0, 0);
          }
        });

    String tag = ContentSettingFragment.class.getSimpleName();
    // After recreation the fragment manager restores the fragment under this tag, so a new one is
    // created only when none is found, rather than replacing the restored one.
    if (!(getSupportFragmentManager().findFragmentByTag(tag) instanceof ContentSettingFragment)) {
      ContentSettingFragment fragment = new ContentSettingFragment();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.replace(android.R.id.content, fragment, tag);
      ft.commit();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.ei);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up in the action bar closes the screen; the superclass still receives the item and its
      // result is returned.
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (busSubscription != null) {
      busSubscription.unsubscribe();
      busSubscription = null;
    }
  }

  public static class ContentSettingFragment extends PreferenceFragmentCompat {

    private Preference youtubeRestrictedPref;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      RecyclerView listView = getListView();
      listView.setBackgroundResource(R.color.a8);
      // Divider lines come from this decoration, including one under the last row, while
      // setDivider(null) removes the fragment's own divider so lines are not drawn twice.
      listView.addItemDecoration(new PreferenceDividerDecoration(getContext())
          .setBottomDividerEnabled(true));
      setDivider((Drawable) null);
      listView.setFocusable(false);
    }

    @Override public void onCreatePreferences(Bundle bundle, String s) {
      addPreferencesFromResource(R.xml.a);

      // Summaries are filled right after inflation so the rows show current Config values on first
      // display.
      updateLanguagePref();
      updateLocationPref();

      bindYoutubePref();

      initDefaults();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
      String key = preference.getKey();
      final FragmentActivity fa = getActivity();
      // Clicks are ignored when the key is null or the fragment has no activity; the superclass
      // handler runs in every case.
      if (key != null && fa != null) {
        if (key.equals("setting_language_of_alvatix")) {
          NavigationManager.safeStartActivity(fa,
              new Intent(fa, LanguageListActivity.class));
        } else if (key.equals("setting_content_location")) {
          NavigationManager.safeStartActivity(fa,
              new Intent(fa, ContentLocationActivity.class));
        }
      }
      return super.onPreferenceTreeClick(preference);
    }

    private void initDefaults() {
    }

    private void updateLanguagePref() {
      Preference languagePref = findPreference("setting_language_of_alvatix");
      if (languagePref != null) {
        // The summary is the R.string.i0 format with the current language's display name as its
        // one argument.
        String summary = getString(R.string.i0, new Object[]{getLanguageSummary()});
        languagePref.setSummary(summary);
      }
    }

    private String getLanguageSummary() {
      // TextUtils.isEmpty(null) is true, so this returns the display name of the locale built from
      // Config's language code.
      return TextUtils.isEmpty(null)
          ? LanguageListActivity.getDisplayName(new Locale(Config.getLanguageCode()))
          : null;
    }

    private void updateLocationPref() {
      Preference locationPref = findPreference("setting_content_location");
      if (locationPref != null) {
        String summary = getString(R.string.eg);
        // The location summary has two lines: a fixed description, a newline, then the i0 format
        // applied to the current location's display name.
        StringBuilder summaryBuilder = new StringBuilder(summary);
        summaryBuilder.append('\n');
        summaryBuilder.append(getString(R.string.i0, new Object[]{getLocationSummary()}));
        locationPref.setSummary(summaryBuilder.toString());
      }
    }

    private String getLocationSummary() {
      return TextUtils.isEmpty(null)
          ? LocaleTable.displayNameOf(Config.getLocationCode())
          : null;
    }

    private Preference.OnPreferenceChangeListener preferenceChangeListener =
        new Preference.OnPreferenceChangeListener() {
          @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Non-Boolean values leave the switch untouched; returning true in every case lets the
            // preference store the new value.
            if (newValue instanceof Boolean) {
              // update view
              boolean check = (Boolean) newValue;
              ((SwitchPreferenceCompat) preference).setChecked(check);
              onYoutubeModeChanged(check);
            }

            return true;
          }
        };

    private void bindYoutubePref() {
      Preference restrictedPref = findPreference("setting_youtube_restriced_mode");
      // The first lookup is kept; later calls leave an already bound preference unchanged.
      if (youtubeRestrictedPref == null) {
        youtubeRestrictedPref = restrictedPref;
      }
    }

    @Override public void onDestroyView() {
      super.onDestroyView();

      // Releases any locale or region subscription still held when the view goes away.
      unsubscribeLocale();
      unsubscribeRegion();
    }

    private Subscription localeSubscription;

    private DialogInterface.OnDismissListener localeDismissListener =
        new DialogInterface.OnDismissListener() {
          public void onDismiss(DialogInterface dialog) {
            // The refresh runs only when a locale subscription was still held at dismissal and the
            // activity is still valid; otherwise the dismissal is ignored.
            boolean unsubscribe = unsubscribeLocale();
            if (!unsubscribe || !SystemUtil.isActivityValid(getActivity())) {
              return;
            }

            updateLanguagePref();
            updateLocationPref();
            bindYoutubePref();
          }
        };

    /**
     * Returns true only when a subscription existed and was released, which tells callers whether
     * work was still pending.
     */
    private boolean unsubscribeLocale() {
      if (localeSubscription != null) {
        localeSubscription.unsubscribe();
        localeSubscription = null;

        return true;
      }

      return false;
    }

    private void onYoutubeModeChanged(boolean checked) {
    }

    private Subscription regionSubscription;

    private DialogInterface.OnDismissListener youtubeDismissListener =
        new DialogInterface.OnDismissListener() {
          public void onDismiss(DialogInterface dialog) {
            // The YouTube preference is rebound only if a region subscription was still held at
            // dismissal.
            boolean unsubscribe = unsubscribeRegion();
            if (!unsubscribe) {
              return;
            }

            bindYoutubePref();
          }
        };

    private boolean unsubscribeRegion() {
      if (regionSubscription != null) {
        regionSubscription.unsubscribe();
        regionSubscription = null;

        return true;
      }

      return false;
    }
  }
}
