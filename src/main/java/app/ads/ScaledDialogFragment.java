/*
 * Dialog fragment that drops the window title and sizes its window to 90% of the screen width on
 * each start. It only shows itself while the fragment manager can still accept a transaction.
 * Dismissal reaches an optional listener after the base handling. Page show and hide post event
 * codes 1066 and 1067 on the RxBus.
 */
package app.ads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brarofen.base.utils.RxBus;

public class ScaledDialogFragment extends BaseDialogFragment {
    /**
     * Null means no one is told of the dismissal.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window features must be requested before the dialog's content is set, so this
            // happens before the view is built.
            dialog.requestWindowFeature(1);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stays all zero if the activity, the window manager or the display is missing.
            DisplayMetrics metrics = new DisplayMetrics();

            FragmentActivity activity = getActivity();
            if (activity != null) {
                WindowManager wm = activity.getWindowManager();
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (display != null) {
                        display.getMetrics(metrics);
                    }
                }
            }

            // Example: a 1080 px wide screen gives (int)(1080 * 0.9) = 972 px, and the height
            // wraps the content.
            Window window = dialog.getWindow();
            // Set the width of the dialog proportional to 90% of the screen width
            window.setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showSafely(FragmentManager fragmentManager, String tag) {
        // Showing a dialog after the state is saved, or after the manager is destroyed, would make
        // the fragment transaction fail, so the call is silently skipped.
        if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            show(fragmentManager, tag);
        }
    }


    public void show(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        // Uses the class's simple name as the tag, so each subclass gets its own tag.
        String simpleName = this.getClass().getSimpleName();
        showSafely(fragmentManager, simpleName);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        DialogInterface.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        RxBus.getInstance().send(1066);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        RxBus.getInstance().send(1067);
    }


}
