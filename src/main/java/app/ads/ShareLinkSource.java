/*
 * Common contract for making a single share link, implemented by the local, remote and combined
 * sources.
 */
package app.ads;

import com.alvatix.premium.share.request.SharelinkResponse;

import rx.Observable;

public interface ShareLinkSource {

    Observable<SharelinkResponse> requestShareLink(String udid, String type, String url, String title,
                                                   int duration, String pos, String videoId, String feedSourceId, String specialId);
}
