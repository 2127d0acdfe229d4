/*
 * Builds estimated formats for a whole-list download and later maps them to each page: the primary
 * and secondary getters make Formats from fixed bit-rate tables, sortFormats removes repeated tags
 * and orders them under a header row, findSimilarFormat extracts a page and picks its closest real
 * format, and recordBatch reports the enqueued batch.
 */
package app.ads;

import androidx.core.util.Pair;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;
import com.alvatix.mixed_list.util.VideoSource;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The formats a whole list can be downloaded in: video (primary) and audio (secondary) formats
 * that every page of a site offers, sized for the list's total duration. Each page's own format
 * nearest to the chosen one is found when the list is enqueued.
 */
public class FormatHelper {

  /** Codec and its bit rate in kbit/s, for the size estimates. */
  private static final Object[][] YOUTUBE_VIDEO = {
      {YoutubeCodec.MP4_360P, 700}, {YoutubeCodec.MP4_720P, 2500}, {YoutubeCodec.MP4_1080P, 4500}};
  private static final Object[][] YOUTUBE_AUDIO = {{YoutubeCodec.M4A_128K, 128}};
  /**
   * Pairs of height in pixels and bit rate in kbit/s, used for every source other than YOUTUBE.
   */
  private static final int[][] WEB_VIDEO = {{360, 700}, {480, 1200}, {720, 2500}, {1080, 4500}};

  public static List<Format> getPrimaryFormats(VideoSource source, float durationInMin) {
    List<Format> formats = new ArrayList<>();
    if (source == VideoSource.YOUTUBE) {
      for (Object[] codec : YOUTUBE_VIDEO) {
        // On the YOUTUBE path the tag, alias, MIME and extension come from the codec, and the
        // height is left at 0.
        formats.add(fromCodec((YoutubeCodec) codec[0], (Integer) codec[1], durationInMin));
      }
    } else {
      for (int[] video : WEB_VIDEO) {
        // Tags come out as mp4_360 through mp4_1080, with aliases such as "MP4 720P".
        formats.add(create("mp4_" + video[0], "MP4 " + video[0] + "P", "video/mp4", "mp4", video[0], video[1], durationInMin));
      }
    }
    return formats;
  }

  public static List<Format> getSecondaryFormats(VideoSource source, float durationInMin) {
    List<Format> formats = new ArrayList<>();
    if (source == VideoSource.YOUTUBE) {
      for (Object[] codec : YOUTUBE_AUDIO) {
        formats.add(fromCodec((YoutubeCodec) codec[0], (Integer) codec[1], durationInMin));
      }
    } else {
      // Other sources get a single 128 kbit/s MP3 entry.
      formats.add(create("mp3", "MP3", "audio/mpeg", "mp3", 0, 128, durationInMin));
    }
    return formats;
  }

  private static Format fromCodec(YoutubeCodec codec, int kbps, float durationInMin) {
    return create(codec.getTag(), codec.getAlias(), codec.getMime(), codec.getExt(), 0, kbps, durationInMin);
  }

  private static Format create(String tag, String alias, String mime, String ext, int height, int kbps, float durationInMin) {
    Format format = new Format();
    format.setTag(tag);
    format.setAlias(alias);
    format.setMime(mime);
    format.setExt(ext);
    format.setHeight(height);
    format.setBitrate(kbps * 1000);
    // Bytes are kbit/s × 1000 / 8 × 60 × minutes; for example 700 kbit/s over 10 minutes gives
    // 87,500 bytes/s, 5,250,000 per minute and 52,500,000 in all.
    format.setSize((long) (kbps * 1000L / 8 * 60 * durationInMin));
    return format;
  }

  /**
   * The formats smallest first, without repeats of a tag, under their group's header row (tag
   * "category_audio" or "category_video"); an empty list gets no header.
   */
  public static List<Format> sortFormats(List<Format> formats, boolean audio) {
    List<Format> sorted = new ArrayList<>();
    for (Format format : formats) {
      // A tag already taken keeps its first format; the later one is dropped before sorting.
      boolean repeated = false;
      for (Format each : sorted) {
        repeated |= each.getTag().equals(format.getTag());
      }
      if (!repeated) {
        sorted.add(format);
      }
    }
    Collections.sort(sorted, new Comparator<Format>() {
      @Override
      public int compare(Format a, Format b) {
        // Sorts by estimated size ascending, so the cheapest format is listed first.
        return Long.compare(a.getSize(), b.getSize());
      }
    });
    if (!sorted.isEmpty()) {
      Format header = new Format();
      header.setTag(audio ? "category_audio" : "category_video");
      // The header is a bare Format with only a tag, inserted after sorting so that it stays at
      // index 0.
      sorted.add(0, header);
    }
    return sorted;
  }

  /**
   * Extracts the page and picks its format nearest to format: the same tag, else of the same kind
   * (audio or video) the nearest height, else the first of that kind. Null when the page has none.
   */
  public static Format findSimilarFormat(String url, Format format) {
    // extractVideoInfo returns its result directly, so this call waits until the extraction has
    // finished.
    VideoInfo videoInfo = PhoenixApplication.getExtractor().extractVideoInfo(url, true, false, new ExtractListener() {
    }, "EXTRACT_FROM_BATCH", "batch");
    if (!VideoInfo.isValid(videoInfo)) {
      return null;
    }
    Format nearest = null;
    for (Format each : videoInfo.getFormats()) {
      // Only available formats of the same kind count: audio matches audio, and everything else
      // matches non-audio.
      if (!each.isAvailable() || each.isAudio() != format.isAudio()) {
        continue;
      }
      if (each.getTag() != null && each.getTag().equals(format.getTag())) {
        return each;
      }
      // The strict < keeps the earlier of two equally near heights; for a 720 target, a 480 format
      // (distance 240) replaces a 360 one (distance 360).
      if (nearest == null || Math.abs(each.getHeight() - format.getHeight()) < Math.abs(nearest.getHeight() - format.getHeight())) {
        nearest = each;
      }
    }
    return nearest;
  }

  public static void recordBatch(List<Pair<TaskInfo, Format>> tasks, Format format, String referrer, String playlistId, String listUrl) {
    // Reports one Task event with action batch_download, carrying the chosen tag and the number of
    // tasks.
    ReportPropertyBuilder.create()
        .setEventName("Task")
        .setAction("batch_download")
        .setProperty("format_tag", format.getTag())
        .setProperty("count", tasks.size())
        .setProperty("referrer", referrer)
        .setProperty("playlist_id", playlistId)
        .setProperty("list_url", listUrl)
        .reportEvent();
  }
}
