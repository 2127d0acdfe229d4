/*
 * Only an Activity context can yield a focused view, whose window token the input method manager
 * needs; any other context, or no focused view, leaves the keyboard as it is.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of an activity's focused view.
 */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            // Flags 0 hide the keyboard however it was opened.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
