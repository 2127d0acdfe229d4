/*
 * Single-method check, answered per TaskRecord.
 */
package app.ads;

/**
 * Asked by a download before it fetches over mobile data.
 */
public interface DownloadCallback {
    boolean allowMobileData(TaskRecord record);
}
