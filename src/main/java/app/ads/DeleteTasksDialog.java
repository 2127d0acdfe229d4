/*
 * Asks whether to delete a video's file or only its record, then deletes either one local file or
 * a list of local videos plus download tasks. The base class builds the views; this class's own
 * initViews, called after super, sets the plural texts from the item count and preselects the last
 * saved choice. On confirm it saves the choice, deletes every file and task, shows a toast and
 * sends event 1061 on the shared RxBus.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.RxBus;

import java.util.List;

public class DeleteTasksDialog extends BaseOptionDialog {
  private Context dialogContext;
  private String filePath;
  private List<LocalVideoAlbumInfo> localVideos;
  private List<TaskInfo> tasks;

  public DeleteTasksDialog(Context context, String localFilePath) {
    super(context);
    dialogContext = context;
    filePath = localFilePath;
    initViews();
  }

  public DeleteTasksDialog(
      Context context, List<LocalVideoAlbumInfo> localVideos, List<TaskInfo> tasks) {
    super(context);
    this.dialogContext = context;
    this.localVideos = localVideos;
    this.tasks = tasks;
    initViews();
  }

  public DeleteTasksDialog setCloseOnStop(boolean closeOnStop) {
    if (dialog != null) {
      dialog.setNeedCloseOnStop(closeOnStop);
    }
    return this;
  }

  private void initViews() {
    // Count example: 2 local videos and 3 tasks give 5; the single-path constructor gives 1, and
    // an empty video list also keeps the base of 1.
    int deleteCount = 1;
    if (localVideos != null && !localVideos.isEmpty()) {
      deleteCount = localVideos.size();
    }
    if (tasks != null && tasks.size() > 0) {
      deleteCount = deleteCount + tasks.size();
    }

    titleText.setText(dialogContext.getResources().getQuantityString(R.plurals.l, deleteCount));
    messageText.setText(dialogContext.getResources().getQuantityString(R.plurals.k, deleteCount));
    firstLabel.setText(dialogContext.getString(R.string.ib));
    secondLabel.setText(dialogContext.getString(R.string.ih));
    confirmButton.setText(dialogContext.getString(R.string.i9));

    String initRadio = Config.getDeleteVideoChoice();
    // Any other stored value keeps the base default, with the file option selected.
    if (initRadio.equals("file")) {
      fileOption.setChecked(true);
      infoOption.setChecked(false);
    } else if (initRadio.equals("info")) {
      fileOption.setChecked(false);
      infoOption.setChecked(true);
    }
  }

  @Override
  protected boolean onOptionClick(View view) {
    int id = view.getId();
    // Cancel, and any id other than confirm, just close the dialog.
    if (id == R.id.qq) {
      return true;
    } else if (id != R.id.t5) {
      return true;
    } else {
      // deleteInfo is true when the info option is checked; the choice is saved to preselect the
      // next dialog.
      boolean deleteInfo = !fileOption.isChecked();
      Config.setDeleteVideoChoice(deleteInfo ? "info" : "file");
      // A null list means the single-path constructor was used.
      if (localVideos == null) {
        MediaManager.deleteFile(filePath, deleteInfo);
      } else {
        for (LocalVideoAlbumInfo item : localVideos) {
          MediaManager.deleteFile(item.getFilePath(), deleteInfo);
        }
      }

      if (tasks != null && tasks.size() > 0) {
        for (TaskInfo task : tasks) {
          TaskDeleter.delete(task);
          // Each task is deleted and then marked DELETED by its id.
          TaskStatusUpdater.updateStatus(task.id, TaskInfo.TaskStatus.DELETED);
        }
      }
      Toast.makeText(dialogContext, R.string.a8t, Toast.LENGTH_SHORT).show();
      RxBus.getInstance().send(new RxBus.Event(1061));
      return true;
    }
  }
}
