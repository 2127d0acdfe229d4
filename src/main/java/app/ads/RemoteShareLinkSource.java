/*
 * Fetches share links from the server through the ShareLinkApi that the app component provides.
 * Requests of type user go to the user endpoint and all others to the general endpoint. Batch
 * requests are posted with the device's own udid. Each call subscribes on the background scheduler
 * and delivers its result on the main thread.
 */
package app.ads;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.share.request.BatchGenerateRequest;
import com.alvatix.premium.share.request.ShareLinkListResponse;
import com.alvatix.premium.share.request.SharelinkResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RemoteShareLinkSource implements ShareLinkSource {

    @Override
    public Observable<SharelinkResponse> requestShareLink(String udid, String type, String originUrl, String title, int duration, String position, String videoId, String feedSourceId, String specialId) {
        if ("user".equals(type)) {
            // For user links the videoId argument is sent as the userId, and the URL, title,
            // duration and feed ids are not sent.
            return requestUserShareLink(udid, type, position, videoId);
        }
        return requestShareLinkFromServer(type, udid, originUrl, title, duration, position, videoId, feedSourceId, specialId);
    }

    private Observable<SharelinkResponse> requestShareLinkFromServer(String type, String udid, String originUrl, String title, int duration, String position, String videoId, String feedSourceId, String specialId) {
        // The located component must be the AppComponent, or the cast throws. Results are
        // delivered on the main thread.
        return ((AppComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext()))
                .getShareLinkApi()
                .getShareLink(type, udid, originUrl, title, duration, position, videoId, feedSourceId, specialId)
                .subscribeOn(LogSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<SharelinkResponse> requestUserShareLink(String udid, String type, String position, String userId) {
        return ((AppComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext()))
                .getShareLinkApi()
                .getUserShareLink(udid, type, userId, position)
                .subscribeOn(LogSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The udid comes from DeviceInfo, because this method receives none from its caller.
     */
    public Observable<ShareLinkListResponse> requestBatchShareLinks(BatchGenerateRequest shareInfo) {
        return ((AppComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext()))
                .getShareLinkApi()
                .batchGenerateShareLinks(DeviceInfo.getUdid(PhoenixApplication.getAppContext()), shareInfo)
                .subscribeOn(LogSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
