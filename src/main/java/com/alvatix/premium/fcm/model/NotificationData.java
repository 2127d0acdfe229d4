package com.alvatix.premium.fcm.model;

import android.content.Intent;
import android.text.TextUtils;

import app.PayloadField;

public final class NotificationData extends PayloadExtraDataBase {
    @PayloadField(value = "title")
    public String title;
    @PayloadField(value = "body")
    public String body;
    @PayloadField(value = "icon")
    public String icon;
    @PayloadField(value = "cover_url")
    public String coverUrl;
    @PayloadField(value = "should_head_up")
    public boolean shouldHeadUp;

    @PayloadField(value = "click_intent")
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
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(body) && getIntent() != null;
    }

    @Override
    public Intent getIntentInternal() {
        Intent intent = null;
        try {
            intent = Intent.parseUri(clickIntent, Intent.URI_INTENT_SCHEME);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return intent;
    }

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
