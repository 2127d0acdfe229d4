/*
 * Check task for youtubeDataAdapter files. The given wrapper is processed first, and only on
 * success are other due wrappers of this tag processed and a report triggered. A wrapper is
 * dropped when its file is missing or it is over seven days old. Otherwise nextCheck moves five
 * minutes ahead, canUpload is asked unless forced, and an approved file moves under
 * YOUTUBE_REPORT_DIR into a folder named from the tag and URL.
 */
package app.ads;

import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.record.log.ILog;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.base.utils.FileUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class YoutubeCheckTask extends CheckTask {

    private static final long retryInterval = TimeUnit.MINUTES.toMillis(5);

    public YoutubeCheckTask(CheckWrapper wrapper, boolean force) {
        super(wrapper, force);
    }

    @Override
    public void execute() {
        boolean success = processWrapper(wrapper);
        if (success) {
            processAll();
            AlvaTixLoggerManager.Instance.report(force);
        }
    }

    /*
     * return true only if the wrapper has been successfully processed
     * */
    private boolean processWrapper(CheckWrapper checkWrapper) {
        if (!FileUtil.exists(checkWrapper.path)
                || checkWrapper.addTime + TimeUnit.DAYS.toMillis(7)
                < System.currentTimeMillis()) {
            clearWrapper(checkWrapper);
            return false;
        }
        boolean success = force;
        checkWrapper.nextCheck = System.currentTimeMillis() + retryInterval;
        AlvaTixLoggerManager.Instance.updateCheckWrapper(checkWrapper);
        if (!success) {
            success = canUpload("youtubeDataAdapter", checkWrapper.url,
                    checkWrapper.nextCheck);
        }
        // Unlike the extract task, a refused upload keeps the file on disk. The wrapper is cleared
        // either way, so this wrapper never checks the file again.
        if (success) {
            moveToReportDir(checkWrapper);
        }
        clearWrapper(checkWrapper);
        return success;
    }

    private void moveToReportDir(CheckWrapper checkWrapper) {
        String dir = new File(checkWrapper.path).getParent();
        File dirFile = new File(dir);
        String fileName = FileNameUtil.getFileName(checkWrapper.path);
        if (FileUtil.exists(dir)
                && LogFileHelper.isReadyToMove(dirFile, fileName)) {
            File dstFile = LogFileHelper.moveFile(dirFile,
                    buildReportPath(checkWrapper, fileName), fileName);
            clearWrapper(checkWrapper);
            AlvaTixLoggerManager.Instance
                    .insertReportWrapper(new ReportRecord(dstFile.getAbsolutePath(),
                            checkWrapper.tag, checkWrapper.url));
        }
    }

    private String buildReportPath(CheckWrapper checkWrapper, String fileName) {
        // Example: tag "youtubeDataAdapter", url "abc" and file "x.log" give
        // "youtubeDataAdapter_abc/x.log" under YOUTUBE_REPORT_DIR. This full path, file name
        // included, is what moveFile receives.
        String dateTag = checkWrapper.tag + "_" + checkWrapper.url + File.separator + fileName;
        return FileNameUtil.joinPath(ILog.YOUTUBE_REPORT_DIR, dateTag);
    }

    /*
     * return true if any file has been successfully processed
     * */
    private boolean processAll() {
        boolean result = false;
        // Once one wrapper succeeds, the rest are skipped, so at most one extra file is moved per
        // call.
        for (CheckWrapper wrapper : AlvaTixLoggerManager.Instance.getAllCheckWrapper()) {
            if ("youtubeDataAdapter".equals(wrapper.getTag())
                    && LogFileHelper.isCheckDue(wrapper)) {
                if (result) {
                    result = true;
                } else {
                    result = processWrapper(wrapper);
                }
            }
        }
        return result;
    }
}
