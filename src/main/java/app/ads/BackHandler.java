package app.ads;

/**
 * A screen part that may consume a back press before its host handles it.
 */
public interface BackHandler {
    /**
     * Returns true when the press was consumed.
     */
    boolean onBackPressed();
}
