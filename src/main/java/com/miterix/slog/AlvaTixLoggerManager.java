package com.miterix.slog;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.ads.CheckWrapper;
import app.DbHelper;
import app.ads.DeviceInfo;
import app.ads.LogHandler;
import app.RecordHandler;
import app.ads.ReportRecord;
import app.ads.SlogPrefs;
import com.miterix.slog.record.log.ExtractLog;
import com.miterix.slog.record.log.ILog;
import com.miterix.slog.record.log.Logcat;
import com.miterix.slog.record.log.YoutubeDataLog;
import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Single-instance enum. First access runs the constructor, which starts two background threads and
 * opens the database on the calling thread.
 */
public enum AlvaTixLoggerManager {

    Instance;

    private final ILog.CommonInfo commonInfo;
    private final DbHelper dbHelper;
    private final LogHandler timeConsumingHandler;
    private final HandlerThread timeConsumingThread;
    private final LinkedList<Logcat> logcatBuffer;

    private Logcat.Factory logcatFactory;
    private RecordHandler recordHandler;
    /**
     * Recording runs on its own thread, apart from report and check work, so slow tasks do not
     * hold up queued records.
     */
    private HandlerThread recordHandlerThread = new HandlerThread("slogger-common", Process
            .THREAD_PRIORITY_BACKGROUND);

    AlvaTixLoggerManager() {
        // The thread must be started before getLooper, which gives no looper for a thread that has
        // not started.
        recordHandlerThread.start();
        recordHandler = new RecordHandler(recordHandlerThread.getLooper());

        timeConsumingThread = new HandlerThread("slogger-timeConsuming", Process.THREAD_PRIORITY_BACKGROUND);
        timeConsumingThread.start();
        timeConsumingHandler = new LogHandler(timeConsumingThread.getLooper());
        // Opened once here; the database methods below use it without reopening.
        dbHelper = new DbHelper(PhoenixApplication.getAppContext());
        dbHelper.open();
        logcatFactory = new Logcat.Factory();
        logcatBuffer = new LinkedList<>();
        // Built once, so values such as available storage reflect construction time and are never
        // refreshed.
        commonInfo = buildCommonInfo();
    }

    private ILog.CommonInfo buildCommonInfo() {
        return ILog.CommonInfo.builder()
                .setDeviceId(DeviceInfo.getUdid(GlobalConfig.getAppContext()))
                .setCpu(SystemUtil.getCPU())
                .setVersion(SystemUtil.getFullVersion())
                .setCountry(SystemUtil.getNetworkCountryIso(GlobalConfig.getAppContext()))
                .setBrand(SystemUtil.getBrand())
                .setApiLevel(SystemUtil.getApiLevel())
                .setAvailableStorage(SystemUtil.getAvailableExternalStorage())
                .setTotalStorage(SystemUtil.getTotalExternalMemorySize())
                .setDevice(Build.DEVICE)
                .build();
    }

    /**
     * record log in the way of Logcat
     */
    public void recordLogcat(int level, String tag, String message, Throwable exception) {
        // Timestamp is taken on the caller's thread, so it marks the call rather than when the
        // record is handled.
        Logcat logcat = logcatFactory.create(level, System.currentTimeMillis(), tag, message, exception);
        // Logcat, extract and YoutubeData records all use code 1; only the attached object
        // differs.
        recordHandler.sendMessage(Message.obtain(recordHandler, 1, logcat));
    }

    /**
     * record log in the way of Extract
     */
    public void recordExtractLog(String slogTag, String msg) {
        ExtractLog extract = new ExtractLog(slogTag, msg);
        recordHandler.sendMessage(Message.obtain(recordHandler, 1, extract));
    }

    /**
     * record log in the way of YoutubeData
     */
    public void recordYoutubeDataLog(String slogTag, String msg, Throwable throwable) {
        YoutubeDataLog youtubeDataLog = new YoutubeDataLog(slogTag, msg, throwable);
        recordHandler.sendMessage(Message.obtain(recordHandler, 1, youtubeDataLog));
    }

    /**
     * queue a report task
     */
    public void report(boolean force) {
        // Code 4 carries the force flag boxed as the message object.
        timeConsumingHandler.sendMessage(Message.obtain(timeConsumingHandler, 4, force));
    }

    /**
     * queue a report task after a delay
     */
    public void report(boolean force, long delayMillis) {
        timeConsumingHandler.sendMessageDelayed(Message.obtain(timeConsumingHandler, 4, force), delayMillis);
    }

    /**
     * queue a forced report
     */
    public void reportForce() {
        // Code 3 carries no flag.
        timeConsumingHandler.sendMessage(Message.obtain(timeConsumingHandler, 3));
    }

    /**
     * queue a logcat check after a delay
     */
    public void checkLogcat(long delayMillis) {
        timeConsumingHandler.sendMessageDelayed(Message.obtain(timeConsumingHandler, 1),
                delayMillis);
    }

    /**
     * queue an extract check for the url
     */
    public void checkExtract(String url) {
        // sendMessage retargets the message to timeConsumingHandler, so that handler, not the one
        // given to obtain, receives code 2.
        timeConsumingHandler.sendMessage(Message.obtain(recordHandler, 2, url));
    }

    /**
     * queue an extract check for the url after a delay
     */
    public void checkExtract(String url, long delay) {
        timeConsumingHandler.sendMessageDelayed(Message.obtain(recordHandler, 2, url), delay);
    }

    /**
     * queue a youtube data check after a delay
     */
    public void checkYoutubeData(String key, long delayMills) {
        // Code 5 with the key; like the extract checks, it is delivered to timeConsumingHandler.
        timeConsumingHandler.sendMessageDelayed(Message.obtain(recordHandler,
                5, key), delayMills);
    }

    /**
     * get the size of logcat buffer
     */
    public int getBufferSize() {
        return logcatBuffer.size();
    }

    /**
     * add log into logcat buffer
     */
    public void insertToBuffer(Logcat log) {
        // Appends at the tail; pollFromBuffer takes from the head, giving first-in, first-out
        // order.
        logcatBuffer.offer(log);
    }

    /**
     * get log from buffer
     */
    public Logcat pollFromBuffer() {
        // Returns null when the buffer is empty.
        return logcatBuffer.poll();
    }

    /**
     * get common information
     */
    public ILog.CommonInfo getCommonInfo() {
        return commonInfo;
    }

    /**
     * record the report log into the db
     */
    public long insertReportWrapper(ReportRecord record) {
        return dbHelper.insertReport(record);
    }

    /**
     * update the status of report record which is in the db
     */
    public boolean updateReportWrapper(ReportRecord record) {
        return dbHelper.updateReport(record);
    }

    /**
     * clear the report record which is in the db
     */
    public void clearReportWrapper(ReportRecord record) {
        dbHelper.deleteReport(record);
    }

    /**
     * clear report wrapper by report tag
     */
    public void clearReportWrapperByTag(String reportTag) {
        dbHelper.deleteReportByTag(reportTag);
    }

    /**
     * get all report record from the db
     */
    public List<ReportRecord> getAllReportWrapper() {
        return dbHelper.getAllReports();
    }

    /**
     * record the check log info into the db
     */
    public long insertCheckWrapper(CheckWrapper checkWrapper) {
        return dbHelper.insertCheck(checkWrapper);
    }

    /**
     * record the logcat check log info into the db
     */
    public void insertLogcatCheckWrapper() {
        dbHelper.insertLogcatCheck();
    }

    /**
     * update the status of check record which is in the db
     */
    public boolean updateCheckWrapper(CheckWrapper checkWrapper) {
        return dbHelper.updateCheck(checkWrapper);
    }

    /**
     * update the status of logcat check log info which is in the db
     */
    public boolean updateLogcatCheckWrapper(CheckWrapper checkWrapper) {
        return dbHelper.updateLogcatCheck(checkWrapper);
    }

    /**
     * clear the check record which is in the db
     */
    public void clearCheckWrapper(CheckWrapper checkWrapper) {
        dbHelper.deleteCheck(checkWrapper);
    }

    /**
     * get the check record which is in the db
     */
    public CheckWrapper getCheckWrapper(String checkTag) {
        return dbHelper.getCheck(checkTag);
    }

    /**
     * get the check record by check tag
     */
    public CheckWrapper getCheckWrapperByTag(String checkTag) {
        return dbHelper.getCheckByTag(checkTag);
    }

    /**
     * get the all check record which is in the db
     */
    public List<CheckWrapper> getAllCheckWrapper() {
        return dbHelper.getAllChecks();
    }

    /**
     * return valid check record from the db
     */
    public CheckWrapper getValidCheckWrapper() {
        return dbHelper.getValidCheck();
    }

    /**
     * stop the handlers and quit their threads
     */
    public void quit() {
        // Each handler is stopped before its thread quits. The constructor runs only once, so
        // these threads are never restarted, and later record, report and check calls are not
        // processed.
        recordHandler.stop();
        recordHandlerThread.quit();

        timeConsumingHandler.stop();
        timeConsumingThread.quit();
    }

    public void clear() {
        // Removes the log directory and slog prefs; database records are left untouched.
        FileUtil.deleteDirectory(ILog.logDir);
        SlogPrefs.clearAll();
    }
}
