/*
 * Describes a download as mutable public fields; the constructor sets only key, url and localPath,
 * and the rest keep their defaults until assigned.
 */
package com.brarofen.download.rpc;

import java.util.Map;

/**
 * One file to fetch: from url into localPath. Requests with the same key are the same download;
 * an empty key falls back to the url. Visible downloads run on the pool the settings size.
 */
public class InnerDownloadRequest {
    public String key;
    public String url;
    public String localPath;
    public String name;
    public String contentType;
    /**
     * Defaults to true, while headers stays null unless it is set.
     */
    public boolean visible = true;
    public Map<String, String> headers;

    public InnerDownloadRequest(String key, String url, String localPath) {
        this.key = key;
        this.url = url;
        this.localPath = localPath;
    }
}
