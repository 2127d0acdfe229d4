/*
 * Extends Handshakedata with one extra accessor, the resource descriptor, for the client side of a
 * handshake.
 */
package com.sensorsdata.analytics.android.sdk.java_websocket.handshake;

import org.java_websocket.handshake.Handshakedata;

/**
 * The Interface ClientHandshake.
 */
public interface ClientHandshake extends Handshakedata {

  String getResourceDescriptor();

}
