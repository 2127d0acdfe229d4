/*
 * Registers a component with AudioManager as the receiver of media button events by passing the
 * call straight through.
 */
package app.ads;

import android.content.ComponentName;
import android.media.AudioManager;

public final class MediaButtonHelper {
    private MediaButtonHelper() {
    }

    public static void registerMediaButtonEventReceiver(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
