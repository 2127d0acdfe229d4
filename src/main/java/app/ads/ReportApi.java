/*
 * Retrofit declaration for posting video extraction results: the status goes in the query string
 * and the format list is serialized as the request body.
 */
package app.ads;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ReportApi {
    Holder INSTANCE = Holder.INSTANCE;

    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {}
    }

    @POST("/report/video/extract/result")
    Observable<Void> reportExtractResult(@Query("status") String status, @Body List<DistributedFormat> result);
}
