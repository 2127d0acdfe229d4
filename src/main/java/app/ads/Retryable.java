/*
 * Declares one callback, retry(), which takes no arguments and returns nothing.
 */
package app.ads;

public interface Retryable {
    void retry();
}
