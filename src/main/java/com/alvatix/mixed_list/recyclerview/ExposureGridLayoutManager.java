/*
 * Passes the context and span count straight to GridLayoutManager and changes none of its
 * behaviour.
 */
package com.alvatix.mixed_list.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid layout manager of card feeds, whose shown cards the list's ExposureTracker reports.
 */
public class ExposureGridLayoutManager extends GridLayoutManager {

  public ExposureGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }
}
