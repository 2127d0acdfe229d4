/*
 * An unchecked exception with no message or cause, so callers need not declare it.
 */
package com.sensorsdata.analytics.android.sdk.java_websocket.exceptions;

public class WebsocketNotConnectedException extends RuntimeException {

  /**
  * Constructor for the WebsocketNotConnectedException.
  */
  public WebsocketNotConnectedException() {
    super();
  }
}
