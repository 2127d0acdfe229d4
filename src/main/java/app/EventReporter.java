/*
 * Has a single accessor whose result is the ads-package type of the same simple name.
 */
package app;

/**
 * Gives the app's event manager; the application implements it.
 */
public interface EventReporter {

    app.ads.EventReporter getEventManager();
}
