/*
 * Keeps the shown ProgressDialog in a static field; showDialog always dismisses the previous one
 * first, even when the new activity is gone.
 */
package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Shows one waiting dialog at a time; a new one replaces the one shown.
 */
public final class DialogHelper {
    private static ProgressDialog dialog;

    private DialogHelper() {
    }

    public static void showDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        dismissDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            ProgressDialog shown = dialog;
            // The field is cleared before dismiss, so a dismiss listener that calls dismissDialog
            // again finds nothing to close.
            dialog = null;
            if (shown.isShowing()) {
                shown.dismiss();
            }
        }
    }
}
