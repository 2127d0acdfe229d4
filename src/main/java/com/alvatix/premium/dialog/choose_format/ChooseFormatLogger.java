/*
 * Builds every event of one popup through event(), which stamps the same page and source
 * properties on each. The individual log methods add only what is particular to them. The A/B flag
 * is read from the helper each time an event is built, not at construction, so events follow later
 * changes of the switch.
 */
package com.alvatix.premium.dialog.choose_format;

import androidx.lifecycle.LifecycleObserver;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.log.ReportPropertyBuilder;

import app.ReportBuilder;

/**
 * Reports what happens in one choose-format popup: not ready, shown (once), a format picked, a
 * download started. Every event carries the page and where the popup was opened from.
 */
public class ChooseFormatLogger implements LifecycleObserver {
  private final ChooseFormatABTestHelper abTestHelper;
  private final String url;
  private final String sourcePath;
  private final String title;
  private final String author;
  private final String thumbnail;
  private final String detailUrl;
  private final String jumpFrom;
  private final String duration;
  private final String referrer;
  private boolean shownLogged;

  public ChooseFormatLogger(ChooseFormatABTestHelper abTestHelper, String url, String sourcePath, String title,
                            String author, String thumbnail, String detailUrl, String jumpFrom, String duration,
                            String referrer) {
    this.abTestHelper = abTestHelper;
    this.url = url;
    this.sourcePath = sourcePath;
    this.title = title;
    this.author = author;
    this.thumbnail = thumbnail;
    this.detailUrl = detailUrl;
    this.jumpFrom = jumpFrom;
    this.duration = duration;
    this.referrer = referrer;
  }

  /**
   * Every field is set on every event, whether it is null or not.
   */
  private ReportBuilder event(String action) {
    return ReportPropertyBuilder.create()
        .setEventName("ChooseFormat")
        .setAction(action)
        .setProperty("content_url", url)
        .setProperty("position_source", sourcePath)
        .setProperty("jump_from", jumpFrom)
        .setProperty("referrer", referrer)
        .setProperty("title", title)
        .setProperty("author", author)
        .setProperty("thumbnail", thumbnail)
        .setProperty("detail_url", detailUrl)
        .setProperty("duration", duration)
        .setProperty("ab_test", abTestHelper.isAbTestEnabled());
  }

  public void logNotReady(VideoInfo videoInfo) {
    // String.valueOf turns a missing VideoInfo into the text "null" rather than dropping the
    // property.
    event("not_ready").setProperty("video_info", String.valueOf(videoInfo)).reportEvent();
  }

  public void logShown() {
    // Only the first call on this instance reports; later calls send nothing.
    if (!shownLogged) {
      shownLogged = true;
      event("show").reportEvent();
    }
  }

  public void logPreDownload() {
    event("pre_download").reportEvent();
  }

  public void logDownload(VideoInfo videoInfo, Format format, String changedName, String dir) {
    // format must not be null; the video title is sent as null when no info is known.
    event("download")
        .setProperty("format_tag", format.getTag())
        .setProperty("file_size", format.getSize())
        .setProperty("change_name", changedName)
        .setProperty("file_path", dir)
        .setProperty("video_title", videoInfo != null ? videoInfo.getTitle() : null)
        .reportEvent();
  }
}
