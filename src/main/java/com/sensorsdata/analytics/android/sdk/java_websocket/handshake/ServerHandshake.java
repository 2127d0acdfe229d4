package com.sensorsdata.analytics.android.sdk.java_websocket.handshake;

import org.java_websocket.handshake.Handshakedata;

/**
 * The Interface ServerHandshake.
 */
public interface ServerHandshake extends Handshakedata {

  /**
   * Gets the http status.
   *
   * @return Returns the HTTP Status code
   */
  public short getHttpStatus();

  /**
   * Gets the http status message.
   *
   * @return Returns the HTTP Status message
   */
  public String getHttpStatusMessage();

}
