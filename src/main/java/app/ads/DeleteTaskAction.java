/*
 * Card action that asks for confirmation before deleting a download task. The positive button
 * deletes the task and then sets the status of its id to DELETED. The negative button only closes
 * the dialog.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;

import com.mobiu.browser.R;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

public class DeleteTaskAction implements CardAction {
    private TaskInfo task;
    private Context context;

    public DeleteTaskAction(TaskInfo task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void execute() {
        new SimpleMaterialDesignDialog.Builder(context).setTitle(R.string.i_).setMessage(R.string.ig).setPositiveButton(R.string.i9, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskDeleter.delete(task);
                TaskStatusUpdater.updateStatus(task.id, TaskInfo.TaskStatus.DELETED);
            }
        }).setNegativeButton(R.string.c9, null).show();
    }

}
