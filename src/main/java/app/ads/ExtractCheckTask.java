/*
 * Check task for extract logs. The given wrapper is processed first, and only if it succeeds are
 * other due extract wrappers processed and a report triggered with the force flag. Processing
 * drops wrappers whose file is gone or that are over seven days old, then pushes nextCheck one
 * minute ahead. It then either moves the file into a tag-named report folder or deletes it.
 */
package app.ads;

import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.record.log.ILog;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.base.utils.FileUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ExtractCheckTask extends CheckTask {

  private static final long retryInterval = TimeUnit.MINUTES.toMillis(1);

  public ExtractCheckTask(CheckWrapper wrapper, boolean force) {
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

  private boolean processWrapper(CheckWrapper checkWrapper) {
    if (!FileUtil.exists(checkWrapper.path)
        || checkWrapper.addTime + TimeUnit.DAYS.toMillis(7)
        < System.currentTimeMillis()) {
      clearWrapper(checkWrapper);
      return false;
    }
    // nextCheck is saved before canUpload is consulted, and the same time is passed to it; with
    // force set, canUpload is skipped.
    boolean success = force;
    checkWrapper.nextCheck = System.currentTimeMillis() + retryInterval;
    AlvaTixLoggerManager.Instance.updateCheckWrapper(checkWrapper);
    if (!success) {
      success = canUpload("extract", checkWrapper.url, checkWrapper.nextCheck);
    }
    // A refused upload deletes the log file and clears its wrapper, so a declined extract is never
    // retried.
    if (success) {
      moveToReportDir(checkWrapper);
      clearWrapper(checkWrapper);
    } else {
      FileUtil.deleteFile(checkWrapper.path);
      AlvaTixLoggerManager.Instance.clearCheckWrapper(checkWrapper);
    }
    return success;
  }

  private void moveToReportDir(CheckWrapper checkWrapper) {
    String dir = new File(checkWrapper.path).getParent();
    File dirFile = new File(dir);
    String fileName = FileNameUtil.getFileName(checkWrapper.path);
    // The file is moved only when its directory exists and LogFileHelper reports it ready.
    // Otherwise nothing is moved or recorded, though processWrapper still clears the wrapper
    // afterwards.
    if (FileUtil.exists(dir)
        && LogFileHelper.isReadyToMove(dirFile, fileName)) {
      File dstFile = LogFileHelper.moveFile(dirFile,
          FileNameUtil.joinPath(ILog.EXTRACT_REPORT_DIR, checkWrapper.tag), fileName);
      AlvaTixLoggerManager.Instance.clearCheckWrapper(checkWrapper);
      AlvaTixLoggerManager.Instance
          .insertReportWrapper(new ReportRecord(dstFile.getAbsolutePath(),
              checkWrapper.tag, ""));
    }
  }

  // Processes due extract wrappers until one of them succeeds.
  private boolean processAll() {
    boolean result = false;
    // After the first success, result stays true and no later wrapper reaches processWrapper;
    // execute ignores the returned value.
    for (CheckWrapper wrapper : AlvaTixLoggerManager.Instance.getAllCheckWrapper()) {
      if ("extract".equals(wrapper.getTag())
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
