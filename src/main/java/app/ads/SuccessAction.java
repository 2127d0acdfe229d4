/*
 * Shared no-op success callback for RxJava subscriptions whose Void result is ignored.
 */
package app.ads;

import rx.functions.Action1;

final class SuccessAction<T> implements Action1 {
    public static final SuccessAction INSTANCE = new SuccessAction<>();

    @Override
    public void call(Object obj) {
        onSuccess((Void) obj);
    }

    public final void onSuccess(Void success) {}
}
