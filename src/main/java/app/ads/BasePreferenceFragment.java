/*
 * Subclasses inflate their preference XML through addPreferencesFromResource, which first points
 * the PreferenceManager at the generic config file, so every inflated preference reads and writes
 * that file rather than the default one.
 */
package app.ads;

import androidx.preference.PreferenceFragmentCompat;

import com.brarofen.base.config.OverridableConfig;

/**
 * Preference list whose preferences keep their values in the generic config preferences, the
 * file Config and LayoutUtil read: a check box shows the stored switch and writes it under its key.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

  @Override
  public void addPreferencesFromResource(int preferencesResId) {
    // Set before inflating: each preference reads its stored value when it joins the screen.
    getPreferenceManager().setSharedPreferencesName(OverridableConfig.GENERIC_CONFIG_PREFERENCE_NAME);
    super.addPreferencesFromResource(preferencesResId);
  }
}
