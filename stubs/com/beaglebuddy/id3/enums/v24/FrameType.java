/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.id3.enums.v24;

/**
 * The ID3v2.4 frames this stand-in models, with their frame ids.
 */
public enum FrameType {
  TITLE("TIT2"),
  USER_DEFINED_TEXT_INFORMATION("TXXX"),
  USER_DEFINED_URL_LINK_FRAME("WXXX");

  private final String id;

  FrameType(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
