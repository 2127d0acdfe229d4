/*
 * Request body holding one GenerateRequest per shared item; the list starts empty rather than
 * null, so callers can add to it directly.
 */
package com.alvatix.premium.share.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a batch share-link request: one GenerateRequest per item to share.
 */
public class BatchGenerateRequest implements Serializable {
  public List<GenerateRequest> requests = new ArrayList<>();
}
