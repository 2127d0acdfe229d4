/*
 * Declares a synchronous item source: load returns every item in one LoadResult or throws, and a
 * LoadCallback receives either the result with its transaction id and page count, or the failure.
 */
package app.ads;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * A source of items that loads them at once, off the main thread (AsyncLoader runs it).
 */
public interface DataLoader<T> {
    LoadResult<T> load() throws Exception;

    interface LoadCallback<T> {
        void onLoadSuccess(int transactionId, int totalPage, LoadResult<T> result);

        void onLoadError(int transactionId, ExecutionException e);
    }

    class LoadResult<T> {
        public final List<T> items;

        public LoadResult(List<T> items) {
            this.items = items;
        }
    }
}
