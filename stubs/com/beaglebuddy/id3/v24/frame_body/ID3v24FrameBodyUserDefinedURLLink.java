/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.id3.v24.frame_body;

import com.beaglebuddy.id3.enums.v24.Encoding;

/**
 * The body of a user defined URL frame (WXXX): a description, in the given encoding, and a URL.
 */
public class ID3v24FrameBodyUserDefinedURLLink {
  private Encoding encoding;
  private String description;
  private String url;

  public ID3v24FrameBodyUserDefinedURLLink(Encoding encoding, String description, String url) {
    this.encoding = encoding;
    this.description = description;
    this.url = url;
  }

  public Encoding getEncoding() {
    return encoding;
  }

  public void setEncoding(Encoding encoding) {
    this.encoding = encoding;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getURL() {
    return url;
  }

  public void setURL(String url) {
    this.url = url;
  }
}
