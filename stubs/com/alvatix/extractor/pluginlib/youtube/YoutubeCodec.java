/*
 * Stand-in for the extractor plugin's table of YouTube stream codecs (the product's own plugin,
 * which can't be had). Each codec is a stream tag (the itag) with its label, mime type and
 * extension; video-only MP4 ("HD") and WebM streams are muxed with a separate audio stream.
 */
package com.alvatix.extractor.pluginlib.youtube;

import android.text.TextUtils;

public enum YoutubeCodec {
  M4A_128K("140", "M4A 128K", "audio/mp4", "m4a", 0, false, 128000),
  M4A_256K("141", "M4A 256K", "audio/mp4", "m4a", 0, false, 256000),
  WEBM_AUDIO_160K("251", "WEBM 160K", "audio/webm", "webm", 0, false, 160000),
  MP4_360P("18", "MP4 360P", "video/mp4", "mp4", 360, false, 0),
  MP4_480P("135", "MP4 480P", "video/mp4", "mp4", 480, true, 0),
  MP4_720P("22", "MP4 720P", "video/mp4", "mp4", 720, false, 0),
  MP4_1080P("137", "MP4 1080P", "video/mp4", "mp4", 1080, true, 0),
  MP4_2K("264", "MP4 2K", "video/mp4", "mp4", 1440, true, 0),
  MP4_4K("266", "MP4 4K", "video/mp4", "mp4", 2160, true, 0),
  MP4_8K_VIDEO_MUX("571", "MP4 8K", "video/mp4", "mp4", 4320, true, 0),
  WEBM_1080P("248", "WEBM 1080P", "video/webm", "webm", 1080, true, 0);

  private final String tag;
  private final String alias;
  private final String mime;
  private final String ext;
  private final int height;
  private final boolean videoOnly;
  private final int bitrate;

  YoutubeCodec(String tag, String alias, String mime, String ext, int height, boolean videoOnly, int bitrate) {
    this.tag = tag;
    this.alias = alias;
    this.mime = mime;
    this.ext = ext;
    this.height = height;
    this.videoOnly = videoOnly;
    this.bitrate = bitrate;
  }

  public String getTag() {
    return tag;
  }

  public String getAlias() {
    return alias;
  }

  public String getMime() {
    return mime;
  }

  public String getExt() {
    return ext;
  }

  public int getHeight() {
    return height;
  }

  /** Bits per second of an audio stream; 0 for video. */
  public int getBitrate() {
    return bitrate;
  }

  /** The codec that a stream tag was encoded with, or null for a tag that is not in the table. */
  public static YoutubeCodec getOriginCodec(String tag) {
    for (YoutubeCodec codec : values()) {
      if (codec.tag.equals(tag)) {
        return codec;
      }
    }
    return null;
  }

  /** Video-only MP4 streams, which need an M4A stream muxed in. */
  public static boolean isYoutubeHDTag(String tag) {
    YoutubeCodec codec = getOriginCodec(tag);
    return codec != null && codec.videoOnly && "video/mp4".equals(codec.mime);
  }

  /** Video-only WebM streams, which need a WebM audio stream muxed in. */
  public static boolean isYoutubeWebMTag(String tag) {
    YoutubeCodec codec = getOriginCodec(tag);
    return codec != null && codec.videoOnly && "video/webm".equals(codec.mime);
  }

  /** WebM audio streams, which are saved as MP3. */
  public static boolean isWebM2Mp3Tag(String tag) {
    YoutubeCodec codec = getOriginCodec(tag);
    return codec != null && "audio/webm".equals(codec.mime);
  }

  public static boolean isVideoAbove4k(String alias) {
    for (YoutubeCodec codec : values()) {
      if (TextUtils.equals(codec.alias, alias)) {
        return codec.height >= 2160;
      }
    }
    return false;
  }
}
