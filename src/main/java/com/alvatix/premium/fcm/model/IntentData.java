/*
 * Push data that carries only an intent: URI in its "intent" field; it counts as valid exactly
 * when that URI parses into an intent, and its type is always INTENT.
 */
package com.alvatix.premium.fcm.model;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;

/**
 * A push message that only starts an intent, given as an intent: URI.
 */
public final class IntentData extends PayloadExtraDataBase {
  @SerializedName(value = "intent")
  public String intentUri;

  @Override
  public boolean isValid() {
    return getIntent() != null;
  }

  @Override
  public Intent getIntentInternal() {
    // Any throwable from parsing, such as a malformed URI, is printed and turned into null, which
    // isValid then reports as invalid.
    try {
      return Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
    } catch (Throwable thr) {
      thr.printStackTrace();
      return null;
    }
  }

  @Override
  public PayloadDataType getType() {
    return PayloadDataType.INTENT;
  }
}
