/*
 * Error callback for RxJava subscriptions that accepts any Throwable and discards it without
 * logging or rethrowing.
 */
package app.ads;

import rx.functions.Action1;

final class ErrorIgnoringAction<T> implements Action1 {
    public static final ErrorIgnoringAction INSTANCE = new ErrorIgnoringAction();

    @Override
    public void call(Object throwable) {
        this.onError((Throwable)throwable);
    }

    public final void onError(Throwable it) {
    }
}
