/*
 * Scans the formats once, keeping the first available audio and the available video nearest 480p
 * that the shared extractor says needs no muxing.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.app.PhoenixApplication;

/**
 * Picks the format to download for sharing: a video that needs no second stream, nearest to 480p
 * (small enough for a message), else the first audio.
 */
public class FormatSelector {
  private static final int SHARE_HEIGHT = 480;

  /** Null when the page has nothing that fits. */
  public static Format selectFormat(VideoInfo videoInfo, Extractor extractor) {
    DistributedVideoExtractor muxChecker = PhoenixApplication.getExtractor();
    Format best = null;
    Format audio = null;
    for (Format format : videoInfo.getFormats()) {
      if (!format.isAvailable()) {
        continue;
      }
      if (format.isAudio()) {
        audio = audio == null ? format : audio;
      } else if (format.isVideo() && (muxChecker == null || !muxChecker.needsMux(format))
          && (best == null || Math.abs(format.getHeight() - SHARE_HEIGHT) < Math.abs(best.getHeight() - SHARE_HEIGHT))) {
        // With no extractor every video qualifies; the strict < keeps the first of equal distance,
        // so 360 (120 away) wins over 720 (240 away).
        best = format;
      }
    }
    return best != null ? best : audio;
  }
}
