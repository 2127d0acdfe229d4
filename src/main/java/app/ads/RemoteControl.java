/*
 * Adds no behaviour to RemoteControlClient; the pending intent goes unchanged to its constructor,
 * and RemoteControlHelper registers the result.
 */
package app.ads;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The lock-screen and headset controls of the music player, sending its media buttons to the
 * given intent.
 */
public class RemoteControl extends RemoteControlClient {
    public RemoteControl(PendingIntent mediaButtonIntent) {
        super(mediaButtonIntent);
    }
}
