/*
 * Shared RxJava error callback that wraps any Throwable in a RuntimeException and passes it to
 * ProductionEnv.throwExceptForDebugging.
 */
package app.ads;

import com.alvatix.util.ProductionEnv;

import rx.functions.Action1;

final class ErrorAction<T> implements Action1 {
    public static final ErrorAction INSTANCE = new ErrorAction<>();

    @Override
    public void call(Object obj) {
        onError((Throwable) obj);
    }

    public final void onError(Throwable e) {
        ProductionEnv.throwExceptForDebugging((Throwable) new RuntimeException(e));
    }
}
