/*
 * Immutable value for one downloadable video; isValid tells callers whether an entry can be used
 * at all.
 */
package app.ads;

import android.text.TextUtils;

/**
 * One video of a list offered for batch download: its page, title, thumbnail and duration in
 * seconds.
 */
public class PlaylistItem {
  private final String url;
  private final String title;
  private final String thumbnail;
  private final long duration;

  public PlaylistItem(String url, String title, String thumbnail, long duration) {
    this.url = url;
    this.title = title;
    this.thumbnail = thumbnail;
    this.duration = duration;
  }

  public String getUrl() {
    return url;
  }

  public String getTitle() {
    return title;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public long getDuration() {
    return duration;
  }

  /** A page to download and a duration that is not negative. */
  public boolean isValid() {
    // TextUtils.isEmpty catches only null and zero length, so a url of a single space passes; a
    // duration of 0 passes, -1 does not.
    return !TextUtils.isEmpty(url) && duration >= 0;
  }

  public String getDebugInfo() {
    // Leaves out the thumbnail.
    return "PlaylistItem{url=" + url + ", title=" + title + ", duration=" + duration + "}";
  }
}
