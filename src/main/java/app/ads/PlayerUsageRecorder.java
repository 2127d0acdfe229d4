/*
 * Marks in Config that a video or audio player has been used.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.configs.Config;

/**
 * Records that a player has been used for video or for audio.
 */
public class PlayerUsageRecorder {
    /**
     * Neither argument is kept.
     */
    public PlayerUsageRecorder(Context context, String source) {
    }

    public void record(boolean isVideo, String packageName) {
        // The package name is not used; the flag for the given kind is always set to true.
        Config.setPlayerUsed(isVideo, true);
    }
}
