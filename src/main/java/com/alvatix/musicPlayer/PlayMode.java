/*
 * Defines three play modes, each with a numeric code and a string resource for its label, and
 * converts between modes and codes.
 */
package com.alvatix.musicPlayer;

import android.content.Context;
import android.util.SparseArray;

import com.mobiu.browser.R;

public enum PlayMode {
    RANDOM(1, R.string.vy),
    ALL_LOOP(2, R.string.vx),
    SINGLE_LOOP(3, R.string.vz),;

    public static final PlayMode DEFAULT_PLAY_MODE = ALL_LOOP;
    public static final PlayMode FIRST_PLAY_MODE = RANDOM;
    public static final PlayMode LAST_PLAY_MODE = SINGLE_LOOP;

    /**
     * Filled once when the class loads, so fromInt is a lookup by code; an unknown code such as 0
     * falls back to ALL_LOOP.
     */
    private static final SparseArray<PlayMode> CODE_TO_MODE = new SparseArray<>();
    static {
        for (PlayMode mode : PlayMode.values()) {
            CODE_TO_MODE.put(mode.code, mode);
        }
    }

    private final int code;
    private final int descriptionResId;

    PlayMode(int code, int descriptionResId) {
        this.code = code;
        this.descriptionResId = descriptionResId;
    }

    public int getCode() {
        return code;
    }

    public String getDescription(Context context) {
        return context.getString(descriptionResId);
    }

    public static PlayMode fromInt(int i) {
        PlayMode mode = CODE_TO_MODE.get(i);
        return mode == null ? DEFAULT_PLAY_MODE : mode;
    }

    public static PlayMode nextPlayMode(PlayMode mode) {
        // Steps through the codes and wraps around: RANDOM (1) goes to ALL_LOOP (2), then
        // SINGLE_LOOP (3); 3 + 1 = 4 exceeds the last code, so it returns RANDOM.
        int code = mode.code + 1;
        if (code > LAST_PLAY_MODE.getCode()) {
            return FIRST_PLAY_MODE;
        } else {
            return PlayMode.fromInt(code);
        }
    }
}
