/*
 * Subclasses report whether their data is complete and which type it is, and they build their own
 * intent, which getIntent builds on demand and then caches.
 */
package com.alvatix.premium.fcm.model;

import android.content.Intent;

/**
 * The data of one push message type (PayloadDataType names the class and the data key), read
 * from the message's JSON by the field names: whether it is complete, its type, and the intent
 * it opens, built once.
 */
public abstract class PayloadExtraDataBase {
  /**
   * Transient, so Gson leaves it out when it reads the message's JSON.
   */
  private transient Intent intent;

  public abstract boolean isValid();

  public abstract PayloadDataType getType();

  protected abstract Intent getIntentInternal();

  public Intent getIntent() {
    // A null build is not cached, so a URI that fails to parse is parsed again on every call.
    if (intent == null) {
      intent = getIntentInternal();
    }
    return intent;
  }
}
