/*
 * Implementations get the failed TaskRecord together with the exception.
 */
package app.ads;

/**
 * Told of every download that failed, with the reason.
 */
public interface TaskMonitor {
    void onTaskFailed(TaskRecord record, Exception error);
}
