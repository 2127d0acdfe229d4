/*
 * Holds a request's string fields as public, serializable values. They can be set directly or
 * through the nested Builder, whose build copies the builder's stored values into a new request.
 */
package com.alvatix.premium.share.request;

import java.io.Serializable;

public class GenerateRequest implements Serializable {
  public String type;
  public String title;
  public String duration;
  public String originUrl;
  public String channelId;
  public String userId;
  public String vid;

  /**
   * Leaves every field null, and callers then assign the public fields directly.
   */
  public GenerateRequest() {}

  private GenerateRequest(Builder builder) {
    this.type = builder.type;
    this.title = builder.title;
    this.duration = builder.duration;
    this.originUrl = builder.originUrl;
    this.channelId = builder.channelId;
    this.userId = builder.userId;
    this.vid = builder.vid;
  }

  public static final class Builder {
    private String type;
    private String title;
    private String duration;
    private String originUrl;
    private String channelId;
    private String userId;
    private String vid;

    public Builder setType(String type) {
      this.type = type;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setDuration(String duration) {
      this.duration = duration;
      return this;
    }

    public Builder setOriginUrl(String originUrl) {
      this.originUrl = originUrl;
      return this;
    }

    public Builder setChannelId(String channelId) {
      this.channelId = channelId;
      return this;
    }

    public Builder setVid(String vid) {
      this.vid = vid;
      return this;
    }

    /**
     * Each call returns a new request holding the values set so far, so later setter calls on this
     * builder do not change requests already built.
     */
    public GenerateRequest build() {
      return new GenerateRequest(this);
    }
  }

}
