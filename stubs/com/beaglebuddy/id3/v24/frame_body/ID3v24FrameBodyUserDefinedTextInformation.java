/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.id3.v24.frame_body;

import com.beaglebuddy.id3.enums.v24.Encoding;

/**
 * The body of a user defined text frame (TXXX): a description and its text.
 */
public class ID3v24FrameBodyUserDefinedTextInformation extends ID3v24FrameBodyTextInformation {
  private String description;

  public ID3v24FrameBodyUserDefinedTextInformation(Encoding encoding, String description, String text) {
    super(encoding, text);
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
