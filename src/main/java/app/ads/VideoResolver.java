/*
 * Wraps the application extractor's asynchronous call in an Observable.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.app.PhoenixApplication;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Extracts a url's VideoInfo off the main thread, with one retry.
 */
public class VideoResolver {

  /**
   * @param videoId the video's id when known, for the distributed results; may be null
   */
  public static Observable<VideoInfo> resolve(String videoId, String url) {
    // subscribeOn puts the subscription on the io scheduler. Results arrive on that thread unless
    // the caller adds observeOn. The 1 and the tag are passed as they stand.
    return PhoenixApplication.getExtractor()
        .extractAsync(url, videoId, false, false, 1, "download_share")
        .subscribeOn(Schedulers.io());
  }
}
