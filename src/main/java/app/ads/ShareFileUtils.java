/*
 * The copy is a blocking stream copy on the calling thread, and the cached file is checked only by
 * its length.
 */
package app.ads;

import android.content.Context;

import com.brarofen.base.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file the app shares of itself: a copy of its installed APK in the cache, where other apps
 * can read it through GenericFileProvider.
 */
public class ShareFileUtils {

    /**
     * Copies the APK once (again only when its size changed); null when it can't be read or copied.
     */
    public static File getShareFile(Context context) {
        // sourceDir is the path of the installed APK; if it isn't a regular file, there is nothing
        // to share.
        File apk = new File(context.getApplicationInfo().sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        File shareFile = new File(dir, context.getPackageName() + ".apk");
        // Only the length is compared, so a copy of the same size is reused without being read.
        if (shareFile.isFile() && shareFile.length() == apk.length()) {
            return shareFile;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // The result of mkdirs is ignored; a missing folder shows up as an IOException from
            // the output stream.
            dir.mkdirs();
            in = new FileInputStream(apk);
            out = new FileOutputStream(shareFile);
            IOUtils.copy(in, out);
            return shareFile;
        } catch (IOException e) {
            // Removes the partly written copy so it isn't left behind in the cache.
            shareFile.delete();
            return null;
        } finally {
            // Both streams are closed on every path, including the return after a successful copy.
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }
}
