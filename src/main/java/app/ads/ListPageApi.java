/*
 * Rx interface for fetching one list page at a time and a page's tabs; callers pass the server url
 * whole and page forward by feeding each response's cursor into the next call.
 */
package app.ads;

import com.alvatix.mixed_list.data.CacheControl;
import com.brarofen.em.common.proto.ListPageResponse;
import com.brarofen.em.common.proto.TabResponse;

import rx.Observable;

/**
 * The content server's list pages and tab lists. nextPageKey is the cursor that the previous page
 * returned, null for the first page.
 */
public interface ListPageApi {
  Observable<ListPageResponse> getListPage(String url, String nextPageKey, int pageSize, boolean useCache, CacheControl cacheControl);

  Observable<TabResponse> getTabs(String url, int size, CacheControl cacheControl);
}
