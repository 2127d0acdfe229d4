/*
 * Callers pass the complete format list in one call and get nothing back.
 */
package app.ads;

import java.util.List;

/**
 * Sends the formats of a finished extraction to the report server.
 */
public interface VideoExtractReportApi {
  void reportResult(List<DistributedFormat> result);
}
