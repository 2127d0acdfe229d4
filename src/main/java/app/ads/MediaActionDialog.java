/*
 * Shows one of two dialogs for a media file, chosen by mode. Mode 2, the default of the
 * three-argument constructor, opens a DeleteTasksDialog for the path. Mode 1 shows a confirm
 * dialog whose positive button deletes the file, then either shows a failure toast or posts RxBus
 * event 1061. Any other mode shows nothing.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.view.EventSimpleMaterialDesignDialog;

public class MediaActionDialog
        implements CardAction {

    private final Context context;

    private final long itemId;

    private int mode;

    private final String path;

    public MediaActionDialog(Context context, long itemId, String path) {
        this(context, itemId, path, 2);
    }

    public MediaActionDialog(Context context, long itemId, String path, int mode) {
        this.context = context;
        this.itemId = itemId;
        this.path = path;
        this.mode = mode;
    }

    @Override
    public void execute() {
        // Both dialogs take their close-when-activity-stops setting from Config for this context.
        if (this.mode == 2) {
            new DeleteTasksDialog(this.context, this.path)
                    .setCloseOnStop(Config.shouldClosePopupWhenActivityStop(this.context))
                    .showDialog();
        } else if (this.mode == 1) {
            new EventSimpleMaterialDesignDialog.Builder(this.context)
                    .setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(this.context))
                    .setTitle(R.string.ib)
                    .setMessage(R.string.ic)
                    .setPositiveButton(R.string.e9, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // deleteFile's boolean result picks the outcome. False shows a toast
                            // with the plural text for a quantity of one, and true posts event
                            // 1061 on the RxBus for listeners.
                            if (!MediaManager.deleteFile(MediaActionDialog.this.path, false)) {
                                String msg = MediaActionDialog.this.context.getResources()
                                        .getQuantityString(R.plurals.y, 1);
                                Toast.makeText(MediaActionDialog.this.context, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                RxBus.getInstance().send(new RxBus.Event(1061));
                            }
                        }
                    }).setNegativeButton(R.string.c9, new DialogInterface.OnClickListener() {

                        // The negative button runs no code of its own, so choosing it leaves the
                        // file untouched.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
