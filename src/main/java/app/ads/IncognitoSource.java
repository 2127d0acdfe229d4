/*
 * Implementers decide in refreshIfNeeded whether any refresh is due.
 */
package app.ads;

/**
 * A page that refreshes its own state, such as its page-view report, when it becomes visible.
 */
public interface IncognitoSource {
    void refreshIfNeeded();
}
