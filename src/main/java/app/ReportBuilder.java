/*
 * Builder contract for one analytics event. The setters return the builder so calls can be
 * chained, and reportEvent sends whatever has been set.
 */
package app;

import org.json.JSONObject;

import java.util.Map;

/**
 * An analytics event being built: its name, its action and its properties. reportEvent() hands it
 * to the app's event manager.
 */
public interface ReportBuilder {

    ReportBuilder setEventName(String eventName);

    ReportBuilder setAction(String action);

    ReportBuilder setProperty(String key, Object value);

    /** Adds each property of a JSON object given as text. */
    ReportBuilder setProperties(String json);

    /**
     * The JSONObject form of setProperties adds each of the object's keys as a property.
     */
    ReportBuilder setProperties(JSONObject json);

    String getEventName();

    String getAction();

    Map<String, Object> getProperties();

    /**
     * The event as one JSON object, built from the name, the action and the properties.
     */
    JSONObject toJson();

    void reportEvent();
}
