/*
 * Supports click reporting: strips the required "start_" prefix from a position source, and sends
 * a "Click" analytics event carrying the source and one extra value as properties.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;

public final class ClickReporter {

    // Drops the "start_" prefix; returns null if it is missing.
    public static String stripStartPrefix(String positionSource) {
        if (!positionSource.startsWith("start_")) {
            ProductionEnv.throwExceptForDebugging(new Throwable("start pos source should begin with start_"));
            return null;
        }
        // "start_" is six characters, so "start_home" becomes "home"; a null source fails at
        // startsWith.
        return positionSource.substring(6);
    }

    public static void reportClick(String positionSource, String arg3) {
        ReportPropertyBuilder reportPropertyBuilder = new ReportPropertyBuilder();
        reportPropertyBuilder
                .setEventName("Click")
                .setProperty("position_source", positionSource)
                .setProperty("arg3", arg3);
        Analytics.getInstance().report(reportPropertyBuilder);
    }

}
