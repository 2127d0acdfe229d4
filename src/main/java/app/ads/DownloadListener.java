/*
 * Callback pair for a download task being added or updated.
 */
package app.ads;

import com.miterix.download.DownloadInfo;

public interface DownloadListener {

    void onTaskUpdated(DownloadInfo info);

    void onTaskAdded(DownloadInfo info);

}
