package com.sensorsdata.analytics.android.sdk.java_websocket.framing;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.Framedata;

import java.nio.ByteBuffer;

/**
 * Setters for the different fields of a frame
 */
public interface FrameBuilder extends Framedata {

  /**
   * Marks whether this frame is the last one of its message.
   */
  void setFin(boolean fin);

  void setOptcode(Opcode optcode);

  void setTransferemasked(boolean transferemasked);

  /**
   * Set the payload for this frame
   */
  void setPayload(ByteBuffer payload) throws InvalidDataException ;
}
