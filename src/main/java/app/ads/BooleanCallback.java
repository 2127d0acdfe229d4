/*
 * Receives one boxed Boolean result, which may therefore be null.
 */
package app.ads;

public interface BooleanCallback {
    void onResult(Boolean value);
}
