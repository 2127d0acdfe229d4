/*
 * Holds the mutable state of one download as public fields plus accessors for path, progress and
 * status. getTempPath derives the in-progress file name from localPath, and copy gives a snapshot
 * whose later changes do not reach the original.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * One stored download of DownloadTaskManager: a row of InfoStore. The status is a code of
 * DownloadConstants; the bytes go to a ".tmp" file beside localPath until the transfer ends.
 */
public class TaskRecord {
    /**
     * Starts at -1 until an id is assigned.
     */
    public long id = -1;
    public String key;
    public String name;
    public String url;
    public String alias;
    public String contentType;
    public long totalBytes;
    public long createTime;
    public boolean resumable;
    public long speed;
    public boolean visible = true;
    public String extras;
    public String runningDescription;
    public Map<String, String> headers;
    private String localPath;
    private long downloadedBytes;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTempPath() {
        // For localPath "/data/a.mp4" this gives "/data/a.mp4.tmp"; it is recomputed on each call,
        // so it follows setLocalPath.
        return localPath + ".tmp";
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public TaskRecord copy() {
        TaskRecord copy = new TaskRecord();
        copy.id = id;
        copy.key = key;
        copy.name = name;
        copy.url = url;
        copy.alias = alias;
        copy.contentType = contentType;
        copy.totalBytes = totalBytes;
        copy.createTime = createTime;
        copy.resumable = resumable;
        copy.speed = speed;
        copy.visible = visible;
        copy.extras = extras;
        copy.runningDescription = runningDescription;
        // The headers map is copied so puts on either record don't show in the other; every other
        // field is a primitive or a String, so the copy shares no mutable state.
        copy.headers = headers == null ? null : new HashMap<>(headers);
        copy.localPath = localPath;
        copy.downloadedBytes = downloadedBytes;
        copy.status = status;
        return copy;
    }
}
