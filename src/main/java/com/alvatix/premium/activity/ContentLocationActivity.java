package com.alvatix.premium.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.Analytics;
import app.ads.LocaleTable;
import app.ads.OptionListAdapter;
import app.ads.ValueWithFlag;

public class ContentLocationActivity extends BaseDelegateActivity {

  private ListView listView;
  /**
   * Rows shown in the list; each value is a LocaleItem, and a row's flag is true when its code
   * equals the stored location code.
   */
  private List<ValueWithFlag> localeItems;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.i9);

    listView = (ListView) findViewById(R.id.mv);

    // An incoming locale link is applied before the list is built, and applying it restarts the
    // app to home.
    handleIntent(getIntent());

    loadLocaleItems();
    setupList();
  }

  private void loadLocaleItems() {
    localeItems = createLocaleItems();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    handleIntent(getIntent());
  }

  private void handleIntent(Intent intent) {
    // process locale:// scheme
    if (intent == null || intent.getData() == null) {
      return;
    }
    Uri data = intent.getData();
    if (!TextUtils.equals(data.getScheme(), "locale")) {
      return;
    }
    String languageTag = data.getAuthority();
    if (TextUtils.isEmpty(languageTag) || languageTag.length() != 2) {
      return;
    }

    applyLocale(languageTag.toUpperCase());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.zq);
    }
    return true;
  }

  private void setupList() {
    OptionListAdapter adapter = new OptionListAdapter(1,
        localeItems, null);
    // The first flagged row is scrolled into view.
    int selectedIndex = findSelectedIndex(localeItems);

    listView.setAdapter(adapter);
    listView.setSelection(selectedIndex);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(final AdapterView<?> parent, View view,
          final int position, long id) {
        ValueWithFlag item = (ValueWithFlag) parent.getAdapter().getItem(position);
        // Tapping the row that is already current does nothing and shows no dialog.
        if (item.flag) {
          return;
        }
        showConfirmDialog(parent.getContext(), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Every flag is cleared first so that only the tapped row ends up flagged; null
            // entries are skipped.
            for (ValueWithFlag valueWithFlag : localeItems) {
              if (valueWithFlag != null && valueWithFlag.flag) {
                valueWithFlag.flag = false;
              }
            }

            ValueWithFlag item = (ValueWithFlag) parent.getAdapter().getItem(position);
            item.flag = true;

            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();

            // Only LocaleItem values carry a language tag; any other value keeps the new flag but
            // saves nothing and does not restart.
            Object value = item.value;
            if (value instanceof OptionListAdapter.LocaleItem) {
              applyLocale(((OptionListAdapter.LocaleItem) value).getLanguageTag());
            }
          }
        });
      }
    });
  }

  /**
   * Returns the position of the first flagged row, counting null and unflagged rows before it; for
   * flags false, false, true it returns 2. A null list or one with no flag gives 0, the top of the
   * list.
   */
  private int findSelectedIndex(List<ValueWithFlag> list) {
    if (list != null) {
      int index = 0;
      for (ValueWithFlag valueWithFlag : list) {
        if (valueWithFlag == null || !valueWithFlag.flag) {
          index++;
          continue;
        }
        return index;
      }
    }

    return 0;
  }

  /**
   * The positive button runs onConfirm, if one is given, before dismissing; the negative button
   * only dismisses, so nothing changes.
   */
  private void showConfirmDialog(Context context, final DialogInterface.OnClickListener onConfirm) {
    new SimpleMaterialDesignDialog.Builder(context).setMessage(R.string.bn)
        .setPositiveButton(R.string.u7,
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                  onConfirm.onClick(dialog, which);
                }
                dialog.dismiss();
              }
            })
        .setNegativeButton(R.string.c9,
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .show();
  }

  /**
   * The code is stored in Config before the restart is requested.
   */
  private void applyLocale(String languageTag) {
    saveLocale(languageTag);
    NavigationManager.restartAppToHome(getApplicationContext());
  }

  /**
   * Static, so it needs no activity instance; it records the code in Config and then tells
   * Analytics that the location changed.
   */
  public static void saveLocale(String languageTag) {
    Config.setLocationCode(languageTag);
    Analytics.getInstance().onLocationChanged();
  }

  private List<ValueWithFlag> createLocaleItems() {
    // Each LocaleTable.LOCALES row holds the code at index 0 and a string resource id for its
    // display name at index 1.
    int size = LocaleTable.LOCALES.length;
    OptionListAdapter.LocaleItem[] localeItems =
        new OptionListAdapter.LocaleItem[size];
    Object[] locale;
    for (int i = 0; i < size; i++) {
      locale = LocaleTable.LOCALES[i];
      localeItems[i] =
          new OptionListAdapter.LocaleItem(getString((Integer) locale[1]), (String) locale[0]);
    }
    // Sorts only indices 1 through length - 2 by natural order, so the first and last entries keep
    // their table positions; with five entries, indices 1 to 3 are reordered.
    Arrays.sort(localeItems, 1, localeItems.length - 1);

    List<ValueWithFlag> items = new ArrayList<>(localeItems.length);
    String displayLanguageTag = Config.getLocationCode();
    for (OptionListAdapter.LocaleItem item : localeItems) {
      // A row is flagged when its code equals the stored location code exactly, case included.
      items.add(new ValueWithFlag(item,
          TextUtils.equals(displayLanguageTag, item.getLanguageTag())));
    }

    return items;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
