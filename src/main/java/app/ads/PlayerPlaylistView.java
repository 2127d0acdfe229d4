/*
 * Holds the list API its playlist is loaded from, filled by PlayerPlaylistViewMembersInjector.
 */
package app.ads;

import javax.inject.Inject;

/**
 * The player's playlist, loaded from the list API.
 */
public class PlayerPlaylistView {
  @Inject
  ListPageApi listPageApi;
}
