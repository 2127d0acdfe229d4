package com.alvatix.premium.activity;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;

import common.ActivityHost;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Listens on the RxBus for events sent by other instances of the host's class
 * and hands them to the host; the subscription ends when the host is destroyed.
 */
public class RemoveDuplicateActivitiesHelper implements LifecycleObserver {
    private ActivityHost host;
    private Subscription subscription;

    /**
     * Subscribes right away. onDestroy runs only if this object is added as an observer of the
     * host's lifecycle.
     */
    public RemoveDuplicateActivitiesHelper(ActivityHost host) {
        this.host = host;
        subscribeToEvent(1068);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unsubscribe();
    }

    private void subscribeToEvent(int eventId) {
        // Drop any earlier subscription so only one is ever live.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getInstance()
                .filter(eventId)
                .onBackpressureBuffer()
                .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
                .subscribe(new Action1<RxBus.Event>() {
                    @Override
                    public void call(RxBus.Event event) {
                        // obj1 is class name, arg1 is hashcode
                        if (!TextUtils.equals(event.obj1.toString(), host.getClass().getSimpleName())) {
                            return; // ignore events for other activity
                        }
                        if (event.arg1 == host.hashCode()) {
                            return; // filter myself
                        }
                        // Reached only for events from a different instance whose class has the
                        // same simple name as the host's.
                        host.handleDuplicate(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
                    }
                });
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Cleared so a repeated unsubscribe does nothing.
            subscription = null;
        }
    }
}
