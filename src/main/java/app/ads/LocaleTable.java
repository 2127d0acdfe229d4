/*
 * A fixed table of selectable content locations, with a lookup from a country code to its
 * localized name.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.premium.app.PhoenixApplication;
import com.mobiu.browser.R;

/**
 * The content locations a user can pick: each row holds the two-letter country code and the
 * string resource of its name. Rows are in name order.
 */
public final class LocaleTable {
  /**
   * Each row is {String code, Integer string resource}; displayNameOf casts the cells to these
   * types, so a row of another shape fails there with ClassCastException.
   */
  public static final Object[][] LOCALES = {
      {"AR", R.string.location_ar},
      {"BR", R.string.location_br},
      {"EG", R.string.location_eg},
      {"FR", R.string.location_fr},
      {"DE", R.string.location_de},
      {"IN", R.string.location_in},
      {"ID", R.string.location_id},
      {"MX", R.string.location_mx},
      {"NG", R.string.location_ng},
      {"PK", R.string.location_pk},
      {"PH", R.string.location_ph},
      {"RU", R.string.location_ru},
      {"SA", R.string.location_sa},
      {"TH", R.string.location_th},
      {"TR", R.string.location_tr},
      {"GB", R.string.location_gb},
      {"US", R.string.location_us},
      {"VN", R.string.location_vn},
  };

  private LocaleTable() {
  }

  /**
   * The name of the location with this code; a code that no row has is returned as it is.
   */
  public static String displayNameOf(String code) {
    // Linear scan; TextUtils.equals matches a null code to no row, so null comes back as null. For
    // "DE" it returns the app's text for location_de in the current locale.
    for (Object[] row : LOCALES) {
      if (TextUtils.equals((String) row[0], code)) {
        return PhoenixApplication.getAppContext().getString((Integer) row[1]);
      }
    }
    return code;
  }
}
