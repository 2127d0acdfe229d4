/*
 * Stand-in for the extractor plugin's Facebook stream tags (the product's own plugin, which can't
 * be had). Facebook serves its HD video and its audio as separate DASH streams; the audio stream
 * tags start with "fb_audio".
 */
package com.alvatix.extractor.pluginlib.facebook;

public class FacebookCodec {

  public static boolean isAudioTag(String tag) {
    return tag != null && tag.startsWith("fb_audio");
  }
}
