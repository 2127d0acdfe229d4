/*
 * Declares a callback with one no-argument run method.
 */
package app.ads;

public interface Callback2 {

    void run();
}
