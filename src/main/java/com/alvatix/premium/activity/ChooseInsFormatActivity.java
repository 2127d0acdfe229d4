/*
 * Transparent host for a bottom-anchored AlvatixDialog that shows InsFormatDialogLayoutImpl for a
 * URL, a source string and a VideoInfo. The three values come from the saved state on recreation
 * and from the intent otherwise, under the same keys, and are saved again in onSaveInstanceState.
 * Closing goes through the dialog: finish dismisses it, and the dismiss callback clears the field
 * and calls finish again. That second call ends the activity without a transition animation.
 */
package com.alvatix.premium.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.dialog.layout.InsFormatDialogLayoutImpl;

import app.ads.ComponentLocator;
import app.ads.FormatPanelAnimator;

public class ChooseInsFormatActivity extends BaseDelegateActivity implements DialogInterface.OnDismissListener {

  private String insUrl;

  private String insFrom;

  private VideoInfo insVideoInfo;

  private InsFormatDialogLayoutImpl formatLayout;

  private AlvatixDialog formatDialog;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The locator's component must implement InsFormatInjector; otherwise this cast throws
    // ClassCastException.
    ChooseInsFormatActivity.InsFormatInjector injector = (ChooseInsFormatActivity.InsFormatInjector) ComponentLocator.getComponent(this);
    injector.inject(this);

    overridePendingTransition(0, 0);

    if (savedInstanceState != null) {
      insUrl = savedInstanceState.getString("key_ins_url");
      insFrom = savedInstanceState.getString("key_ins_from");
      insVideoInfo = savedInstanceState.getParcelable("key_ins_video_info");
    } else {
      Intent intent = getIntent();
      insUrl = intent.getStringExtra("key_ins_url");
      insFrom = intent.getStringExtra("key_ins_from");
      insVideoInfo = intent.getParcelableExtra("key_ins_video_info");
    }
    formatLayout = new InsFormatDialogLayoutImpl();
    formatLayout.setArguments(insUrl, insFrom, insVideoInfo);

    final View content = findViewById(android.R.id.content);
    // wait until all views are set before creating
    content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener removes itself so the dialog is created once, at the first draw after the
        // content view is laid out. Returning false skips that frame.
        content.getViewTreeObserver().removeOnPreDrawListener(this);
        formatDialog = showFormatDialog(ChooseInsFormatActivity.this, formatLayout, ChooseInsFormatActivity.this);
        return false;
      }
    });

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    state.putString("key_ins_url", insUrl);
    state.putString("key_ins_from", insFrom);
    state.putParcelable("key_ins_video_info", insVideoInfo);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent == null) {
      return;
    }
    String url = intent.getStringExtra("key_ins_url");
    String from = intent.getStringExtra("key_ins_from");
    // A repeat intent for the same URL and source keeps the open dialog.
    if (TextUtils.equals(url, insUrl) && TextUtils.equals(from, insFrom)) {
      return;
    }
    insUrl = url;
    insFrom = from;
    if (formatDialog != null) {
      // The old dialog is released before a new layout and dialog replace it. insVideoInfo is not
      // reread from the new intent, so the new layout gets the one already held.
      formatDialog.release();
    }
    formatLayout = new InsFormatDialogLayoutImpl();
    formatLayout.setArguments(insUrl, insFrom, insVideoInfo);
    formatDialog = showFormatDialog(this, formatLayout, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 2 matches ChooseDownloadPathActivity.start. A non-empty "intent_data_path"
    // result is passed to the layout's setFileName.
    if (requestCode == 2) {
      if (resultCode == Activity.RESULT_OK) {
        String downloadDirectory = data.getStringExtra("intent_data_path");
        if (!TextUtils.isEmpty(downloadDirectory)) {
          if (formatLayout != null) {
            formatLayout.setFileName(downloadDirectory);
          }
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    formatDialog = null;
    finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (formatDialog != null) {
      formatDialog.release();
      formatDialog = null;
    }
  }

  @Override
  public void finish() {
    // While the dialog is open, finishing only dismisses it. onDismiss then nulls formatDialog and
    // calls finish again, which takes the else branch. Back presses and touches outside the dialog
    // both end here.
    if (formatDialog != null) {
      formatDialog.dismiss();
    } else {
      overridePendingTransition(0, 0);
      super.finish();
    }
  }

  private static AlvatixDialog showFormatDialog(Context context, InsFormatDialogLayoutImpl layout, DialogInterface.OnDismissListener dismissListener) {
    AlvatixDialog dialog = new AlvatixDialog.Builder(context)
        .setTheme(R.style.lm)
        .setCancelable(true)
        .setCanceledOnTouchOutside(true)
        .setGravity(Gravity.BOTTOM)
        .setAnimator(new FormatPanelAnimator())
        .setView(layout)
        .setOnDismissListener(dismissListener)
        .setTag("Ins Format Dialog")
        .build();
    dialog.show();
    return dialog;
  }

  public static Intent createIntent(Context context, String insUrl, String insFrom, VideoInfo insVideoInfo, boolean insDownloadFromThirdApp) {
    Intent intent = new Intent(context, ChooseInsFormatActivity.class);
    // The setFlags call below keeps this NEW_TASK bit and adds clearing the task and excluding it
    // from recents.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Limiting the package makes the intent resolve only within this app.
    intent.setPackage(context.getPackageName());
    intent.setAction(Intent.ACTION_VIEW);
    intent.setFlags(intent.getFlags()
            | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    intent.putExtra("key_ins_url", insUrl);
    intent.putExtra("key_ins_from", insFrom);
    intent.putExtra("key_ins_video_info", insVideoInfo);
    intent.putExtra("download_from_third_app", insDownloadFromThirdApp);
    return intent;
  }

  @Override
  protected void initDelegate() {
  }

  /**
   * Implemented by the component that ComponentLocator returns for this activity. onCreate calls
   * inject before reading any state.
   */
  public static interface InsFormatInjector {

    void inject(ChooseInsFormatActivity chooseFormatActivity);
  }
}
