/*
 * Runs one url through the extractor on the task's background path and then reports on two
 * separate routes. doInBackground asks the extractor with fixed query tags. onPostExecute stores
 * the result, gives it to the subclass hook and then tells the callback. cancel() tells the
 * callback on its own. The callback has to be set before either event to be told of it.
 */
package app.ads;

import android.content.Context;

import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.app.PhoenixApplication;

/**
 * Extracts one url's VideoInfo in the background through the app's DistributedVideoExtractor. The
 * screen that shows the result listens through Callback; subclasses may take the result in
 * onVideoInfoExtracted.
 */
public class VideoInfoExtractTask extends ExtractHandle<Void, Void, VideoInfo> {

  /**
   * onFailure: the extraction has ended and getVideoInfo() holds its result (null when it found
   * nothing), so the screen shows it. onSuccess: the task was cancelled by its owner, so the
   * screen bound to it closes.
   */
  public interface Callback {
    void onSuccess();

    void onFailure();
  }

  private final DistributedVideoExtractor extractor;
  private final String url;
  /**
   * volatile, so a thread calling getVideoInfo() sees the value stored in onPostExecute; it stays
   * null until then, and also when the extraction found nothing.
   */
  private volatile VideoInfo videoInfo;
  /**
   * Optional: with none set, both the end of extraction and cancel() pass silently.
   */
  private Callback callback;

  public VideoInfoExtractTask(DistributedVideoExtractor extractor, String url) {
    this.extractor = extractor;
    this.url = url;
  }

  /**
   * The context is not used; the extractor always comes from the application.
   */
  public VideoInfoExtractTask(Context context, String url) {
    this(PhoenixApplication.getExtractor(), url);
  }

  /** A new try of the same url with the same extractor. */
  public VideoInfoExtractTask(VideoInfoExtractTask task) {
    // Copies only the extractor and url. The result and callback start empty, so the retry needs
    // its own setCallback before it runs.
    this(task.extractor, task.url);
  }

  public String getUrl() {
    return url;
  }

  public VideoInfo getVideoInfo() {
    return videoInfo;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected VideoInfo doInBackground(Void... params) {
    // The anonymous ExtractListener overrides nothing; the two false flags and both tags are
    // passed as they stand.
    return extractor.extractVideoInfo(url, false, false, new ExtractListener() {
    }, "EXTRACT_FROM_QUERY", "query");
  }

  @Override
  protected void onPostExecute(VideoInfo result) {
    // Stored before the hook and callback run, so a callback reading getVideoInfo() sees this
    // result.
    videoInfo = result;
    onVideoInfoExtracted(result);
    if (callback != null) {
      callback.onFailure();
    }
  }

  /**
   * Empty hook that receives the same possibly-null result after it is stored and before the
   * callback hears of it.
   */
  protected void onVideoInfoExtracted(VideoInfo videoInfo) {
  }

  @Override
  public void cancel() {
    // The base cancel runs first, then the callback is told.
    super.cancel();
    if (callback != null) {
      callback.onSuccess();
    }
  }
}
