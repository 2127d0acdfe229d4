/*
 * An asynchronous history store that returns an rx Single of entries, and Completables for title
 * updates and for deletion by url.
 */
package app.ads;

import java.util.List;

import rx.Completable;
import rx.Single;

public interface HistoryRepository {
    Single<List<HistoryEntry>> queryRecent(int limit);

    Completable updateTitle(String url, String title);

    Completable deleteByUrl(String url);
}
