package common;

/**
 * The content server's answer to a video report; it carries nothing the app reads.
 */
public final class ReportResponse {
}
