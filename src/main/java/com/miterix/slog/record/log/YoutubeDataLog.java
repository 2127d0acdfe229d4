/*
 * Records the video-data adapter's messages together with an optional exception. They are filed
 * under the caller's key instead of a host: the key becomes the url, the index prefix and the
 * folder name under YOUTUBE_DIR.
 */
package com.miterix.slog.record.log;

import android.util.Log;

import java.io.File;

/**
 * A record of the video-data adapter, filed under its key: the key is both the record's url and
 * its index prefix, and its files are checked as "youtubeDataAdapter".
 */
public class YoutubeDataLog extends ExtractLog {

    private final Throwable throwable;

    public YoutubeDataLog(String slogTag, String msg, Throwable throwable) {
        super(slogTag, "youtubeDataAdapter", msg);
        this.throwable = throwable;
    }

    @Override
    public String format() {
        // The stack trace goes after the url and message lines.
        return throwable == null ? super.format() : super.format() + Log.getStackTraceString(throwable);
    }

    @Override
    public String getIndexPrefix() {
        return url;
    }

    @Override
    public File getDirectory() {
        return new File(YOUTUBE_DIR, url);
    }
}
