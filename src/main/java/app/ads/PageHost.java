/*
 * Declares the callback through which a page host scrolls a page back to its top.
 */
package app.ads;

/**
 * Hosts pages; a page's callback lets the host scroll it back to its top.
 */
public interface PageHost {
    interface Callback {
        void scrollToTop();
    }
}
