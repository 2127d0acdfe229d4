/*
 * A lazily built singleton that owns one DownloadTaskManager and serves it as callback, monitor
 * and notifier, so the manager asks it whether mobile data is allowed and tells it about failures
 * and finished files. count turns a query's statuses into raw status codes through
 * DurationFormat.toStatus and asks the task manager how many records match them.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.MediaScanUtil;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.rpc.InnerDownloadFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the app's DownloadTaskManager, built on first use with the network checker, and answers
 * for it the questions a download asks: whether mobile data may be used, what to do with a
 * failure and with a complete file.
 */
public class DownloadManager2 implements DownloadCallback, TaskMonitor, TaskNotifier {
    /**
     * These are all the raw codes that count can ask for; a code missing here is never counted,
     * whatever status it maps to.
     */
    private static final int[] STATUS_CODES = {189, 190, 191, 192, 193, 196, 197, 200, 299, 300, 400};
    private static DownloadManager2 instance;

    private final Context context;
    private final DownloadTaskManager taskManager;

    private DownloadManager2(Context context) {
        this.context = context;
        // this is passed three times, once for each interface, together with a
        // NetworkStatusChecker bound to the same context.
        taskManager = new DownloadTaskManager(context, this, this, new NetworkStatusChecker(context), this);
    }

    /**
     * Synchronized so that two threads can't each build a manager; the application context is
     * used, so the singleton holds no activity.
     */
    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2(PhoenixApplication.getAppContext());
        }
        return instance;
    }

    public DownloadTaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * Counts the stored downloads whose status the query lists.
     */
    public int count(DownloadQuery query) {
        List<Integer> codes = new ArrayList<>();
        if (query.getStatuses() != null) {
            // Example: a query for PAUSED picks every listed code that toStatus maps to PAUSED; a
            // query with null statuses sends an empty code list.
            for (int code : STATUS_CODES) {
                if (query.getStatuses().contains(DurationFormat.toStatus(code))) {
                    codes.add(code);
                }
            }
        }
        return taskManager.queryInfos(InnerDownloadFilter.newBuilder().setStatuses(codes).build()).size();
    }

    /**
     * The network checker reads a metered Wi-Fi (a phone's hotspot) as mobile data, but the task
     * scheduler runs tasks on any Wi-Fi; a stream refused there would be queued and started again
     * at once. So Wi-Fi only refuses mobile data alone, as the scheduler reads it.
     */
    @Override
    public boolean allowMobileData(TaskRecord record) {
        // With the Wi-Fi-only setting off, the answer is always true; with it on, the answer is
        // true only while NetworkUtil sees Wi-Fi connected.
        return !LayoutUtil.isWifiOnlyEnabled() || NetworkUtil.isWifiConnected(context);
    }

    @Override
    public void onTaskFailed(TaskRecord record, Exception error) {
        ProductionEnv.logException("DownloadTask", error);
    }

    @Override
    public void onTaskSucceeded(TaskRecord record) {
        // The finished file's local path is handed to MediaScanUtil; a failed task is only logged
        // above and is not retried here.
        MediaScanUtil.scanMediaFile(context, record.getLocalPath());
    }
}
