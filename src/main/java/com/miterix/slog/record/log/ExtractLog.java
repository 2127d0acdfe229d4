/*
 * Holds one extraction record: the page url, its message, and a tag taken from the url's host,
 * with "unknown" passed as getHost's fallback. The tag is both the index prefix and the name of
 * the record's folder under EXTRACT_DIR.
 */
package com.miterix.slog.record.log;

import java.io.File;

import app.ads.ShareUrlUtil;

/**
 * The details of one extraction of a page, filed under the page's host: each record is its own
 * file, and a check of that host may upload it.
 */
public class ExtractLog implements ILog {

    public final String url;
    public final String tag;
    public final String msg;

    public ExtractLog(String url, String msg) {
        this(url, ShareUrlUtil.getHost(url, "unknown"), msg);
    }

    protected ExtractLog(String url, String tag, String msg) {
        this.url = url;
        this.tag = tag;
        this.msg = msg;
    }

    @Override
    public String format() {
        // Each record is two lines, url then message, each ending in a newline so that records can
        // follow one another in a file.
        return url + "\n" + msg + "\n";
    }

    /** The SlogPrefs prefix under which the files of this kind of record are indexed. */
    public String getIndexPrefix() {
        return tag;
    }

    /** The folder that holds the files of this record's prefix. */
    public File getDirectory() {
        return new File(EXTRACT_DIR, tag);
    }
}
