/*
 * Makes fire-and-forget rx Subscribers that drop every value and the completion.
 */
package app.ads;

import com.alvatix.util.ProductionEnv;

import rx.Subscriber;

public final class SubscriberFactory {
    private SubscriberFactory() {
    }

    /**
     * A subscriber for work whose result nobody waits for: errors only go to the debugging report.
     */
    public static <T> Subscriber<T> create() {
        // A new subscriber on each call, so callers never share subscription state.
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProductionEnv.throwExceptForDebugging(e);
            }

            @Override
            public void onNext(T t) {
            }
        };
    }
}
