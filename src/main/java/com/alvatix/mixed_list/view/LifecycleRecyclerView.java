/*
 * Gives a RecyclerView the same attach and detach callbacks as LifecycleImageView and reuses its
 * Observer type. setObserver stops a replaced observer and starts the new one if the view is
 * already attached.
 */
package com.alvatix.mixed_list.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells its observer when it is attached to a window (onStart) and detached
 * from it (onStop).
 */
public class LifecycleRecyclerView extends RecyclerView {
  private LifecycleImageView.Observer observer;

  public LifecycleRecyclerView(Context context) {
    super(context);
  }

  public LifecycleRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setObserver(LifecycleImageView.Observer observer) {
    // Passing null while attached stops the old observer and starts none.
    if (this.observer != null && this.observer != observer && isAttachedToWindow()) {
      this.observer.onStop();
    }
    this.observer = observer;
    if (observer != null && isAttachedToWindow()) {
      observer.onStart();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (observer != null) {
      observer.onStart();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (observer != null) {
      observer.onStop();
    }
    super.onDetachedFromWindow();
  }
}
