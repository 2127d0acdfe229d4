/*
 * Runs on a dedicated looper and sorts each message-1 record into a logcat or an extract branch.
 * Logcat records go into the logger's buffer, and a flush drains the buffer into one indexed file.
 * Extract records are written straight away, one file each. Both branches go through writeIndexed,
 * which tracks paths and the latest index in SlogPrefs per prefix and deletes whatever file used
 * to hold the index. A check record is queued only after a file is written and renamed
 * successfully.
 */
package app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.record.log.ExtractLog;
import com.miterix.slog.record.log.ILog;
import com.miterix.slog.record.log.Logcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.ads.CheckWrapper;
import app.ads.LogFileUtil;
import app.ads.SlogPrefs;

/**
 * Writes slog records to their files on the record thread (message code 1, the record in obj).
 * Logcat lines are buffered and written out together once the buffer is full or an error comes;
 * the highest level written since the last logcat check is kept in SlogPrefs. Every extract or
 * video-data record is a file of its own with a check record in the database. Each kind keeps a
 * ring of files per index prefix: a new file takes the next index and replaces the file that held
 * it.
 */
public class RecordHandler extends Handler {

    private static final String TAG = "RecordHandler";
    /**
     * A flush is forced once 50 lines are buffered. Logcat files use a ring of 10 indexes, and
     * each extract prefix uses a ring of 5.
     */
    private static final int LOGCAT_BUFFER_CAPACITY = 50;
    private static final int LOGCAT_FILE_CAPACITY = 10;
    private static final int EXTRACT_FILE_CAPACITY = 5;
    /** Index prefix of the logcat files ("logcat" itself holds the level). */
    private static final String LOGCAT_FILE_PREFIX = "logcat_file";

    /**
     * Wrapped as a Runnable so that stop() can queue the flush behind any messages already
     * pending.
     */
    private final Runnable flushLogcat = new Runnable() {
        @Override
        public void run() {
            flushLogcat();
        }
    };

    public RecordHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code, or whose obj is neither type, are dropped without effect.
        if (msg.what != 1) {
            return;
        }
        if (msg.obj instanceof Logcat) {
            recordLogcat((Logcat) msg.obj);
        } else if (msg.obj instanceof ExtractLog) {
            recordExtract((ExtractLog) msg.obj);
        }
    }

    private void recordLogcat(Logcat logcat) {
        AlvaTixLoggerManager.Instance.insertToBuffer(logcat);
        // Only raises the stored level and never lowers it. The class comment says the level
        // resets with each logcat check.
        if (logcat.level > SlogPrefs.getLogcatLevel()) {
            SlogPrefs.setLogcatLevel(logcat.level);
        }
        // An error-level line is written out at once, so it is not lost if the buffer never fills.
        if (logcat.level >= Log.ERROR
                || AlvaTixLoggerManager.Instance.getBufferSize() >= LOGCAT_BUFFER_CAPACITY) {
            flushLogcat();
        }
    }

    private void flushLogcat() {
        StringBuilder text = new StringBuilder();
        // Polls until the buffer is empty, which leaves it empty for the next batch.
        for (Logcat logcat = AlvaTixLoggerManager.Instance.pollFromBuffer(); logcat != null;
                logcat = AlvaTixLoggerManager.Instance.pollFromBuffer()) {
            text.append(logcat.format());
        }
        // An empty buffer writes no file and uses no index.
        if (text.length() == 0) {
            return;
        }
        int index = LogFileUtil.nextIndex(SlogPrefs.getInt(LOGCAT_FILE_PREFIX), LOGCAT_FILE_CAPACITY);
        File file = new File(ILog.LOGCAT_DIR, LogFileUtil.buildLogFileName("logcat", index));
        // The logcat check is queued only when the write and rename both succeed.
        if (writeIndexed(LOGCAT_FILE_PREFIX, index, file, text.toString())) {
            AlvaTixLoggerManager.Instance.insertLogcatCheckWrapper();
        }
    }

    private void recordExtract(ExtractLog log) {
        String prefix = log.getIndexPrefix();
        // Every extract prefix keeps its own counter and ring, separate from the logcat files.
        int index = LogFileUtil.nextIndex(SlogPrefs.getInt(prefix), EXTRACT_FILE_CAPACITY);
        File file = new File(log.getDirectory(), LogFileUtil.buildLogFileName(log.tag, index));
        if (writeIndexed(prefix, index, file, log.format())) {
            AlvaTixLoggerManager.Instance.insertCheckWrapper(new CheckWrapper(log, file.getAbsolutePath()));
        }
    }

    /**
     * Writes the file whole (through a temporary name, so a check never moves half a file),
     * drops the file and check record that held the index before, and makes the index the
     * prefix's latest.
     */
    private boolean writeIndexed(String prefix, int index, File file, String text) {
        // If the index held the same path, nothing is deleted, because that file is about to be
        // overwritten by the rename.
        String oldPath = SlogPrefs.getIndexedString(prefix, index);
        if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(file.getAbsolutePath())) {
            new File(oldPath).delete();
            CheckWrapper old = new CheckWrapper();
            old.path = oldPath;
            AlvaTixLoggerManager.Instance.clearCheckWrapper(old);
        }
        File temp = new File(file.getPath() + ".tmp");
        temp.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Only the platform log: reporting through the app's logger would record again.
            Log.w(TAG, "slog write failed: " + file, e);
            return false;
        }
        // The index is left unrecorded on failure, so the next write to this prefix picks the same
        // index again.
        if (!temp.renameTo(file)) {
            Log.w(TAG, "slog rename failed: " + file);
            return false;
        }
        // Saved only after the rename. SlogPrefs therefore never points at a file that was not
        // fully written.
        SlogPrefs.putIndexedString(prefix, index, file.getAbsolutePath());
        SlogPrefs.putInt(prefix, index);
        return true;
    }

    /** Writes out the buffered logcat lines, then ends the record thread. */
    public void stop() {
        post(flushLogcat);
        // quitSafely lets messages already in the queue run first, including the flush posted just
        // before, then stops the thread. Anything sent after this point is never handled.
        getLooper().quitSafely();
    }
}
