package app.ads;

/**
 * A page that knows whether it is shown.
 */
public interface VisibleStateAware {
}
