/*
 * Builds an event report as a name plus a property map and hands it to the app's event manager.
 * Null values are skipped, Date values are turned into formatted text, and JSON input is flattened
 * into top-level properties. The action is kept in the same map under "action", so it is part of
 * the JSON output and is read back from there.
 */
package com.alvatix.premium.log;

import android.text.TextUtils;

import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.ads.ComponentLocator;
import app.EventReporter;
import app.ReportBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPropertyBuilder implements ReportBuilder {

    /**
     * Static and created lazily on the first Date value, so it is shared by all builders.
     */
    private static SimpleDateFormat dateFormat;
    private final Map<String, Object> properties = new HashMap<>();
    private String eventName;

    public static ReportBuilder create() {
        return new ReportPropertyBuilder();
    }

    @Override
    public ReportBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * A null value leaves any earlier value for that key in place. If formatting fails, the error
     * goes to throwExceptForDebugging and, if that returns, the raw Date is stored.
     */
    @Override
    public ReportBuilder setProperty(String key, Object value) {
        if (value == null) {
            return this;
        }
        if (value instanceof Date) {
            try {
                value = formatDate((Date) value);
            } catch (Throwable e) {
                ProductionEnv.throwExceptForDebugging(e);
            }
        }
        properties.put(key, value);
        return this;
    }

    private synchronized String formatDate(Date date) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS", Locale.US);
        }
        return dateFormat.format(date);
    }

    /**
     * Only the top-level keys are copied; nested objects are stored as JSONObject values. JSON
     * nulls are skipped, and keys copied before an exception stay set.
     */
    public ReportBuilder setProperties(JSONObject json) {
        if (json == null) {
            return this;
        }
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (json.isNull(key)) continue;
                setProperty(key, json.get(key));
            }
        } catch (JSONException e) {
            ProductionEnv.throwExceptForDebugging(e);
        }
        return this;
    }

    @Override
    public ReportBuilder setProperties(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            setProperties(new JSONObject(json));
        } catch (JSONException e) {
            ProductionEnv.throwExceptForDebugging(e);
        }
        return this;
    }

    @Override
    public ReportBuilder setAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            properties.put("action", action);
        }
        return this;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject(properties);
    }

    @Override
    public void reportEvent() {
        ((EventReporter) ComponentLocator.getComponent(GlobalConfig.getAppContext())).getEventManager().report(this);
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public String getAction() {
        return (String) properties.get("action");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("event name = " + getEventName());
        builder.append(", action = " + properties.get("action") + "\n");
        for (String key : properties.keySet()) {
            if (TextUtils.equals(key, "action")) {
                continue;
            }
            builder.append(key + "=" + properties.get(key).toString() + ", ");
        }
        return builder.toString();
    }
}
