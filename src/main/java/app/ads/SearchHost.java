/*
 * An interface with one method that a search page calls on its activity to run the search again.
 */
package app.ads;

/**
 * The activity that hosts a search page and can run the search again.
 */
public interface SearchHost {
    void retry();
}
