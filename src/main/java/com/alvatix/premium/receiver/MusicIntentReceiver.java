/*
 * Receives media-button broadcasts and maps each key press to a static PlayerService command. Any
 * other action, a missing key event or a key release is ignored.
 */
package com.alvatix.premium.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.alvatix.premium.service.PlayerService;

/**
 * Hands the media buttons (headset, lock screen) to the music player.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_DOWN is acted on, so a press that sends both down and up toggles playback
        // once, not twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            // The headset hook and the play/pause key share one branch, so the single button of a
            // wired headset toggles playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                PlayerService.togglePlayback(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                PlayerService.play(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlayerService.pause(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlayerService.stop(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerService.next(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerService.previous(context);
                break;
            // Keys without a mapping, such as fast-forward, fall through and do nothing.
            default:
                break;
        }
    }
}
