/*
 * Static wrapper that hands a RemoteControl to AudioManager.registerRemoteControlClient; a null
 * audioManager throws NullPointerException.
 */
package app.ads;

import android.media.AudioManager;

public final class RemoteControlHelper {
    private RemoteControlHelper() {
    }

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControl remoteControl) {
        audioManager.registerRemoteControlClient(remoteControl);
    }
}
