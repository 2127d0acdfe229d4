/*
 * Builds a view intent for a local file, exposes the file through GenericFileProvider, and starts
 * the intent from the application context inside a chooser titled with fileName.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.share.GenericFileProvider;
import com.brarofen.base.utils.MimeTypeUtil;

import java.io.File;

/**
 * Opens a file that is no audio or video in the app the system picks for its type.
 */
public final class FileOpener {
    private FileOpener() {
    }

    /**
     * False when there is no such file or no app opens it.
     */
    public static boolean open(String filePath, String fileName, String contentType) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return false;
        }
        Context context = PhoenixApplication.getAppContext();
        String mime = MimeTypeUtil.getMimeTypeFromExtension(MimeTypeUtil.getFileExtensionFromUrl(filePath));
        Uri uri = GenericFileProvider.getShareUri(context, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mime) ? "*/*" : mime);
        // The read grant lets the chosen app open the content URI, and NEW_TASK is needed because
        // the application context is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return NavigationManager.safeStartActivity(context, Intent.createChooser(intent, fileName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
