/*
 * Holds the integer status codes stored on download records and maps each pause reason to the
 * status it leaves a download in.
 */
package com.brarofen.download.rpc;

/**
 * Status codes of a stored download (TaskRecord) and why one was paused.
 */
public class DownloadConstants {
    public static final int STATUS_PENDING = 189;
    public static final int STATUS_CREATED = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_FOR_NETWORK = 196;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 299;
    public static final int STATUS_REMOVED = 300;
    public static final int STATUS_FAILED = 400;

    /**
     * Each reason carries the stored status it sets; for example, PAUSE_BY_NETWORK.status is 196,
     * the same value as STATUS_WAITING_FOR_NETWORK.
     */
    public enum PauseReason {
        PAUSE_BY_APP(STATUS_PAUSED_BY_APP),
        PAUSE_BY_NETWORK(STATUS_WAITING_FOR_NETWORK);

        public final int status;

        PauseReason(int status) {
            this.status = status;
        }
    }
}
