/*
 * execute stores PENDING and queues the task; run calls download, which checks the stop flag and
 * network, transfer opens the connection, copy streams into the temp file posting progress, and
 * success renames it. stopStatus is checked before connecting, before each read and after the
 * copy, so pause and remove end a transfer without interrupting its thread. All status changes go
 * through changeStatus.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.brarofen.base.utils.FileUtil;
import com.brarofen.download.listener.NetworkStatusStub;
import com.brarofen.download.rpc.DownloadConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Fetches one stored download over HTTP into a ".tmp" file beside its local path, resuming with a
 * range request from the bytes already there, and renames it when complete. Every change of the
 * record is stored and posted to the TaskDispatcher.
 */
public class Task implements Runnable {
    private static final String TAG = "DownloadTask";
    /**
     * While bytes flow, progress is stored and posted at most once per this interval.
     */
    private static final long POST_INTERVAL_MS = 500;
    private static final int BUFFER_SIZE = 16 * 1024;

    private final TaskRecord info;
    private final OnTaskRemovedListener removedListener;
    private final ExecutorService executor;
    private final TaskExecutor downloadQueue;
    private final DownloadCallback downloadCallback;
    private final TaskMonitor monitor;
    private final InfoStore infoStore;
    private final NetworkStatusStub networkStatus;
    private final TaskNotifier notifier;
    /**
     * Replaced whole by setHeaders; a null map sends no extra headers.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Set to stop the transfer; the status it leaves behind is the reason's.
     */
    private volatile int stopStatus;

    public Task(Context context, TaskRecord info, OnTaskRemovedListener removedListener,
                ExecutorService executor, TaskExecutor downloadQueue, DownloadCallback downloadCallback,
                TaskMonitor monitor, InfoStore infoStore, NetworkStatusStub networkStatus,
                TaskNotifier notifier) {
        this.info = info;
        this.removedListener = removedListener;
        this.executor = executor;
        this.downloadQueue = downloadQueue;
        this.downloadCallback = downloadCallback;
        this.monitor = monitor;
        this.infoStore = infoStore;
        this.networkStatus = networkStatus;
        this.notifier = notifier;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Queues a new download behind the ones running.
     */
    public void execute() {
        // Clears an earlier stop, so the queued run does not end at once.
        stopStatus = 0;
        changeStatus(DownloadConstants.STATUS_PENDING);
        downloadQueue.execute(this);
    }

    /**
     * Starts or resumes the download. A finished one is not started again.
     */
    public boolean start() {
        // Only a finished download is refused; failed, paused or waiting ones run again, resuming
        // from the temp file.
        if (info.getStatus() == DownloadConstants.STATUS_SUCCESS) {
            return false;
        }
        execute();
        return true;
    }

    /**
     * A download that is over, whether done, failed or removed, is not paused.
     */
    public boolean pause(DownloadConstants.PauseReason reason) {
        // Relies on status order: every value at or above STATUS_SUCCESS counts as over.
        if (info.getStatus() >= DownloadConstants.STATUS_SUCCESS) {
            return false;
        }
        stopStatus = reason.status;
        // A running transfer keeps its status until copy sees stopStatus and finishStopped records
        // the reason.
        if (info.getStatus() != DownloadConstants.STATUS_RUNNING) {
            // Not transferring: a queued run sees stopStatus and ends at once.
            changeStatus(reason.status);
        }
        return true;
    }

    /**
     * Renames the download and stores the new name.
     */
    public boolean setAlias(String alias) {
        info.alias = alias;
        infoStore.update(info);
        TaskDispatcher.getInstance().post(info.copy());
        return true;
    }

    /**
     * Stops the transfer, deletes the files and the stored record.
     */
    public boolean remove() {
        // Set before the cleanup is queued, so a running copy stops at its next read and
        // changeStatus stops storing the record.
        stopStatus = DownloadConstants.STATUS_REMOVED;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                infoStore.prepareRemoval(info.id);
                removedListener.onTaskRemoved(info.id);
                TaskRecord copy = info.copy();
                // Only the posted copy is marked removed; this task's record keeps its status.
                copy.setStatus(DownloadConstants.STATUS_REMOVED);
                TaskDispatcher.getInstance().post(copy);
            }
        });
        return true;
    }

    /**
     * Runs the transfer once; afterwards the manager no longer counts this task as running.
     */
    @Override
    public void run() {
        try {
            download();
        } finally {
            // In finally, so the listener hears of it even when download throws an unchecked
            // exception.
            removedListener.onTaskRemoved(info.id);
        }
    }

    private void download() {
        // A pause or removal made while queued ends here without touching the network.
        if (stopStatus != 0) {
            finishStopped();
            return;
        }
        NetworkStatusStub.NetworkStatus network = networkStatus.getNetworkStatus();
        // No connection, or mobile data the callback refuses for this record, leaves the task
        // waiting; nothing here retries it.
        if (network == NetworkStatusStub.NetworkStatus.NETWORK_NO_CONNECTION
                || (network == NetworkStatusStub.NetworkStatus.NETWORK_MOBILE_CONNECTED
                && !downloadCallback.allowMobileData(info))) {
            changeStatus(DownloadConstants.STATUS_WAITING_FOR_NETWORK);
            return;
        }
        changeStatus(DownloadConstants.STATUS_RUNNING);
        try {
            transfer();
        } catch (IOException e) {
            // An I/O error after a stop, such as a closed stream, counts as the stop, not a
            // failure.
            if (stopStatus != 0) {
                finishStopped();
                return;
            }
            Log.w(TAG, "download failed: " + info.url, e);
            info.speed = 0;
            info.runningDescription = e.getMessage();
            changeStatus(DownloadConstants.STATUS_FAILED);
            monitor.onTaskFailed(info.copy(), e);
        }
    }

    private void transfer() throws IOException {
        File temp = new File(info.getTempPath());
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Bytes from an earlier run decide where to resume.
        long existing = temp.exists() ? temp.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (existing > 0) {
            connection.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        try {
            int code = connection.getResponseCode();
            // Resume only with bytes on disk and a 206 reply. With 1000 bytes kept, a 200 restarts
            // from zero and overwrites the temp file; a 416 fails with "HTTP 416".
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            if (!append) {
                existing = 0;
            }
            // An unknown length (-1) leaves the total at 0; 1000 bytes kept plus a 206 of 4000
            // gives 5000.
            info.totalBytes = length < 0 ? 0 : existing + length;
            info.resumable = append || "bytes".equals(connection.getHeaderField("Accept-Ranges"));
            info.setDownloadedBytes(existing);
            // Checked only for a known size, against the bytes still to come: total 5000 with 1000
            // kept needs 4000 free.
            if (info.totalBytes > 0 && FileUtil.getAvailableBytes(temp.getParent()) < info.totalBytes - existing) {
                throw new IOException("no enough space");
            }
            copy(connection.getInputStream(), new FileOutputStream(temp, append));
        } finally {
            connection.disconnect();
        }
        // A stopped copy keeps the temp file, so a later start resumes from its length.
        if (stopStatus != 0) {
            finishStopped();
            return;
        }
        File target = new File(info.getLocalPath());
        // Any older file at the target path is deleted first so it does not block the rename.
        target.delete();
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename to " + target);
        }
        info.speed = 0;
        // Taken from the renamed file, so a total of 0 from an unknown length is corrected.
        info.totalBytes = target.length();
        info.setDownloadedBytes(info.totalBytes);
        changeStatus(DownloadConstants.STATUS_SUCCESS);
        notifier.onTaskSucceeded(info.copy());
    }

    private void copy(InputStream in, FileOutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // Starts from the count transfer set: the kept bytes when appending, 0 otherwise.
        long downloaded = info.getDownloadedBytes();
        long lastPost = System.currentTimeMillis();
        long bytesSincePost = 0;
        try {
            int read;
            while (stopStatus == 0 && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                bytesSincePost += read;
                DownloadSpeedLimiter.acquire(read);
                long now = System.currentTimeMillis();
                if (now - lastPost >= POST_INTERVAL_MS) {
                    // Bytes per second since the last post: 400000 bytes over 500 ms gives 800000.
                    info.speed = bytesSincePost * 1000 / (now - lastPost);
                    info.setDownloadedBytes(downloaded);
                    infoStore.update(info);
                    TaskDispatcher.getInstance().post(info.copy());
                    lastPost = now;
                    bytesSincePost = 0;
                }
            }
            // Recorded whether the loop ended at end of stream or on a stop.
            info.setDownloadedBytes(downloaded);
        } finally {
            in.close();
            out.close();
        }
    }

    private void finishStopped() {
        info.speed = 0;
        // A removed task gets no status here; remove posts its own removed copy.
        if (stopStatus != DownloadConstants.STATUS_REMOVED) {
            changeStatus(stopStatus);
        }
    }

    private void changeStatus(int status) {
        info.setStatus(status);
        // After removal the record is no longer written back to the store, but each change is
        // still posted.
        if (stopStatus != DownloadConstants.STATUS_REMOVED) {
            infoStore.update(info);
        }
        TaskDispatcher.getInstance().post(info.copy());
    }
}
