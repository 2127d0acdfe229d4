/*
 * Holds only a nested Callback, told when the list recycles an item view.
 */
package app.ads;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks of a list page.
 */
public interface BaseFragment2 {
  interface Callback {
    void onItemViewRecycled(RecyclerView.ViewHolder holder);
  }
}
