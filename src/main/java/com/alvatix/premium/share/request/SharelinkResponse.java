/*
 * Plain holder for a shortened link and its share message. The no-argument constructor lets a JSON
 * reader fill the public fields, and the other constructor builds one directly.
 */
package com.alvatix.premium.share.request;

import java.io.Serializable;

/**
 * One share link as the share-link server answers it (JSON fields shortenUrl and message), or as
 * LocalShareLinkSource builds it on the device.
 */
public class SharelinkResponse implements Serializable {
  public String shortenUrl;
  public String message;

  public SharelinkResponse() {}

  public SharelinkResponse(String shortenUrl, String message) {
    this.shortenUrl = shortenUrl;
    this.message = message;
  }
}
