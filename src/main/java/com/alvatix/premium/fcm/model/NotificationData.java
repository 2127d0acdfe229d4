/*
 * Holds a notification payload (title, body, icon, cover image, heads-up flag and a click intent
 * URI) that Gson fills from the serialized keys. It reports itself as the NOTIFICATION payload
 * type, and it counts as valid only when it has text to show and a click intent that can be built.
 * The push type is read back out of that intent's extras.
 */
package com.alvatix.premium.fcm.model;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class NotificationData extends PayloadExtraDataBase {
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "body")
    public String body;
    @SerializedName(value = "icon")
    public String icon;
    @SerializedName(value = "cover_url")
    public String coverUrl;
    @SerializedName(value = "should_head_up")
    public boolean shouldHeadUp;

    @SerializedName(value = "click_intent")
    public String clickIntent;

    @Override
    public String toString() {
        return "NotificationData{" +
                "title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", icon='" + icon + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", shouldHeadUp=" + shouldHeadUp +
                '}';
    }

    @Override
    public boolean isValid() {
        // Title and body must both be non-null and non-empty, and getIntent() must not be null. An
        // unparsable clickIntent therefore makes the whole notification invalid.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(body) && getIntent() != null;
    }

    @Override
    public Intent getIntentInternal() {
        Intent intent = null;
        // Any Throwable from parsing is printed and swallowed, so the caller gets null rather than
        // an exception.
        try {
            intent = Intent.parseUri(clickIntent, Intent.URI_INTENT_SCHEME);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return intent;
    }

    /**
     * Returns null when there is no intent or when the intent carries no "push_type" string extra.
     */
    public String getPushType() {
        String pushType = null;
        Intent intent = getIntent();
        if(intent==null) return null;
        pushType = intent.getStringExtra("push_type");
        return pushType;
    }

    @Override
    public PayloadDataType getType() {
        return PayloadDataType.NOTIFICATION;
    }
}
