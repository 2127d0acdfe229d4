/*
 * A blocking helper that returns an Observable's first value on the calling thread, or null when
 * it completes empty.
 */
package app.ads;

import rx.Observable;

public final class ObservableUtils {
    private ObservableUtils() {
    }

    /**
     * Waits for the first value, or gives null when none comes.
     */
    public static <T> T mapValue(Observable<T> observable) {
        return observable.toBlocking().firstOrDefault(null);
    }
}
