/*
 * Handles uncaught exceptions for the app. Every crash is counted, its stack trace is written to a
 * file in the diagnosis directory, and it is reported. After that, two known kinds of
 * background-thread crash may be swallowed, and all other crashes go to the handler that was the
 * default when this object was built. Whether swallowing happens depends on Config switches and on
 * class-name lists read from Config.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.ThreadUtil;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class CrashHandler
        implements Thread.UncaughtExceptionHandler {

    public final static String[] GMS_CRASH_CLASSES = {
            "Id.a", "ok.a", "nU.a",
            "IF.a", "Gw.a", "IS.a",
            "Gu.a",
    };

    public final static String[] MIUI_BITMAP_CRASH_CLASSES = {
            "miui.security.ISecurityManager$Stub$Proxy.saveIcon",
            "miui.content.res.IThemeService$Stub$Proxy.saveCustomizedIcon",
    };

    /**
     * The previous default handler is captured here, so this object must be built before it is
     * installed as the default, or uncaughtException would delegate to itself.
     */
    public CrashHandler(Context context) {
        appContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Counting, logging and reporting run before the filters, so swallowed crashes are still
        // recorded.
        incrementCrashCount();
        saveCrashLog(ex);
        CrashLogger.reportThrowable(ex);
        // swallow known GMS crashes on background threads
        if (!ThreadUtil.currentOnMainThread() &&
                Config.isIgnoreGmsCrash() &&
                isResultsAlreadySetCrash(ex)) {
            return;
        }
        // Unlike the GMS case, the recycled-bitmap case is also passed to
        // ProductionEnv.throwExceptForDebugging before returning.
        if (!ThreadUtil.currentOnMainThread() &&
                Config.isIgnoreMiuiBitmapCrash() &&
                isRecycledBitmapCrash(ex)) {
            ProductionEnv.throwExceptForDebugging(ex);
            return;
        }
        defaultHandler.uncaughtException(thread, ex);
    }

    private boolean isResultsAlreadySetCrash(Throwable t) {
        // Only matches when the trace has at least one frame and the message contains the
        // set-results text. The first two frames are joined so a match can be found in either. For
        // example, frames "a.b(X)" and "com.google.android.gms.c(Y)" give true without consulting
        // the configured list.
        if (t == null || t.getStackTrace().length <= 0 ||
                t.getMessage() == null ||
                !t.getMessage().contains("Results have already been set")) {
            return false;
        }
        String traceStr = t.getStackTrace()[0].toString();
        if (TextUtils.isEmpty(traceStr)) {
            return false;
        }
        // get more trace info
        if (t.getStackTrace().length > 1) {
            traceStr += t.getStackTrace()[1].toString();
        }
        if (traceStr.contains("com.google.android.gms")) {
            return true;
        }
        // get gms crash classes from configs
        String[] gmsClasses = Config.getGmsCrashClasses();
        for (String clazz : gmsClasses) {
            if (traceStr.contains(clazz)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRecycledBitmapCrash(Throwable t) {
        // Requires an IllegalStateException whose message mentions parcelling a recycled bitmap,
        // plus at least three frames, because only the third frame (index 2) is compared with the
        // configured class names. A two-frame trace therefore returns false.
        if (!(t instanceof IllegalStateException) ||
                t.getMessage() == null ||
                !t.getMessage().contains("Can't parcel a recycled bitmap") ||
                t.getStackTrace() == null ||
                t.getStackTrace().length < 3) {
            return false;
        }
        final String traceStr = t.getStackTrace()[2].toString();
        final String[] availableClasses = Config.getMiuiBitmapCrashClasses();
        for (String clazz : availableClasses) {
            if (traceStr.contains(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * increment and store crash count.
     */
    private void incrementCrashCount() {
        // Read-modify-write of the stored count. It is skipped when no context was given.
        if (appContext != null) {
            Config.setCrashCount(Config.getCrashCount() + 1);
        }
    }

    private void saveCrashLog(Throwable ex) {
        if (ex == null) {
            return;
        }
        try {
            // The file name is appended directly, so the directory path is expected to end with a
            // separator. Each crash overwrites the previous log.
            String dirPath = Config.getExternalContentDir(Config.ContentDir.DIAGNOSIS);
            PrintStream ps = new PrintStream(dirPath + "last_crash_log.txt");
            ex.printStackTrace(ps);
            ps.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Context appContext;

    private final Thread.UncaughtExceptionHandler defaultHandler;
}
