/*
 * Merges a fresh list with a previous one off the calling thread, matching items by the key the
 * subclass gives. Subclasses supply getKey, merge and onFinished; start runs the whole join once
 * on ThreadPool. The result keeps the order and length of the new list, and old items with no new
 * counterpart are dropped.
 */
package app.ads;

import com.miterix.utils.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins a new list of items with the old one in the background: an item whose key was there
 * before is merged with its old version. onFinished gets the result on that background thread.
 */
public abstract class KeyedAsyncTask<T> {
    private final List<T> items;
    private final List<T> oldItems;

    public KeyedAsyncTask(List<T> items, List<T> oldItems) {
        this.items = items;
        this.oldItems = oldItems;
    }

    protected abstract String getKey(T item);

    protected abstract void onFinished(List<T> items);

    protected abstract T merge(T item, T old);

    public void start() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // If two old items share a key the later one wins; a null key is a valid HashMap
                // key.
                Map<String, T> old = new HashMap<>();
                for (T item : oldItems) {
                    old.put(getKey(item), item);
                }
                List<T> result = new ArrayList<>(items.size());
                for (T item : items) {
                    T previous = old.get(getKey(item));
                    // For example, new [a, b] and old [c], where c has b's key, give [a, merge(b,
                    // c)].
                    result.add(previous == null ? item : merge(item, previous));
                }
                onFinished(result);
            }
        });
    }
}
