/*
 * Runs every post on one background thread, so records reach listeners in posting order and never
 * two at once; the listener list may change from any thread while a delivery iterates over it.
 */
package app.ads;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands download records to the listeners, one at a time and in the order they were posted.
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(TaskListener listener) {
        // addIfAbsent keeps a listener from being registered twice and getting each record twice.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public void post(final TaskRecord record) {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                for (TaskListener listener : listeners) {
                    listener.onTaskChanged(record);
                }
            }
        });
    }
}
