/*
 * Keeps one coordinator per activity and a list of the popups it let in, with the newest on top.
 * Each request is checked only against the top popup, which must allow the newcomer, and the
 * newcomer must allow itself over it.
 */
package com.alvatix.premium.dialog.coordinator;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.ads.Transition;

/**
 * Keeps an activity's popups (dialogs, tooltips) from covering each other: a popup may show when
 * none is showing, or when the one on top lets it in (canLeave) and it may enter over that one
 * (canEnter). A popup releases its place when it closes.
 */
public final class PopCoordinator {
  /**
   * Weak keys let a coordinator go once its activity is otherwise unreachable.
   */
  private static final Map<FragmentActivity, PopCoordinator> coordinators = new WeakHashMap<>();

  private final List<Transition> showing = new ArrayList<>();

  private PopCoordinator() {
  }

  public static synchronized PopCoordinator get(FragmentActivity activity) {
    PopCoordinator coordinator = coordinators.get(activity);
    if (coordinator == null) {
      coordinator = new PopCoordinator();
      coordinators.put(activity, coordinator);
    }
    return coordinator;
  }

  public synchronized boolean requestShow(Transition transition) {
    if (!showing.isEmpty()) {
      Transition top = showing.get(showing.size() - 1);
      if (!top.canLeave(transition) || !transition.canEnter(top)) {
        return false;
      }
    }
    showing.add(transition);
    return true;
  }

  public synchronized void releaseShow(Transition transition) {
    // Removes the matching entry wherever it sits; releasing a popup that never got in changes
    // nothing.
    showing.remove(transition);
  }
}
