/*
 * One method, report, receives each analytics event builder to be delivered.
 */
package app.ads;

import app.ReportBuilder;

/**
 * Takes analytics events for delivery to the analytics server; Analytics is the one the app
 * hands out.
 */
public interface EventReporter {

  void report(ReportBuilder builder);
}
