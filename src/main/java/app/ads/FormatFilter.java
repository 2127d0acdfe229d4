/*
 * Filters a VideoInfo's formats and orders them with DownloadCountOrder; the builder sets whether
 * HD and WebM tags are dropped, and the static helpers build an unfiltered instance and split the
 * result into video or audio.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The formats of a VideoInfo that are offered for download, the most downloaded first
 * (DownloadCountOrder). Each call returns a new list that the caller may change.
 */
public class FormatFilter {
  private final boolean hd;
  private final boolean webm;

  private FormatFilter(boolean hd, boolean webm) {
    this.hd = hd;
    this.webm = webm;
  }

  public static List<Format> getVideoFormats(VideoInfo videoInfo) {
    // An unconfigured builder drops no HD or WebM tag, so every available video format is
    // returned.
    return new FormatBuilder().build().byType(videoInfo, true);
  }

  public static List<Format> getAudioFormats(VideoInfo videoInfo) {
    return new FormatBuilder().build().byType(videoInfo, false);
  }

  private List<Format> byType(VideoInfo videoInfo, boolean video) {
    List<Format> result = new ArrayList<>();
    for (Format format : getFormatList(videoInfo)) {
      // A format that is neither video nor audio lands in neither list.
      if (video ? format.isVideo() : format.isAudio()) {
        result.add(format);
      }
    }
    return result;
  }

  /** The available formats, less the video-only HD and WebM streams when those are filtered. */
  public List<Format> getFormats(VideoInfo videoInfo) {
    List<Format> result = new ArrayList<>();
    // A null VideoInfo gives an empty list rather than throwing.
    if (videoInfo == null) {
      return result;
    }
    for (Format format : videoInfo.getFormats()) {
      // Null and unavailable entries are always skipped; the tag checks apply only when their flag
      // is set.
      if (format == null || !format.isAvailable()
          || (hd && YoutubeCodec.isYoutubeHDTag(format.getTag()))
          || (webm && YoutubeCodec.isYoutubeWebMTag(format.getTag()))) {
        continue;
      }
      result.add(format);
    }
    return result;
  }

  public List<Format> getFormatList(VideoInfo videoInfo) {
    // Filtering happens before reordering, so DownloadCountOrder only sees the kept formats.
    return new DownloadCountOrder().reorderByPriority(getFormats(videoInfo));
  }

  /** With nothing set, every available format is kept. */
  public static class FormatBuilder {
    private boolean hd;
    private boolean webm;

    public FormatBuilder withHd(boolean filterHd) {
      this.hd = filterHd;
      return this;
    }

    public FormatBuilder withWebm(boolean filterWebm) {
      this.webm = filterWebm;
      return this;
    }

    public FormatFilter build() {
      return new FormatFilter(hd, webm);
    }
  }
}
