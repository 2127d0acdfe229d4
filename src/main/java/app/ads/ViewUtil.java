/*
 * Thin wrappers over View and ViewCompat. Only postWhenLaidOut has logic: it runs its task now or
 * after the next global layout.
 */
package app.ads;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

/**
 * Small view helpers.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Runs the task once the view has a size: at once when it is already laid out, else after its
     * next layout.
     */
    public static void postWhenLaidOut(final View view, final Runnable task) {
        // A laid-out view with a zero side still waits for the next layout.
        if (ViewCompat.isLaidOut(view) && view.getWidth() > 0 && view.getHeight() > 0) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the task runs, so the task runs once and not on
                // every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    /**
     * direction: negative for up, positive for down.
     */
    public static boolean canScroll(View view, int direction) {
        // Example: canScroll(list, -1) is true while the list is not scrolled to its top.
        return view.canScrollVertically(direction);
    }

    public static boolean isAttached(View view) {
        return ViewCompat.isAttachedToWindow(view);
    }

    /**
     * View.LAYOUT_DIRECTION_LTR (0) or View.LAYOUT_DIRECTION_RTL (1).
     */
    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }

    public static void setRotation(View view, float degrees) {
        view.setRotation(degrees);
    }
}
