/*
 * Static helpers. Toasts use the application context, so they can be shown without an activity,
 * while dialogs use the context the caller passes.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.SystemUtil;
import com.google.android.material.tabs.TabLayout;

/**
 * Small view helpers: inflating layouts, toasts, and plain dialogs that show a layout.
 */
public class ViewInflater {

  /**
   * Inflates with the parent's layout params, without attaching to it.
   */
  public static View inflate(ViewGroup parent, int layoutRes) {
    // attachToRoot is false: the parent supplies layout params, but the caller adds the view
    // itself, as RecyclerView and list adapters require.
    return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
  }

  public static View inflate(Context context, int layoutRes) {
    // With no parent, the root element's layout_ attributes are ignored, so the caller has to set
    // layout params itself.
    return LayoutInflater.from(context).inflate(layoutRes, null);
  }

  public static void showToast(int textRes, int duration) {
    // Resolves the string first; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
    showToast(PhoenixApplication.getAppContext().getString(textRes), duration);
  }

  public static void showToast(CharSequence text, int duration) {
    Toast.makeText(PhoenixApplication.getAppContext(), text, duration).show();
  }

  /**
   * Shows the layout in a dialog without a title. The dialog can be cancelled only when a cancel
   * listener is given.
   */
  public static Dialog showDialog(Context context, int layoutRes, DialogInterface.OnCancelListener cancelListener) {
    Dialog dialog = new Dialog(context);
    // requestWindowFeature has to come before setContentView, which is why the order is fixed.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layoutRes);
    // A null listener makes the dialog non-cancelable, so the back key and outside touches do
    // nothing.
    dialog.setCancelable(cancelListener != null);
    dialog.setOnCancelListener(cancelListener);
    dialog.show();
    return dialog;
  }

  /**
   * Dismisses the dialog while its activity is still alive and it is showing.
   */
  public static void dismissDialog(Activity activity, Dialog dialog) {
    // dismiss is skipped for a null or hidden dialog, and when SystemUtil reports that the
    // activity is not valid.
    if (dialog != null && dialog.isShowing() && SystemUtil.isActivityValid(activity)) {
      dialog.dismiss();
    }
  }

  /**
   * The view of the tab at index, or null when there is no such tab.
   */
  public static View getTabView(TabLayout tabLayout, int index) {
    // A null layout and an index out of range both give null, since getTabAt returns null for a
    // missing tab.
    TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(index);
    return tab == null ? null : tab.view;
  }
}
