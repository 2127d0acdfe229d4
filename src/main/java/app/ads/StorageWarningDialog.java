/*
 * Confirms a chosen download directory and finishes the activity with it. If the path is
 * unwritable or on rejected removable storage, the dialog shows a scrolling warning that must be
 * read to its end before confirming. finishWithPath can save the path as the default download root
 * and returns it as a result only when a calling activity waits for one.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.download.utils.StorageUtil;

import java.io.File;

public class StorageWarningDialog {

  private final int mode;
  private Activity activity;
  private Dialog dialog;
  private CheckBox rememberCheckBox;

  public StorageWarningDialog(final Activity activityArg, final String pathArg, boolean checkStatusArg) {
    mode = 1;

    activity = activityArg;
    dialog = new Dialog(activityArg, R.style.sb);
    dialog.setContentView(R.layout.eh);

    TextView tip = (TextView) dialog.findViewById(R.id.s3);
    final Button confirmBtn = (Button) dialog.findViewById(R.id.vq);
    Button dismissBtn = (Button) dialog.findViewById(R.id.cx);
    rememberCheckBox = (CheckBox) dialog.findViewById(R.id.dl);

    // The remember box is hidden when no calling activity waits for a result: the pick can then
    // only become the download folder.
    if (isTopLevel(activityArg)) {
      rememberCheckBox.setVisibility(View.GONE);
      rememberCheckBox.setChecked(true);
    } else {
      rememberCheckBox.setVisibility(View.VISIBLE);
      rememberCheckBox.setChecked(checkStatusArg);
    }

    Drawable drawable = ContextCompat.getDrawable(activityArg, R.drawable.h2);
    tip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    tip.setText(pathArg);


    // Warning state: red title, scrollable warning text, and a confirm button that first scrolls
    // the text instead of confirming.
    if (isStorageUnavailable(activityArg, pathArg)) {
      TextView title = (TextView) dialog.findViewById(butterknife.R.id.title);
      title.setText(R.string.k5);
      title.setTextColor(Color.RED);
      final TextView storageInvalidTip = (TextView) dialog.findViewById(R.id.ph);
      storageInvalidTip.setTextColor(ResourcesCompat.getColor(confirmBtn.getResources(), R.color.it, null));
      storageInvalidTip.setMovementMethod(new ScrollingMovementMethod());
      storageInvalidTip.setText(R.string.k4);

      confirmBtn.setText(activityArg.getText(R.string.xi).toString().toUpperCase());
      confirmBtn.setTextColor(ResourcesCompat.getColor(confirmBtn.getResources(), R.color.it, null));
      confirmBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // While ViewUtil.canScroll(…, 1) holds, each tap scrolls one view height minus one line,
          // keeping the previous last line in view. Reaching the end turns the button into a
          // normal confirm; if no further scrolling is possible when tapped, the tap confirms
          // directly.
          if (ViewUtil.canScroll(storageInvalidTip, 1)) {
            storageInvalidTip.scrollBy(
                0, storageInvalidTip.getMeasuredHeight() - storageInvalidTip.getLineHeight());
            if (!ViewUtil.canScroll(storageInvalidTip, 1)) {
              enableConfirmButton(activityArg, pathArg, confirmBtn);
            }
          } else {
            dialog.dismiss();
            finishWithPath(pathArg, activityArg, rememberCheckBox.isChecked());
          }
        }
      });
      storageInvalidTip.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          int curScrollHeight = storageInvalidTip.getScrollY();
          // Content height minus view height. Example: 20 lines of 40 px plus 16 px top and 16 px
          // bottom padding in a 400 px view gives 432, so confirm is enabled once scrollY reaches
          // 432. Returning false lets the touch still scroll the text.
          int totalScrollHeight = storageInvalidTip.getLineHeight() * storageInvalidTip.getLineCount()
              + storageInvalidTip.getPaddingTop() + storageInvalidTip.getPaddingBottom()
              - storageInvalidTip.getHeight();

          if (totalScrollHeight <= curScrollHeight) {
            enableConfirmButton(activityArg, pathArg, confirmBtn);
          }
          return false;
        }
      });

    } else {
      bindConfirmClick(activityArg, pathArg, confirmBtn);
    }
    dismissBtn.setText(activityArg.getText(R.string.c9).toString().toUpperCase());
    dismissBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }

  private boolean isStorageUnavailable(Activity activity, String dir) {
    // Unavailable when not writable, or when removable storage is being checked and the path lies
    // on removable storage.
    return StorageUtil.isNotWritable(activity, dir) ||
        (StorageStateChecker.isRemovableCheckNeeded() && SystemUtil.isExternalStorageRemovable(new File(dir)));
  }

  /**
   * Rebinding the click replaces the scroll-first handler with the plain confirm.
   */
  private void enableConfirmButton(final Activity activity, final String pathArg, final Button confirmBtn) {
    confirmBtn.setText(R.string.zk);
    confirmBtn.setEnabled(true);
    confirmBtn.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.b6, null));
    bindConfirmClick(activity, pathArg, confirmBtn);
  }

  private void bindConfirmClick(final Activity activityArgs, final String pathArg, final Button confirmBtn) {
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        finishWithPath(pathArg, activityArgs, rememberCheckBox.isChecked());
      }
    });
  }

  /**
   * With remember set, the path becomes the download root, is marked as a user change, and RxBus
   * event 1010 is sent. A result intent is set only when a caller waits, and the activity then
   * finishes either way.
   */
  private static void finishWithPath(String path, Activity activity, boolean rememberChoiceArg) {
    if (!SystemUtil.isActivityValid(activity)) {
      return;
    }
    final boolean result = !isTopLevel(activity);
    if (rememberChoiceArg) {
      Config.setDownloadRootDir(path);
      Config.setUserChangedDownloadDir(true);
      RxBus.getInstance().send(new RxBus.Event(1010));
    }
    if (result) {
      Intent intent = new Intent();
      intent.putExtra("intent_data_path", path);
      activity.setResult(Activity.RESULT_OK, intent);
    }
    activity.finish();
  }

  private static boolean isTopLevel(Activity activity) {
    // True only for a valid activity that was not started for a result.
    return SystemUtil.isActivityValid(activity) && activity.getCallingActivity() == null;
  }


  public void show() {
    if (SystemUtil.isActivityValid(activity)) {
      dialog.show();
    }
  }
}
