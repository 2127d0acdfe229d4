/*
 * Check task for logcat files. Unless forced, it asks canUpload, giving a retry time one day out.
 * On approval it moves each ready file from the logcat dir to the report dir, records a
 * ReportRecord per file and triggers a report; otherwise it updates the logcat check wrapper.
 */
package app.ads;

import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.record.log.ILog;
import com.brarofen.base.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.TimeUnit;

public class LogcatCheckTask extends CheckTask {

    public LogcatCheckTask(CheckWrapper wrapper, boolean force) {
        super(wrapper, force);
    }

    @Override
    public void execute() {
        boolean result = force;
        if (!result) {
            result = canUpload("logcat",
                null,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        }
        if (result) {
            moveLogcatFiles();
            AlvaTixLoggerManager.Instance.report(force);
        } else {
            AlvaTixLoggerManager.Instance.updateLogcatCheckWrapper(wrapper);
        }
    }

    private void moveLogcatFiles() {
        if (FileUtil.exists(ILog.LOGCAT_DIR)) {
            File logcatDir = new File(ILog.LOGCAT_DIR);
            // listFiles is used only to visit each name. The filter moves files as a side effect
            // and returns false, so the returned array stays empty and is ignored.
            logcatDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (LogFileHelper.isReadyToMove(dir, filename)) {
                        File dstFile = LogFileHelper.moveFile(dir, ILog.LOGCAT_REPORT_DIR, filename);
                        AlvaTixLoggerManager.Instance.clearCheckWrapper(wrapper);
                        AlvaTixLoggerManager.Instance
                                .insertReportWrapper(new ReportRecord(dstFile.getAbsolutePath(),
                                        "logcat", ""));
                    }
                    return false;
                }
            });
        }
        // This "logcat" preference also backs SlogPrefs.getLogcatLevel, which reads as 0 once the
        // key is removed.
        SlogPrefs.remove("logcat");
    }

    @Override
    public boolean equals(Object obj) {
        // Every LogcatCheckTask equals every other, regardless of wrapper or force.
        return obj != null && (obj instanceof LogcatCheckTask);
    }
}
