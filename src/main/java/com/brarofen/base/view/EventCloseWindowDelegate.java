/*
 * Closes a window whenever any activity of the app stops, by registering a lifecycle callback on
 * the Application whose only active hook, onActivityStopped, calls the held CloseListener. Callers
 * keep the delegate returned by initAndsubscriptionCloseEvent and pass it back there or to
 * unsubscriptionCloseEvent, which unregisters it; a delegate that is lost stays registered and
 * keeps calling its listener.
 */
package com.brarofen.base.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brarofen.base.config.GlobalConfig;

/**
 * Closes a window (a popup, a dialog) when an activity of the app stops, while subscribed.
 */
public class EventCloseWindowDelegate implements Application.ActivityLifecycleCallbacks {
    /**
     * Called on every stop without a null check, so it must not be null.
     */
    private final CloseListener listener;

    public interface CloseListener {
        void close();
    }

    private EventCloseWindowDelegate(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the given subscription (may be null) by a new one for the listener.
     */
    public static EventCloseWindowDelegate initAndsubscriptionCloseEvent(EventCloseWindowDelegate delegate, CloseListener listener) {
        // Unregistering first keeps one live callback per stored delegate; without it each call
        // would add another callback, and close would run once per stale one.
        unsubscriptionCloseEvent(delegate);
        EventCloseWindowDelegate newDelegate = new EventCloseWindowDelegate(listener);
        ((Application) GlobalConfig.getAppContext()).registerActivityLifecycleCallbacks(newDelegate);
        return newDelegate;
    }

    public static void unsubscriptionCloseEvent(EventCloseWindowDelegate delegate) {
        if (delegate != null) {
            ((Application) GlobalConfig.getAppContext()).unregisterActivityLifecycleCallbacks(delegate);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Fires for every activity of the app, not just the one showing the window, and the
        // delegate stays registered afterwards, so close can run many times and must cope with a
        // window already closed.
        listener.close();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
