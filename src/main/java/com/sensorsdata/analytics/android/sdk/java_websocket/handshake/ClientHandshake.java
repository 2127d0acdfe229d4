package com.sensorsdata.analytics.android.sdk.java_websocket.handshake;

/**
 * The Interface ClientHandshake.
 */
public interface ClientHandshake extends Handshakedata {

  /**
   * Resource path the client requested, such as "/".
   */
  String getResourceDescriptor();

}
