/*
 * Only forwards two constructors to LinearLayoutManager. The one-argument form gives that class's
 * default: a vertical list that is not reversed. Nothing else in its behaviour changes.
 */
package com.alvatix.mixed_list.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout manager of card lists, whose shown cards the list's ExposureTracker reports.
 */
public class ExposureLinearLayoutManager extends LinearLayoutManager {

  public ExposureLinearLayoutManager(Context context) {
    super(context);
  }

  public ExposureLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }
}
