/*
 * Combines the local and remote sources for share-link requests. Single links come only from the
 * local rewrite. Batch links come from the local source first and then from the server, so a
 * subscriber can receive two list responses in that order. Both paths subscribe on the background
 * scheduler and deliver on the main thread.
 */
package app.ads;

import com.alvatix.premium.share.request.BatchGenerateRequest;
import com.alvatix.premium.share.request.ShareLinkListResponse;
import com.alvatix.premium.share.request.SharelinkResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ShareLinkRepository implements ShareLinkSource {

    private LocalShareLinkSource localSource = new LocalShareLinkSource();
    private RemoteShareLinkSource remoteSource = new RemoteShareLinkSource();

    @Override
    public Observable<SharelinkResponse> requestShareLink(final String udid, final String type, final String url, final String title,
                                                          final int duration, final String pos, final String videoId, final String feedSourceId, final String specialId) {
        return localSource.requestShareLink(udid, type, url, title, duration, pos, videoId, feedSourceId, specialId)
                .subscribeOn(LogSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ShareLinkListResponse> requestBatchShareLinks(BatchGenerateRequest shareInfo) {
        // concat subscribes to the remote call only after the local stream completes.
        return Observable.concat(localSource.requestBatchShareLinks(shareInfo),
                remoteSource.requestBatchShareLinks(shareInfo))
                .subscribeOn(LogSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
