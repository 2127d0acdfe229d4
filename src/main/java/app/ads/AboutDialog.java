/*
 * Reads versionName from the app's own package info and shows it under the app name, with a single
 * OK button. Touching outside the dialog dismisses it only if the constructor flag says so.
 */
package app.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarofen.base.view.SimpleMaterialDesignDialog;
import com.mobiu.browser.R;

/**
 * The app's name and installed version, with an OK button.
 */
public class AboutDialog {
  private final Activity activity;
  private final boolean canceledOnTouchOutside;

  public AboutDialog(Activity activity, boolean canceledOnTouchOutside) {
    this.activity = activity;
    this.canceledOnTouchOutside = canceledOnTouchOutside;
  }

  public void show() {
    // The version stays empty if the lookup fails. versionName itself may be null, and then the
    // formatted message shows that null.
    String version = "";
    try {
      PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Our own package is always there.
    }
    SimpleMaterialDesignDialog dialog = new SimpleMaterialDesignDialog.Builder(activity)
        .setTitle(R.string.app_name)
        .setMessage(activity.getString(R.string.about_version, version))
        .setPositiveButton(R.string.u7, null)
        .create();
    // This is applied after create(), because the builder does not take the flag.
    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    dialog.show();
  }
}
