/*
 * Holds an extraction's page and VideoInfo. fromJson builds it from the plugin's answer, and
 * interceptors such as ExtractCallInterceptor may replace the page later; the VideoInfo has no
 * setter.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;

import org.json.JSONObject;

/**
 * What an extraction returns: the page it was asked for and the VideoInfo found there.
 */
public class ExtractResult {
  private PageContext pageContext;
  private VideoInfo videoInfo;

  public ExtractResult(PageContext pageContext, VideoInfo videoInfo) {
    this.pageContext = pageContext;
    this.videoInfo = videoInfo;
  }

  public PageContext getPageContext() {
    return pageContext;
  }

  public void setPageContext(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  public VideoInfo getVideoInfo() {
    return videoInfo;
  }

  /** Title and format tags, for the logs. */
  public String getSummary() {
    if (videoInfo == null) {
      return "no video info";
    }
    // Example: title "Clip" with tags 18 and 22 gives "title: Clip, formats: 18 22".
    StringBuilder builder = new StringBuilder("title: ").append(videoInfo.getTitle()).append(", formats:");
    for (Format format : videoInfo.getFormats()) {
      builder.append(' ').append(format.getTag());
    }
    return builder.toString();
  }

  /** Parses the plugin's answer: {"pageContext": {...}, "videoInfo": {...}}. */
  public static ExtractResult fromJson(JSONObject json) {
    // optJSONObject yields null when a key is missing or isn't an object, so either field of the
    // result can be null.
    JSONObject page = json.optJSONObject("pageContext");
    JSONObject info = json.optJSONObject("videoInfo");
    return new ExtractResult(page == null ? null : PageContext.fromJson(page),
        info == null ? null : VideoInfo.fromJson(info));
  }
}
