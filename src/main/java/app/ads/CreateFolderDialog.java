/*
 * Shows a dialog that creates one subfolder, named by the user, under a fixed parent directory.
 * The listener is called only after the folder is actually created.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.base.utils.SystemUtil;

import java.io.File;

public class CreateFolderDialog  {

  private Dialog dialog;
  private Activity activity;
  private String parentDir;

  public CreateFolderDialog(final Activity activityArgs, String parentDirArgs, final OnFolderCreatedListener listener) {
    activity = activityArgs;
    parentDir = parentDirArgs;
    dialog = new Dialog(activityArgs, R.style.sb);
    dialog.setContentView(R.layout.et);

    Button confirmBtn = (Button) dialog.findViewById(R.id.rs);
    Button cancelBtn = (Button) dialog.findViewById(R.id.cx);
    final EditText nameEt = (EditText) dialog.findViewById(R.id.ip);

    // An empty name, an existing path or a failed mkdir each show a toast and leave the dialog
    // open. mkdir creates a single level, so it fails when intermediate directories are missing.
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String name = nameEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
          Toast.makeText(activityArgs, activityArgs.getText(R.string.a7a), Toast.LENGTH_LONG).show();
          return;
        }
        File folder = new File(FileNameUtil.joinPath(parentDir, name));
        if (folder.exists()) {
          Toast.makeText(activityArgs, activityArgs.getText(R.string.a77), Toast.LENGTH_LONG).show();
          return;
        }
        boolean success = folder.mkdir();
        if (success) {
          dialog.dismiss();
          listener.onFolderCreated();
        } else {
          Toast.makeText(activityArgs, activityArgs.getText(R.string.a71), Toast.LENGTH_LONG).show();
        }
      }
    });
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    // Asks for the soft keyboard to show, so typing can begin at once.
    dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  public void show() {
    // Skipped when the activity is no longer valid.
    if (SystemUtil.isActivityValid(activity)) {
      dialog.show();
    }
  }
  public interface OnFolderCreatedListener {
    void onFolderCreated();
  }

}
