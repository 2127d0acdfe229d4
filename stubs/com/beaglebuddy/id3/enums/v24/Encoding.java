/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.id3.enums.v24;

import org.jaudiotagger.tag.id3.valuepair.TextEncoding;

/**
 * The text encodings of an ID3v2.4 frame, with the byte that names each in a frame.
 */
public enum Encoding {
    ISO_8859_1(TextEncoding.ISO_8859_1),
    UTF_16(TextEncoding.UTF_16),
    UTF_16BE(TextEncoding.UTF_16BE),
    UTF_8(TextEncoding.UTF_8);

  private final byte value;

  Encoding(byte value) {
    this.value = value;
  }

  public byte getValue() {
    return value;
  }

  /**
   * The encoding a frame names; an unknown byte reads as ISO-8859-1.
   */
  public static Encoding fromValue(byte value) {
    for (Encoding encoding : values()) {
      if (encoding.value == value) {
        return encoding;
      }
    }
    return ISO_8859_1;
  }
}
