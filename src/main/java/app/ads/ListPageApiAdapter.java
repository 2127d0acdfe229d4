package app.ads;

import com.alvatix.mixed_list.data.CacheControl;
import com.brarofen.em.common.proto.ListPageResponse;
import com.brarofen.em.common.proto.TabResponse;

import rx.Observable;

/**
 * The list api on the content server's Retrofit service (whose calls run on the io scheduler). A
 * page the feed cache keeps (the first page of the default tab, which came with its tabs) serves its
 * load instead, unless the load wants no cache.
 */
public class ListPageApiAdapter implements ListPageApi {
    private final ListPageService delegate;
    private final CardRepository feedCache;

    public ListPageApiAdapter(ListPageService delegate, CardRepository feedCache) {
        this.delegate = delegate;
        this.feedCache = feedCache;
    }

    @Override
    public Observable<ListPageResponse> getListPage(String url, String nextPageKey, int pageSize, boolean useCache, CacheControl cacheControl) {
        ListPageResponse kept = cacheControl == CacheControl.NO_CACHE ? null : feedCache.take(url, nextPageKey);
        if (kept != null) {
            return Observable.just(kept);
        }
        return delegate.getListPage(url, nextPageKey, pageSize, useCache, toCacheHeader(cacheControl));
    }

    @Override
    public Observable<TabResponse> getTabs(String url, int size, CacheControl cacheControl) {
        return delegate.getTabs(url, size, toCacheHeader(cacheControl));
    }

    /**
     * NO_CACHE forces a network fetch. FORCE_CACHE accepts any staleness (Integer.MAX_VALUE
     * seconds) and cached data only. Any other value, including null, yields null.
     */
    private String toCacheHeader(CacheControl cacheControl) {
        return cacheControl == CacheControl.NO_CACHE ? "no-cache"
                : cacheControl == CacheControl.FORCE_CACHE ? "max-stale=2147483647, only-if-cached"
                : null;
    }
}
