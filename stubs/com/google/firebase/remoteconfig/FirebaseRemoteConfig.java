/*
 * Stand-in for Firebase Remote Config (not served). It holds the in-app defaults (an XML
 * resource of entry/key/value), the last fetched values and the active ones; activate() makes the
 * fetched values active, and a value reads from the active ones, else the defaults. fetch() asks
 * the backend that the "endpoint" setting of the "firebase_remote_config" preferences names for
 * a JSON object of keys to string values; with no endpoint it finds nothing. Fetched and active
 * values are kept in those preferences, as the real one keeps them on disk.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.brarofen.base.config.GlobalConfig;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final String KEY_ENDPOINT = "endpoint";
    private static final String KEY_FETCHED = "fetched";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_LAST_FETCH = "last_fetch";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, String> defaults = new HashMap<>();
    private volatile long minimumFetchIntervalMillis = 43200 * 1000L;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("firebase_remote_config", Context.MODE_PRIVATE);
    }

    /** One per application, as the real one is bound to the default app. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.context != GlobalConfig.getAppContext()) {
            instance = new FirebaseRemoteConfig(GlobalConfig.getAppContext());
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMillis = settings.getMinimumFetchIntervalInSeconds() * 1000;
    }

    public void setDefaultsResource(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String element = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(element)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(element)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    element = null;
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "bad defaults resource", e);
        } finally {
            parser.close();
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(values);
        }
    }

    /** Asks the backend, on a thread of its own, unless the last fetch is younger than the interval. */
    public Task<Void> fetch() {
        final Task<Void> task = new Task<>();
        new Thread(TAG) {
            @Override
            public void run() {
                String endpoint = prefs.getString(KEY_ENDPOINT, null);
                long now = System.currentTimeMillis();
                if (endpoint != null && now - prefs.getLong(KEY_LAST_FETCH, 0) >= minimumFetchIntervalMillis) {
                    try {
                        String json = new JSONObject(read(endpoint)).toString();
                        prefs.edit().putString(KEY_FETCHED, json).putLong(KEY_LAST_FETCH, now).commit();
                    } catch (IOException | JSONException e) {
                        Log.w(TAG, "fetch failed", e);
                    }
                }
                // The task ends the same way after a failed fetch, while the real fetch fails its
                // task then.
                task.complete();
            }
        }.start();
        return task;
    }

    private static String read(String endpoint) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Makes the last fetched values the active ones. */
    public Task<Boolean> activate() {
        String fetched = prefs.getString(KEY_FETCHED, null);
        if (fetched != null) {
            prefs.edit().putString(KEY_ACTIVE, fetched).commit();
        }
        Task<Boolean> task = new Task<>();
        // The task completes with no Boolean result, while the real one tells whether new fetched
        // values were activated.
        task.complete();
        return task;
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        try {
            JSONObject active = new JSONObject(prefs.getString(KEY_ACTIVE, "{}"));
            if (active.has(key)) {
                return active.getString(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad active values", e);
        }
        synchronized (defaults) {
            String value = defaults.get(key);
            return value == null ? "" : value;
        }
    }

    /** True for "true", "1", "yes" and "on", whatever the case, as the real one reads them. */
    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        // The real one also reads "t" and "y" as true; here they give false.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }
}
