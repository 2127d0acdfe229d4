/*
 * Shows a dialog that displays the given text and offers to copy it to the clipboard. execute
 * builds and shows the dialog, and only the negative button's listener does work: it calls
 * copyToClipboard, which copies the text and then shows a toast.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.ClipboardUtil;
import com.brarofen.base.view.EventSimpleMaterialDesignDialog;

public class CopyTextDialogAction
        implements CardAction {

    private final Context context;

    private final String text;

    public CopyTextDialogAction(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void execute() {
        // Whether the dialog closes when the hosting activity stops comes from Config for this
        // context. The positive button has no listener attached.
        new EventSimpleMaterialDesignDialog.Builder(this.context)
                .setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(this.context))
                .setTitle(R.string.rl)
                .setMessage(this.text)
                .setPositiveButton(R.string.u7, null)
                .setNegativeButton(R.string.ew, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CopyTextDialogAction.this.copyToClipboard();
                    }
                }).show();
    }

    private void copyToClipboard() {
        // Null or empty text skips both the copy and the toast, so the user gets no confirmation
        // in that case.
        if (!TextUtils.isEmpty(this.text)) {
            ClipboardUtil.copyText(this.text);
            Toast.makeText(this.context, R.string.ey, Toast.LENGTH_SHORT).show();
        }
    }
}
