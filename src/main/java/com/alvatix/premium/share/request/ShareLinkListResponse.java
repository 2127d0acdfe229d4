/*
 * Batch response holding one SharelinkResponse per requested item; the field starts as an empty
 * list, not null.
 */
package com.alvatix.premium.share.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The links of a batch request, in the order of its requests.
 */
public class ShareLinkListResponse implements Serializable {
  public List<SharelinkResponse> results = new ArrayList<>();
}
