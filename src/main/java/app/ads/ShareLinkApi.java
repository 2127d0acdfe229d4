/*
 * Retrofit interface for the share-link endpoint. Both GET methods call the same sharelink path
 * and differ only in the query parameters they send. The POST sends a whole batch request as the
 * body, with the udid as a query parameter.
 */
package app.ads;

import com.alvatix.premium.share.request.BatchGenerateRequest;
import com.alvatix.premium.share.request.ShareLinkListResponse;
import com.alvatix.premium.share.request.SharelinkResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ShareLinkApi {

    /**
     * Retrofit leaves out query parameters whose value is null, while the int duration is always
     * sent.
     */
    @GET("sharelink")
    Observable<SharelinkResponse> getShareLink(@Query("type") String type, @Query("udid") String udid,
                                               @Query("originUrl") String url, @Query("title") String title,
                                               @Query("duration") int duration, @Query("position") String pos,
                                               @Query("videoId") String videoId, @Query("feedSourceId") String feedSourceId,
                                               @Query("specialId") String specialId);

    @GET("sharelink")
    Observable<SharelinkResponse> getUserShareLink(@Query("udid") String udid, @Query("type") String type,
                                                   @Query("userId") String userId, @Query("position") String position);

    @POST("sharelink")
    Observable<ShareLinkListResponse> batchGenerateShareLinks(@Query("udid") String udid,
                                                              @Body BatchGenerateRequest request);
}
