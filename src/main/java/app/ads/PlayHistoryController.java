package app.ads;

import com.brarofen.em.common.proto.ListPageResponse;

import rx.Observable;

/**
 * Controller for access and modify playback history.
 */
public interface PlayHistoryController {

    void add(PlayHistoryItem history);

    /**
     * Pages through the history; a null or empty nextOffset requests the first page.
     */
    Observable<ListPageResponse> list(String nextOffset, int pageSize);
}
