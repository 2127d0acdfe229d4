package app.ads;

/**
 * The listener an AccountManager can be given (setListener); the app sets none, and login changes
 * go out on the bus (RxBus event 6).
 */
public interface DependencyF {
}
