/*
 * Holds an injected EventLogger and Logger for handling extraction results.
 */
package app.ads;

import javax.inject.Inject;

/**
 * Handles extraction results, with reporting and logging.
 */
public class ExtractResultHandler {
  @Inject
  EventLogger eventLogger;
  @Inject
  Logger logger;
}
