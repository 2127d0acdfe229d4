/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.id3.v23.frame_body;

import com.beaglebuddy.id3.enums.v23.Encoding;

/**
 * The body of a text information frame, such as the title.
 */
public class ID3v23FrameBodyTextInformation {
  private Encoding encoding;
  private String text;

  public ID3v23FrameBodyTextInformation(Encoding encoding, String text) {
    this.encoding = encoding;
    this.text = text;
  }

  public Encoding getEncoding() {
    return encoding;
  }

  public void setEncoding(Encoding encoding) {
    this.encoding = encoding;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
