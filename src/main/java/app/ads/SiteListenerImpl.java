/*
 * A successful load needs no action; an error is handed to ProductionEnv.throwExceptForDebugging.
 */
package app.ads;

import com.alvatix.util.ProductionEnv;
import com.brarofen.em.common.proto.bookmark.Site;

import java.util.concurrent.ExecutionException;

/**
 * The speed-dial card's sync callback. The card's grid follows BookmarkManager, so a sync only
 * needs to be told when it fails.
 */
public class SiteListenerImpl implements DataLoader.LoadCallback<Site> {
    @Override
    public void onLoadSuccess(int transactionId, int totalPage, DataLoader.LoadResult<Site> result) {
    }

    @Override
    public void onLoadError(int transactionId, ExecutionException e) {
        ProductionEnv.throwExceptForDebugging(e);
    }
}
