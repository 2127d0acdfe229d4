/*
 * Implemented by whatever reacts to stored download changes; registered through
 * TaskDispatcher.addListener.
 */
package app.ads;

/**
 * Receives every change of a stored download, on the dispatcher's thread.
 */
public interface TaskListener {
    void onTaskChanged(TaskRecord record);
}
