/*
 * Formats one log entry the way logcat prints it: a dated time, a one-letter level, the tag and
 * the message, followed by the exception's stack trace when there is one. Records are created
 * through Factory because the constructor is package-private.
 */
package com.miterix.slog.record.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One logcat-style line: time, level, tag and message, with the stack of an exception.
 */
public class Logcat implements ILog {

    /**
     * Indexed by android.util.Log priority: Log.VERBOSE (2) gives 'V', and Log.ERROR (6) gives
     * 'E'. Indexes 0 and 1 have no real level.
     */
    private static final String LEVELS = "??VDIWEA";

    public final int level;
    public final long time;
    public final String tag;
    public final String message;
    public final Throwable exception;

    Logcat(int level, long time, String tag, String message, Throwable exception) {
        this.level = level;
        this.time = time;
        this.tag = tag;
        this.message = message;
        this.exception = exception;
    }

    /** Example: "2024-05-01 10:00:00.000 E/player: failed" and the stack on the next lines. */
    @Override
    public String format() {
        StringBuilder builder = new StringBuilder()
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ')
                .append(level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?')
                .append('/').append(tag).append(": ").append(message).append('\n');
        if (exception != null) {
            builder.append(Log.getStackTraceString(exception));
        }
        return builder.toString();
    }

    public static class Factory {
        public Logcat create(int level, long time, String tag, String message, Throwable exception) {
            return new Logcat(level, time, tag, message, exception);
        }
    }
}
