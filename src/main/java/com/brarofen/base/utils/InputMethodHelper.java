/*
 * Detects the soft keyboard by watching global layouts of the activity's decor view. On each
 * layout it compares the window's visible frame with the view's height and treats a large enough
 * gap at the bottom as the keyboard. The layout listener keeps the last strip it reported, so the
 * callback fires only on changes. A lifecycle observer removes the layout listener on destroy.
 * requireActivity must succeed when assistFragment is called, or it throws.
 */
package com.brarofen.base.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tells a fragment when the soft keyboard opens, closes or changes height.
 */
public class InputMethodHelper {

  /** Part of the window height above which a covered bottom strip counts as the keyboard. */
  private static final float KEYBOARD_MIN_RATIO = 0.15f;

  public interface OnInputMethodListener {
    /**
     * @param visibleRect the strip at the bottom of the window that the keyboard covers; empty
     *     when it is closed
     */
    void onInputMethodStatusChanged(Rect visibleRect, boolean open);
  }

  /**
   * Watches the layout of the fragment's window until the fragment is destroyed. Call it once the
   * fragment is attached.
   */
  public static void assistFragment(Fragment fragment, final OnInputMethodListener listener) {
    final View root = fragment.requireActivity().getWindow().getDecorView();
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
          // This starts empty, so a first layout with the keyboard closed reports nothing.
          private final Rect lastCovered = new Rect();

          @Override
          public void onGlobalLayout() {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            Rect covered = new Rect(0, 0, 0, 0);
            // Example: a root 2000px tall with visible.bottom at 1200 leaves 800, which is above
            // 300, so the strip from 1200 to 2000 is reported. A bottom gap of 100 stays below the
            // threshold and counts as closed.
            if (root.getHeight() - visible.bottom > root.getHeight() * KEYBOARD_MIN_RATIO) {
              covered.set(0, visible.bottom, root.getWidth(), root.getHeight());
            }
            // Rect.equals compares all four edges, so a change in the height of an open keyboard
            // is reported too.
            if (!covered.equals(lastCovered)) {
              lastCovered.set(covered);
              listener.onInputMethodStatusChanged(covered, !covered.isEmpty());
            }
          }
        };
    root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
      @Override
      public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
          // Without this, the decor view would keep calling the listener after the fragment is
          // gone.
          root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
      }
    });
  }
}
