/*
 * Shows Android toasts, either from a string resource with the caller's context or from text with
 * the application context and a caller-chosen duration.
 */
package app.ads;

import android.content.Context;
import android.widget.Toast;

import com.alvatix.premium.app.PhoenixApplication;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text, int duration) {
        Toast.makeText(PhoenixApplication.getAppContext(), text, duration).show();
    }
}
