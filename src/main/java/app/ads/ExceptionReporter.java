/*
 * Sends an "Exception" analytics event that carries the given action plus "from" and "detail"
 * properties through the shared report builder.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

public final class ExceptionReporter {
    public static final void reportException(String action, String from, String detail) {
        new ReportPropertyBuilder().setEventName("Exception").setAction(action).setProperty("from", from).setProperty("detail", detail).reportEvent();
    }
}
