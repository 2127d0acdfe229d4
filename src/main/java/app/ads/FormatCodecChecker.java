/*
 * A format qualifies only when its tag starts with "fb_", is not an audio tag, and the page's
 * source url matches one of FACEBOOK_HOSTS.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.facebook.FacebookCodec;
import com.alvatix.extractor.pluginlib.models.VideoInfo;

/**
 * Which formats are saved from separate streams.
 */
public class FormatCodecChecker {
  private static final String[] FACEBOOK_HOSTS = {"facebook.com", "fb.watch"};

  /** A Facebook video stream, saved together with the page's Facebook audio stream. */
  public static boolean isFacebookFormat(String tag, VideoInfo videoInfo) {
    return tag != null && tag.startsWith("fb_") && !FacebookCodec.isAudioTag(tag)
        && videoInfo != null && DownloadTaskHelper.matchesAnyHost(FACEBOOK_HOSTS, videoInfo.getSourceUrl());
  }
}
