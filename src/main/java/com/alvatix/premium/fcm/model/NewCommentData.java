/*
 * Push data for a new comment, read from the "content" and "click_intent" JSON fields; it is valid
 * only with non-empty text and a click URI that parses into an intent.
 */
package com.alvatix.premium.fcm.model;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A push message about a new comment: the comment's text and the intent that opens it.
 */
public final class NewCommentData extends PayloadExtraDataBase {
  @SerializedName(value = "content")
  public String content;

  @SerializedName(value = "click_intent")
  public String clickIntent;

  @Override
  public boolean isValid() {
    // The text is checked first, and && stops there when it is empty, so a message without content
    // never parses its URI.
    return !TextUtils.isEmpty(content) && getIntent() != null;
  }

  @Override
  public Intent getIntentInternal() {
    try {
      return Intent.parseUri(clickIntent, Intent.URI_INTENT_SCHEME);
    } catch (Throwable thr) {
      thr.printStackTrace();
      return null;
    }
  }

  @Override
  public PayloadDataType getType() {
    return PayloadDataType.NEW_COMMENT;
  }
}
