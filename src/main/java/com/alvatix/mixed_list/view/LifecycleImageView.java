/*
 * Forwards window attach and detach to an Observer. setObserver keeps a swap consistent: while the
 * view is attached, the old observer gets onStop and the new one gets onStart.
 */
package com.alvatix.mixed_list.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that tells its observer when it is attached to a window (onStart) and detached
 * from it (onStop), so a card can hold its subscriptions only while it is shown.
 */
public class LifecycleImageView extends AppCompatImageView {
  private Observer observer;

  public LifecycleImageView(Context context) {
    super(context);
  }

  public LifecycleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setObserver(Observer observer) {
    // Setting the same observer again stops nothing but calls onStart once more while attached.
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
    // onStop runs before super, while the view still counts as attached.
    if (observer != null) {
      observer.onStop();
    }
    super.onDetachedFromWindow();
  }

  public interface Observer {
    void onStart();

    void onStop();
  }
}
