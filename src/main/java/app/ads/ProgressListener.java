/*
 * Single-method callback; each change reports the page title along with the value.
 */
package app.ads;

/**
 * Told of a page's load progress, 0 to 100.
 */
public interface ProgressListener {
    void onProgressChanged(String title, int progress);
}
