package com.sensorsdata.analytics.android.sdk.java_websocket.handshake;

import org.java_websocket.handshake.HandshakeBuilder;

/**
 * Setter for the ServerHandshake
 */
public interface ServerHandshakeBuilder extends HandshakeBuilder, ServerHandshake {

  /**
   * Reason phrase sent after the status code, e.g. "Switching Protocols".
   */
  void setHttpStatusMessage(String message);

  /**
   * Sets the http status
   * @param status the http status code
   */
  void setHttpStatus(short status);
}
