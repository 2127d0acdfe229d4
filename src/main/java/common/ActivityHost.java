/*
 * Lets an activity receive an RxBus event when another instance of its class appears. Page only
 * marks content screens.
 */
package common;

import com.brarofen.base.utils.RxBus;

/**
 * An activity that RemoveDuplicateActivitiesHelper watches: it is told when another instance of
 * its class announces itself.
 */
public interface ActivityHost {
  void handleDuplicate(RxBus.Event event);

  /**
   * Marks an activity that shows a content page.
   */
  interface Page {
  }
}
