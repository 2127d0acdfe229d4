/*
 * Callback through which a Task reports its id once it is removed.
 */
package app.ads;

public interface OnTaskRemovedListener {

    void onTaskRemoved(long id);

}
