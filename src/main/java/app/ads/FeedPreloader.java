/*
 * Holds a ListPageApi that the members injector sets after construction.
 */
package app.ads;

import javax.inject.Inject;

/**
 * Preloads feeds from the list API.
 */
public class FeedPreloader {
  @Inject
  ListPageApi listPageApi;
}
