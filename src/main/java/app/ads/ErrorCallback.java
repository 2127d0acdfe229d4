/*
 * Lets a caller hear about each exception a UDID source raises without stopping the lookup.
 */
package app.ads;

public interface ErrorCallback {
    void onError(Exception e);
}
