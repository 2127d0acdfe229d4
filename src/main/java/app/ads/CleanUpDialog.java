/*
 * Shows a low-storage prompt that sends the user to the clean-up settings, gated by stored
 * counters and timestamps so it does not reappear too often. show checks the activity and
 * fragment-manager state, asks CleanUpDialogPrefs whether the source (app start or download)
 * allows it, and passes that source as the fragment tag, which the overridden show copies into
 * from. Showing, tapping clean, and dismissing without tapping each report an analytics event.
 * Showing records the app-start time, and an unconfirmed dismissal counts as a cancel toward
 * suppression.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.SystemUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CleanUpDialog extends BaseDialogFragment {
  private String availableSpaceText;
  private DialogInterface.OnDismissListener dismissListener;
  private String from = "";
  private boolean confirmed = false;

  /**
   * Reads limits from the content-config preferences and keeps its own counters and timestamps in
   * a separate preferences file; app start and download use separate keys.
   */
  static class CleanUpDialogPrefs {
    private static boolean shouldShow(String from) {
      switch (from) {
        case "from_appStart":
          return shouldShowOnAppStart();
        case "from_download":
        // Any source other than app start, unknown ones included, uses the download keys and has
        // no daily limit.
        default:
          return !isSuppressed("key.first_disable_time_download",
              "key.no_enough_space_dialog_disable_days_download",
              "key.no_enough_space_dialog_max_cancel_num_download",
              "key.cancel_num_download") && hasLowSpace();
      }
    }

    // Suppressed while the user has cancelled too often within the disable window.
    private static boolean isSuppressed(String firstDisableTimeKey, String disableDaysKey, String maxCancelCountKey, String cancelCountKey) {
      long firstDisableTime = getDialogPrefs().getLong(firstDisableTimeKey, -1L);
      // No stored time (default -1) means no cancel since the last reset, so nothing is
      // suppressed.
      if (firstDisableTime > 0L) {
        long disableDays = (long) getContentPrefs().getInt(disableDaysKey, 10);
        long disableTimeMs = TimeUnit.DAYS.toMillis(disableDays);
        long now = System.currentTimeMillis();
        // Example with the defaults: first cancel on day 0, a 10-day window and a limit of 3; on
        // day 4 with 3 cancels the dialog stays hidden, with 2 it may show.
        if (now < firstDisableTime + disableTimeMs) {
          int maxCancelCount = getContentPrefs().getInt(maxCancelCountKey, 3);
          int cancelCount = getDialogPrefs().getInt(cancelCountKey, 0);
          return cancelCount >= maxCancelCount;
        } else {
          // Once the window has passed, the time and count are cleared so counting restarts at the
          // next cancel.
          getDialogPrefs().edit().remove(firstDisableTimeKey).remove(cancelCountKey).apply();
          return false;
        }
      } else {
        return false;
      }
    }

    private static boolean hasLowSpace() {
      int noEnoughSpaceDialogMinSpaceMb =
          getContentPrefs().getInt("key.no_enough_space_dialog_min_space_mb", 50);
      // The default of 50 MB gives 52,428,800 bytes; the dialog is wanted only when SystemUtil
      // reports that this much internal space is not available.
      long bytesRequired = mbToBytes(noEnoughSpaceDialogMinSpaceMb);
      boolean availableSpace = SystemUtil.checkAvailableInternalStorage(bytesRequired);
      return !availableSpace;
    }

    private static boolean shouldShowOnAppStart() {
      if (!getContentPrefs().getBoolean("key.no_enough_space_dialog_enable_on_app_start", true)) {
        return false;
      } else {
        long lastShowTimeOnAppStart = getDialogPrefs().getLong("key.last_show_time_on_app_start", -1L);
        long now = System.currentTimeMillis();
        long dayMs = TimeUnit.DAYS.toMillis(1L);
        // At most one app-start show per day; the default of -1 makes the difference huge on first
        // run, so that case passes.
        if (now - lastShowTimeOnAppStart < dayMs) {
          return false;
        } else {
          String firstDisableTimeKey = "key.first_disable_time_app_start";
          String disableDaysKey = "key.no_enough_space_dialog_disable_days_app_start";
          String maxCancelCountKey = "key.no_enough_space_dialog_max_cancel_num_app_start";
          String cancelCountKey = "key.cancel_num_app_start";
          return isSuppressed(firstDisableTimeKey, disableDaysKey, maxCancelCountKey, cancelCountKey)
              ? false
              : hasLowSpace();
        }
      }
    }

    /**
     * Only app start keeps a show time; download shows are limited by cancels alone.
     */
    private static void recordShownTime(String from) {
      if ("from_appStart".equals(from)) {
        getDialogPrefs().edit().putLong("key.last_show_time_on_app_start", System.currentTimeMillis()).apply();
      }

    }

    private static void recordCancel(String from) {
      switch (from) {
        case "from_appStart":
          recordCancelCount("key.cancel_num_app_start", "key.first_disable_time_app_start");
          break;
        case "from_download":
        default:
          recordCancelCount("key.cancel_num_download", "key.first_disable_time_download");
          break;
      }
    }

    /**
     * Counts every cancel but stamps the window start only on the first cancel since the last
     * reset, so the disable window runs from that first cancel.
     */
    private static void recordCancelCount(String cancelCountKey, String firstDisableTimeKey) {
      int cancelCount = getDialogPrefs().getInt(cancelCountKey, 0);
      getDialogPrefs().edit().putInt(cancelCountKey, cancelCount + 1).apply();
      long firstDisableTime = getDialogPrefs().getLong(firstDisableTimeKey, -1L);
      if (firstDisableTime <= 0L) {
        getDialogPrefs().edit().putLong(firstDisableTimeKey, System.currentTimeMillis()).apply();
      }

    }

    static void markShown(String from) {
      recordShownTime(from);
    }

    private static SharedPreferences getContentPrefs() {
      return PhoenixApplication.getAppContext().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDialogPrefs() {
      return PhoenixApplication.getAppContext().getSharedPreferences("sp_no_enough_space_dialog", Context.MODE_PRIVATE);
    }

    private static long mbToBytes(int mb) {
      return (long) mb * 1024L * 1024L;
    }
  }

  public static boolean show(AppCompatActivity activity, String from) {
    if(!SystemUtil.isActivityValid(activity)) return false;
    if(!CleanUpDialog.CleanUpDialogPrefs.shouldShow(from)) return false;
    FragmentManager fm = activity.getSupportFragmentManager();
    // Committing a fragment after the manager has saved its state throws IllegalStateException, so
    // a destroyed or saved manager returns false without trying.
    if(fm != null && !fm.isDestroyed() && !fm.isStateSaved()) {
      try {
        CleanUpDialog dialog = new CleanUpDialog();
        dialog.show(fm, from);
        return true;
      } catch (IllegalStateException e) {
        // A failure still returns false, meaning nothing was shown.
        ProductionEnv.throwExceptForDebugging(e);
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fh, container);
    // requestWindowFeature must be called before the dialog's content is added, so it comes ahead
    // of the view setup.
    getDialog().requestWindowFeature(1);
    this.initViews(contentView);
    return contentView;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // The tag carries the source string; it is stored before super.show so the report and counters
    // in onShown use it.
    this.from = tag;
    super.show(manager, tag);
    this.onShown();
  }

  private void initViews(View contentView) {
    View cleanBtn = contentView.findViewById(R.id.cm);
    cleanBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NavigationManager.openCleanSettings(v.getContext());
        // Set before dismissing so onDismiss does not count this tap as a cancel.
        confirmed = true;
        reportEnterCleanUp();
        dismissSafely();
      }
    });
    this.showAvailableSpace(contentView);
  }

  private void showAvailableSpace(View contentView) {
    long availableBytes = SystemUtil.getAvailableInternalStorage();
    // Bytes become mebibytes, e.g. 36,700,160 bytes gives "35.00MB"; Locale.US keeps the decimal
    // point the same on every device language.
    float availableMb = (float) availableBytes / 1048576.0F;
    availableSpaceText = String.format(Locale.US, "%.2fMB", availableMb);
    TextView titleText = (TextView) contentView.findViewById(butterknife.R.id.title);
    String message = getString(R.string.j9, availableSpaceText);
    // The colour span is applied only when the size text is found after the start of the message;
    // if indexOf returns -1 or 0, the plain message is shown.
    int spanStart = message.indexOf(availableSpaceText);
    int spanEnd = spanStart + availableSpaceText.length();
    if (spanStart > 0 && spanEnd <= message.length()) {
      SpannableString ss = new SpannableString(message);
      ss.setSpan(new ForegroundColorSpan(-65536), spanStart, spanEnd, 33);
      titleText.setText(ss);
    } else {
      titleText.setText(message);
    }

  }

  /**
   * Any Throwable from dismiss is caught here and handed to ProductionEnv.throwExceptForDebugging.
   */
  private void dismissSafely() {
    try {
      this.dismiss();
    } catch (Throwable e) {
      ProductionEnv.throwExceptForDebugging(e);
    }

  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Every dismissal that did not come from the clean button, such as back or an outside touch,
    // reports a close and adds a cancel for this source.
    if (!confirmed) {
      onDismissedOutside();
    }

    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }

  }

  private void onShown() {
    this.reportClickEvent("show_clean_up_dialog");
    CleanUpDialog.CleanUpDialogPrefs.markShown(from);
  }

  private void reportEnterCleanUp() {
    reportClickEvent("enter_clean_up_from_dialog");
  }

  private void onDismissedOutside() {
    reportClickEvent("close_clean_up_dialog_outside");
    CleanUpDialog.CleanUpDialogPrefs.recordCancel(from);
  }

  /**
   * All events share one name and action; position_source tells them apart and status carries the
   * formatted free space.
   */
  private void reportClickEvent(String positionSource) {
    (new ReportPropertyBuilder())
        .setEventName("Click")
        .setAction("clean_up_button")
        .setProperty("from", from)
        .setProperty("position_source", positionSource)
        .setProperty("status", availableSpaceText)
        .reportEvent();
  }
}
