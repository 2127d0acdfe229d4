package app.ads;

/**
 * A listener will be notified when panel status change.
 *
 */
public interface PanelCallback {
    /**
     * Notified when the panel is shown; onHide does the same for hiding.
     */
    public void onShow();

    public void onHide();
}
