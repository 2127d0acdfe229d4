/*
 * Holds the ListPageApi that RelatedVideoViewMembersInjector fills; no code here reads it.
 */
package app.ads;

import javax.inject.Inject;

/**
 * Related videos, loaded from the list API.
 */
public class RelatedVideoView {
  @Inject
  ListPageApi listPageApi;
}
