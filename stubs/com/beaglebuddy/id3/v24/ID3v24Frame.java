/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.id3.v24;

import com.beaglebuddy.id3.enums.v24.FrameType;

/**
 * One frame of an ID3v2.4 tag: its type and its body, which is null until one is set.
 */
public class ID3v24Frame {
  private final FrameType type;
  private Object body;

  public ID3v24Frame(FrameType type, Object body) {
    this.type = type;
    this.body = body;
  }

  public FrameType getType() {
    return type;
  }

  public Object getBody() {
    return body;
  }

  public void setBody(Object body) {
    this.body = body;
  }
}
