/*
 * Adapts a TaskRecord to DownloadInfo. Most values are read straight from the record, while status
 * and content type are converted through DurationFormat. Extras come from the record's JSON
 * string, parsed with Gson on first lookup and then cached. The running description is the one key
 * read from its own field. Equality and hashing use only the id.
 */
package app.ads;

import com.google.gson.reflect.TypeToken;
import com.miterix.download.DownloadInfo;

import java.util.HashMap;

public class TaskDownloadInfo implements DownloadInfo {

    /**
     * Stays null until the first lookup of a key other than running_description.
     */
    private HashMap<String, String> extras = null;
    private final TaskRecord task;

    public TaskDownloadInfo(TaskRecord task) {
        this.task = task;
    }

    @Override
    public long getId() {
        return task.id;
    }

    @Override
    public String getName() {
        return task.name;
    }

    @Override
    public long getTotalBytes() {
        return task.totalBytes;
    }

    @Override
    public long getDownloadedBytes() {
        return task.getDownloadedBytes();
    }

    @Override
    public long getCreateTime() {
        return task.createTime;
    }

    @Override
    public String getUrl() {
        return task.url;
    }

    @Override
    public String getLocalPath() {
        return task.getLocalPath();
    }

    @Override
    public Status getStatus() {
        return DurationFormat.toStatus(task.getStatus());
    }

    @Override
    public ContentType getContentType() {
        return DurationFormat.toContentType(task.contentType);
    }

    @Override
    public boolean isResumable() {
        return task.resumable;
    }

    @Override
    public long getSpeed() {
        return task.speed;
    }


    @Override
    public String getExtra(String key) {
        if ("running_description".equals(key)) {
            return task.runningDescription;
        }

        if (extras == null) {
            extras = parseExtras();
        }
        // Gson returns null for a null or empty JSON string, so the cache stays null and parsing
        // runs again on each later lookup.
        if (extras == null) {
            return null;
        }
        return extras.get(key);
    }

    @Override
    public TaskRecord getTask() {
        return task;
    }

    private HashMap<String, String> parseExtras() {
        // The anonymous TypeToken carries the generic HashMap<String, String> type to Gson.
        return JsonUtils.getGson().fromJson(task.extras, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes means another DownloadInfo type with the same id is never equal.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        DownloadInfo that = (DownloadInfo) o;
        return (this.getId() == that.getId());
    }

    @Override
    public int hashCode() {
        long id = getId();
        // Folds the 64-bit id into 32 bits, as Long.hashCode does. For example, id 2^32 + 1 gives
        // 2^32 after the XOR, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }

}
