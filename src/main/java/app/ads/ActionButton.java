/*
 * Immutable ids for a card button, with a mutable action.
 */
package app.ads;

import android.view.View;

/**
 * A button of a card that opens the action of the card annotation with the same id; with no
 * action it takes defaultVisibility.
 */
public class ActionButton {
  public final int annotationId;
  public final int viewId;
  /**
   * Not final, so the action can be filled in after construction.
   */
  public String action;
  public final int defaultVisibility;

  public ActionButton(int annotationId, int viewId, String action) {
    // When no visibility is given, the default is INVISIBLE, which keeps the button's layout
    // space.
    this(annotationId, viewId, action, View.INVISIBLE);
  }

  public ActionButton(int annotationId, int viewId, String action, int defaultVisibility) {
    this.annotationId = annotationId;
    this.viewId = viewId;
    this.action = action;
    this.defaultVisibility = defaultVisibility;
  }
}
