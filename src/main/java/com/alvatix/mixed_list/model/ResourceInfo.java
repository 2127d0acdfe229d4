/*
 * Converts itself to and from JSON with one shared Gson instance, mapping its public fields by
 * name.
 */
package com.alvatix.mixed_list.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The resource, such as a video, that comments are on. toString() gives the JSON text that
 * from() reads back, which is how it travels in intent extras.
 */
public class ResourceInfo {
  private static final Gson GSON = new Gson();

  public String id;
  public String url;
  public String title;
  public String cover;
  public long viewCount;

  /**
   * Null for null or malformed text.
   */
  public static ResourceInfo from(String json) {
    if (json == null) {
      return null;
    }
    // Only JsonSyntaxException is turned into null; any other exception from Gson reaches the
    // caller.
    try {
      return GSON.fromJson(json, ResourceInfo.class);
    } catch (JsonSyntaxException e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return GSON.toJson(this);
  }
}
