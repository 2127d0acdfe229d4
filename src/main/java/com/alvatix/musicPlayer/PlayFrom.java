/*
 * Lists what triggered playback: automatic advance or one of the session commands.
 */
package com.alvatix.musicPlayer;

public enum PlayFrom {
    UNKNOWN,
    AUTO_NEXT,
    ON_PLAY,
    ON_PLAY_FROM_MEDIA_ID,
    ON_SKIP_TO_NEXT,
    ON_SKIP_TO_PREVIOUS,
    ON_SKIP_TO_QUEUE_ITEM;
}
