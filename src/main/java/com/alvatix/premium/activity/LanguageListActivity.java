/*
 * Lets the user pick the app language from a list that starts with a system-language entry,
 * followed by the built-in codes, each shown under its own name. The list is built once in
 * onCreate, and the view scrolls to the row that matches the current language. Tapping a row asks
 * for confirmation. Confirming records whether the system default was chosen, sets the language
 * through BrowserVersion and restarts the app to its home screen; when the application reports it
 * is ready, the language code is also saved.
 */
package com.alvatix.premium.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ads.BrowserVersion;
import app.ads.OptionListAdapter;
import app.ads.OptionListAdapter.LocaleItem;
import app.ads.ValueWithFlag;

public class LanguageListActivity extends BaseDelegateActivity {

  /**
   * The languages offered, and also the set getSystemLocale accepts; a system language outside it
   * falls back to English.
   */
  private static String[] languageCodes = new String[] {
      "en",
      "ar", "az", "bg", "bn", "de", "el", "es", "fr", "gu", "hi", "in", "kn", "ku", "ml",
      "mr", "ms", "nl", "pl", "pt", "ro", "ru", "sq", "ta", "te", "th", "tr", "ur" };

  /**
   * Fixed names that replace Java's display name, matched against Locale.toString(), e.g. "ku"
   * takes its name from here.
   */
  private static String[][] languageNames = new String[][] {
      { "ku", "كوردی" },
      { "ur", "اردو" },
      { "ar_EG", "العربية" },
      { "zh_CN", "简体中文" },
      { "zh_TW", "繁體中文" } };

  // Language code followed by two characters that have to be displayable for the language to be offered.
  private static final String[][] localeExclusions = {
      { "gu", "મ", "ત" } };

  /**
   * Fallback used when the system language is not in languageCodes.
   */
  private static final Locale defaultLocale = new Locale("en");

  private ListView languageListView;
  private String systemLanguageName;
  private List<ValueWithFlag> listItems;
  private List<ValueWithFlag> cachedItems;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hw);
    languageListView = (ListView) findViewById(R.id.mv);
    // Must run before setupList, which reads cachedItems.
    prepareItems();
    setupList();
  }

  private void prepareItems() {
    systemLanguageName = getString(R.string.i4);
    List<ValueWithFlag> buildLanguageItems = buildLanguageItems();
    // cachedItems takes the new list only while listItems is empty.
    if (CollectionUtils.isEmpty(listItems)) {
      this.cachedItems = buildLanguageItems;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.r5);
    }
    return true;
  }

  private void setupList() {
    final OptionListAdapter adapter = new OptionListAdapter(0,
        cachedItems, systemLanguageName);
    int defaultCheck = 0;
    int selected = findSelectedIndex(cachedItems, defaultCheck);
    languageListView.setAdapter(adapter);
    // Scrolls to the matched row, or to the first row when nothing matches.
    languageListView.setSelection(selected);
    languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view,
          final int position, long id) {
        ValueWithFlag item = (ValueWithFlag) parent.getAdapter().getItem(position);
        // Rows with the flag set ignore taps; buildLanguageItems creates every row with false.
        if (item.flag) {
          return;
        }
        showConfirmDialog(parent.getContext(), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The row is looked up again by its position when the user confirms.
            ValueWithFlag item = (ValueWithFlag) parent.getAdapter().getItem(position);
            if (item.value instanceof LocaleItem) {
              // Both paths call switchLocale, which restarts the app. Only the ready path also
              // calls Config.setLanguageCode.
              if (!PhoenixApplication.getInstance().isReady()) {
                applyLanguage((LocaleItem) item.value);
              } else {
                applyLanguageAndRestart((LocaleItem) item.value);
              }
            }
          }
        });
      }
    });
  }

  /**
   * Returns the index of the first option whose locale language equals BrowserVersion's current
   * language, or defaultIndex when the list is empty or nothing matches. The system entry sits at
   * index 0, so on a German device with German current, index 0 wins over the German row. Each
   * option value must be a LocaleItem, or the cast throws.
   */
  private int findSelectedIndex(List<ValueWithFlag> options, int defaultIndex) {
    if (CollectionUtils.isEmpty(options)) {
      return defaultIndex;
    }
    String currentLang = BrowserVersion.getCurrentLanguage();
    for (int i = 0; i < options.size(); i++) {
      LocaleItem item = (LocaleItem) options.get(i).value;
      if (TextUtils.equals(currentLang, item.getLocale().getLanguage())) {
        defaultIndex = i;
        break;
      }
    }
    return defaultIndex;
  }

  private void showConfirmDialog(final Context context,
      final DialogInterface.OnClickListener onConfirm) {
    // The positive button runs onConfirm before dismissing; the negative button only dismisses.
    new SimpleMaterialDesignDialog.Builder(context)
        .setMessage(R.string.bm)
        .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (onConfirm != null) {
              onConfirm.onClick(dialog, which);
            }
            dialog.dismiss();
          }
        })
        .setNegativeButton(R.string.c9, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show();
  }

  private List<ValueWithFlag> buildLanguageItems() {
    List<LocaleItem> localeItemList = new ArrayList();
    // The system entry comes first, built from the system-language label and getSystemLocale.
    localeItemList.add(new LocaleItem(systemLanguageName, getSystemLocale()));
    for (String code : languageCodes) {
      // Codes whose sample characters cannot be displayed are left out.
      if (isLocaleAllowed(code)) {
        Locale locale = new Locale(code);
        String displayName = getDisplayName(locale);
        LocaleItem item = new LocaleItem(displayName, locale);
        localeItemList.add(item);
      }
    }
    LocaleItem[] localeItems = new OptionListAdapter.LocaleItem[localeItemList
        .size()];
    for (int i = 0; i < localeItems.length; i++) {
      localeItems[i] = (LocaleItem) localeItemList.get(i);
    }
    // The first entry (system language) keeps its place.
    Arrays.sort(localeItems, 1, localeItems.length - 1);
    List<ValueWithFlag> result = new ArrayList(localeItems.length);
    LocaleItem[] items = localeItems;
    int count = items.length;
    for (int index = 0; index < count; index++) {
      LocaleItem localeItem = items[index];
      result.add(new ValueWithFlag(localeItem, false));
    }
    return result;
  }

  public static Locale getSystemLocale() {
    Locale systemLocale = Resources.getSystem().getConfiguration().locale;
    // E.g. a device set to "de" keeps its own locale, while a device set to "zh" is not in
    // languageCodes and gets English.
    return isSupportedLanguage(systemLocale.getLanguage()) ? systemLocale
        : defaultLocale;
  }

  /**
   * Only the first exclusion with a matching code is checked: "gu" is offered only if
   * BrowserVersion can display both of its sample characters, and every other code is allowed.
   */
  private static boolean isLocaleAllowed(String code) {
    for (String[] exclusion : localeExclusions) {
      if (exclusion[0].equals(code)) {
        return BrowserVersion.canDisplay(exclusion[1], exclusion[2]);
      }
    }
    return true;
  }

  private static boolean isSupportedLanguage(String lang) {
    if (TextUtils.isEmpty(lang)) {
      return false;
    }
    // Lowercased before matching, so "EN" counts as "en".
    String name = lang.toLowerCase();
    for (String l : languageCodes) {
      if (l.equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Upper-cases only the first character, e.g. "français" becomes "Français"; an empty string is
   * returned unchanged.
   */
  public static String capitalize(String string) {
    if (string.length() == 0) {
      return string;
    }
    char first = Character.toUpperCase(string.charAt(0));
    return first + string.substring(1);
  }

  public static String getDisplayName(Locale locale) {
    String languageTag = locale.toString();
    for (String[] languageName : languageNames) {
      if (TextUtils.equals(languageName[0], languageTag)) {
        return languageName[1];
      }
    }
    // The locale is also used as the display locale, so each language names itself, e.g. fr gives
    // "français", which is then capitalized.
    return capitalize(locale.getDisplayLanguage(locale));
  }

  private void applyLanguage(LocaleItem option) {
    // The option counts as the system entry when its tag equals the system-language label; this
    // flag is stored before the locale switch.
    if (option.getLanguageTag().equals(systemLanguageName)) {
      Config.setUseDefaultLanguage(true);
    } else {
      Config.setUseDefaultLanguage(false);
    }
    String language = option.getLocale().getLanguage();
    switchLocale(language);
  }

  private void applyLanguageAndRestart(LocaleItem option) {
    if (option.getLanguageTag().equals(systemLanguageName)) {
      Config.setUseDefaultLanguage(true);
    } else {
      Config.setUseDefaultLanguage(false);
    }
    String language = option.getLocale().getLanguage();
    switchLocale(language);
    Config.setLanguageCode(language);
  }

  private void switchLocale(String language) {
    // The language is set before the restart, so the app restarts with it.
    BrowserVersion.setLanguage(language);
    NavigationManager.restartAppToHome(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
