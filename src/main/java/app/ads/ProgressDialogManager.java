/*
 * Keeps at most one loading dialog in a static field; show, dismiss and the dismiss listener all
 * synchronize on the class, so they work on one consistent reference.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.brarofen.base.utils.SystemUtil;

public class ProgressDialogManager {
  /**
   * Built from the context of the first valid show; later shows reuse it until it is cleared.
   */
  private static Dialog loadingDialog;

  public static synchronized void show(
      Context context,
      String message,
      final DialogInterface.OnCancelListener onCancelListener,
      boolean cancelable) {
    if (SystemUtil.isActivityValid(context)) {
      if (loadingDialog == null) {
        Dialog amazingDialog = new Dialog(context, R.style.ln);
        loadingDialog = amazingDialog;
        amazingDialog.setCancelable(cancelable);
        // Clearing the field when this dialog is dismissed and not shown again lets the next show
        // build a fresh dialog.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            synchronized (ProgressDialogManager.class) {
              // The identity check ignores a late callback from an older dialog after dismiss()
              // has nulled or replaced the field.
              if (ProgressDialogManager.loadingDialog == dialog && !((Dialog) dialog).isShowing()) {
                ProgressDialogManager.loadingDialog = null;
              }
            }
          }
        });
        if (onCancelListener != null) {
          loadingDialog.setOnCancelListener(onCancelListener);
        }
        loadingDialog.setContentView(R.layout.ir);
        ((TextView) loadingDialog.findViewById(butterknife.R.id.title)).setText(message);
      } else {
        // An existing dialog is dismissed and shown again; the message, cancel listener and
        // cancelable flag passed on this call are not applied to it.
        try {
          // Dismissing a dialog whose window is no longer attached throws
          // IllegalArgumentException, which is logged and ignored.
          loadingDialog.dismiss();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
      loadingDialog.show();
    }
  }

  public static synchronized void dismiss() {
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      // Cleared directly, so the next show builds a new dialog with its own message and listener.
      loadingDialog = null;
    }
  }
}
