/*
 * Builds and sends a user's report about a video. buildReportMessage turns the chosen reason, the
 * user's text and an optional meta string into JSON. Its string form goes to sendReport, which
 * posts it form-encoded to report/video. The Retrofit service is built on the app's shared HTTP
 * client and the call runs on the io scheduler. Nothing is sent until the returned Observable is
 * subscribed.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppModule;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends a user's report on a video to the content server (Config.getApiUrl()), keyed by the
 * hash code of the video's url.
 */
public final class ReportHelper {
  private ReportHelper() {
  }

  /**
   * The report as JSON: the chosen reason's tag, the user's text and the report_meta argument.
   */
  public static JSONObject buildReportMessage(Context context, String tag, String text, Bundle args) {
    JSONObject message = new JSONObject();
    try {
      message.put("tag", tag);
      message.put("text", text);
      // A null Bundle gives a null meta. JSONObject.put with a null value removes the key, so the
      // JSON then has no meta field at all.
      message.put("meta", args == null ? null : args.getString("report_meta"));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return message;
  }

  public static Observable<ReportResponse> sendReport(Activity activity, int videoUrlHash, String message) {
    return AppModule.retrofit(PhoenixApplication.getInstance().httpClient)
        .create(ReportService.class)
        .reportVideo(videoUrlHash, message)
        .subscribeOn(Schedulers.io());
  }

  interface ReportService {
    @FormUrlEncoded
    @POST("report/video")
    Observable<ReportResponse> reportVideo(@Field("video_url_hashcode") int videoUrlHash, @Field("message") String message);
  }
}
