/*
 * Implementations get the TaskRecord of a completed download, with no error.
 */
package app.ads;

/**
 * Told of every download whose file is complete.
 */
public interface TaskNotifier {
    void onTaskSucceeded(TaskRecord record);
}
