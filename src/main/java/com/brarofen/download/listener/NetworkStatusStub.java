/*
 * Lets the download code ask, through a single getter, whether the device is offline, on mobile
 * data or on Wi-Fi.
 */
package com.brarofen.download.listener;

/**
 * Tells the download layer which network it is on.
 */
public interface NetworkStatusStub {

    enum NetworkStatus {
        NETWORK_NO_CONNECTION, NETWORK_MOBILE_CONNECTED, NETWORK_WIFI_CONNECTED
    }

    NetworkStatus getNetworkStatus();
}
