/*
 * setLanguage changes state for the whole process, and getCurrentLanguage reads it back from the
 * same resources. canDisplay is a separate check, made against the fonts.
 */
package app.ads;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;

import com.alvatix.premium.app.PhoenixApplication;

import java.util.Locale;

/**
 * The app's display language: switching it sets the default locale and the locale of the app's
 * resources, so screens created afterwards show their text in that language.
 */
public final class BrowserVersion {
  private BrowserVersion() {
  }

  public static void setLanguage(String language) {
    Locale locale = new Locale(language);
    // Locale.setDefault covers formatting and any code that reads the default locale; the
    // resources need their own update below.
    Locale.setDefault(locale);
    Resources resources = PhoenixApplication.getAppContext().getResources();
    // This copies the current configuration, so only the locale changes and everything else stays
    // as it was.
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.setLocale(locale);
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }

  /**
   * The language code (such as "en") the app's resources use now.
   */
  public static String getCurrentLanguage() {
    return PhoenixApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
  }

  /**
   * True when the fonts have a glyph for every given character, so text in its script shows.
   */
  public static boolean canDisplay(String... characters) {
    // A plain Paint uses the default typeface; when no characters are given, the answer is true.
    Paint paint = new Paint();
    for (String character : characters) {
      if (!paint.hasGlyph(character)) {
        return false;
      }
    }
    return true;
  }
}
