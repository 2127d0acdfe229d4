/*
 * Exposes a stored download read-only to the screens: its size and progress in bytes, its state
 * and content kind as enums, and the underlying TaskRecord through getTask.
 */
package com.miterix.download;

import app.ads.TaskRecord;

/**
 * A stored download as the screens see it.
 */
public interface DownloadInfo {

    enum Status {
        CREATED, PENDING, DOWNLOADING, PAUSED, FAILED, CANCELED, SUCCESS
    }

    enum ContentType {
        UNKNOWN, VIDEO, AUDIO, IMAGE, APP, PATCH, BT_MOVIE
    }

    long getId();

    String getName();

    long getTotalBytes();

    long getDownloadedBytes();

    long getCreateTime();

    String getUrl();

    String getLocalPath();

    Status getStatus();

    ContentType getContentType();

    boolean isResumable();

    long getSpeed();

    /**
     * Looks up an additional value by its key.
     */
    String getExtra(String key);

    TaskRecord getTask();
}
