/*
 * Tells the user about a download's storage situation and prefers the clean-up dialog when space
 * is short. With too little space and an AppCompatActivity context, CleanUpDialog is tried first
 * with the download source, and if it shows, nothing else happens. Otherwise a simple dialog
 * explains the state, and its positive button opens the download-path chooser only when space was
 * available.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

public class LowStorageDialogHelper {
  public static void showLowStorageDialog(final Context context, String from, long fileSize) {
    final boolean available = StorageManager.getInstance().isStorageAvailable(fileSize);
    if (context != null) {
      if (!available) {
        Activity activity = SystemUtil.getActivityFromContext(context);
        if ((activity instanceof AppCompatActivity)
            && CleanUpDialog.show((AppCompatActivity) activity, "from_download")) {
          return;
        }
      }

      SimpleMaterialDesignDialog.Builder builder =
          new SimpleMaterialDesignDialog.Builder(context)
              .setMessage(available ? R.string.th : R.string.te)
              .setTitle(R.string.k3);
      builder.setPositiveButton(
          R.string.u7,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (available) {
                Intent intent = new Intent(context, ChooseDownloadPathActivity.class);
                NavigationManager.safeStartActivity(context, intent);
              }
            }
          });
      builder.show();
    }

    recordStorageCheck(from, fileSize);
  }

  private static void recordStorageCheck(String from, long fileSize) {
  }
}
