package app.ads;

import com.alvatix.mixed_list.data.CacheControl;
import com.brarofen.em.common.proto.ListPageResponse;
import com.brarofen.em.common.proto.TabResponse;

import rx.Observable;

public class ListPageApiAdapter implements ListPageApi {
    private final ListPageService delegate;

    public ListPageApiAdapter(ListPageService delegate) {
        this.delegate = delegate;
    }

    @Override
    public Observable<ListPageResponse> getListPage(String url, String nextPageKey, int pageSize, boolean useCache, CacheControl cacheControl) {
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
