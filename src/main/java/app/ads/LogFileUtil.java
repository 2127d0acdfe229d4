/*
 * Static helpers for log files: naming, extension checks, ring-index stepping, a network gate for
 * uploads, and the choice of directory that holds logs.
 */
package app.ads;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.DateUtil;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.NetworkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;


public class LogFileUtil {

    /**
     * The name joins the tag, the yyyyMMdd date, the epoch milliseconds and the index, as in
     * "logcat_<yyyyMMdd>_<millis>_2.log" for tag "logcat" and index 2.
     */
    public static String buildLogFileName(String tag, int index) {
        long now = System.currentTimeMillis();
        String dateString = DateUtil.timeStamp2Date(now, new SimpleDateFormat("yyyyMMdd", Locale.US));
        return tag + "_" + dateString + "_" + now + "_" + index + ".log";
    }

    public static boolean isLogFile(String fileName) {
        return "log".equals(FileNameUtil.getExtension(fileName));
    }

    /**
     * Wraps around: with capacity 3, indices run 0, 1, 2, 0; a capacity of zero throws
     * ArithmeticException.
     */
    public static int nextIndex(int index, int capacity) {
        return (index + 1) % capacity;
    }

    public static boolean isNetworkAllowed(boolean allowDataNetwork) {
        Context context = PhoenixApplication.getAppContext();
        // Wi-Fi always qualifies; any other connection counts only when allowDataNetwork is true.
        return NetworkUtil.isWifiConnected(context)
            || (allowDataNetwork && NetworkUtil.isNetworkConnected(context));
    }

    public static String getLogDirectory(Context context) {
        String logDirectory = context.getFilesDir().getAbsolutePath();
        // Fall back to a writable external files dir when less than 80 MB are free.
        if (FileUtil.getAvailableBytes(logDirectory) < 83886080L) {
            // The first non-null, writable external dir wins; if none qualifies, the internal
            // files dir is kept.
            for (File file : ContextCompat.getExternalFilesDirs(context, null)) {
                if (file != null && FileUtil.canWrite(file.getAbsoluteFile())) {
                    logDirectory = file.getAbsolutePath();
                    break;
                }
            }
        }
        return logDirectory;
    }
}
