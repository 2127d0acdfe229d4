/*
 * Prepares share content: fillIntent writes a plain-text message into a caller's Intent, and load
 * can find a share file path on a background thread. load stores the callback and starts at most
 * one ShareFileTask, because fileTask stays set until cancelLoading clears it. The inner task
 * reads the outer callback field only when it finishes, so the callback from the most recent load
 * call receives the path.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareHelper implements ShareContract {

    private String source;
    private BaseShareDialogLayout shareInfo;
    private Context context;
    private ShareContract.ShareCallback callback;
    private ShareFileTask fileTask;

    public ShareHelper(Context context, BaseShareDialogLayout shareLayout, String shareInfo) {
        this.context = context;
        this.shareInfo = shareLayout;
        this.source = shareInfo;
    }

    /**
     * Only an empty or null filePath starts work; a non-empty path just replaces the callback and
     * starts nothing.
     */
    public void load(String filePath, ShareContract.ShareCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(filePath) && fileTask == null) {
            fileTask = new ShareFileTask(context);
            fileTask.execute();
        }
    }

    public boolean fillIntent(String packageName, String className, Intent intent, String url) {
        String contentInfo = Config.getShareApkLinkSubtitle(context.getString(R.string.a1s));
        String shareMessage;
        // The message takes one of three forms. The hard-coded package gets the Play Store link. A
        // source of change_log gets the bare display message, with no subtitle or link. Every
        // other case gets the caller's url.
        if (TextUtils.equals(packageName, "com.facebook.katana")) {
            shareMessage = BaseShareDialogLayout.buildShareText(shareInfo.getDisplayMessage(),
                    contentInfo,
                    BaseShareDialogLayout.PLAY_STORE_LINK);
        } else if (TextUtils.equals(source, "change_log")) {
            shareMessage = shareInfo.getDisplayMessage();
        } else {
            shareMessage = BaseShareDialogLayout.buildShareText(shareInfo.getDisplayMessage(),
                    contentInfo,
                    url);
        }

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        return true;
    }

    /**
     * cancel(false) does not interrupt a doInBackground that is already running. Clearing fileTask
     * lets a later load start a fresh task.
     */
    public void cancelLoading() {
        if (fileTask != null && !fileTask.isCancelled()) {
            fileTask.cancel(false);
            fileTask = null;
        }
    }

    class ShareFileTask extends AsyncTask<Void, Void, String> {

        WeakReference<Context> contextRef;

        ShareFileTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            if (contextRef == null || contextRef.get() == null) {
                return null;
            }
            File shareFile = ShareFileUtils.getShareFile(contextRef.get());
            return shareFile == null ? null : shareFile.getPath();
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (filePath == null) {
                return;
            }
            if (callback != null) {
                callback.onFileReady(isCancelled(), filePath);
            }
        }
    }
}
