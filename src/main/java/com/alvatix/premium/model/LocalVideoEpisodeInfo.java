/*
 * Immutable pair of a local album file's path and its unread state; being Serializable, it can be
 * put into a Bundle or an Intent extra.
 */
package com.alvatix.premium.model;

import java.io.Serializable;

/**
 * One file of a local album, and whether it has been opened yet.
 */
public class LocalVideoEpisodeInfo implements Serializable {
    private final String filePath;
    private final boolean unread;

    public LocalVideoEpisodeInfo(String filePath, boolean unread) {
        this.filePath = filePath;
        this.unread = unread;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean unread() {
        return unread;
    }
}
