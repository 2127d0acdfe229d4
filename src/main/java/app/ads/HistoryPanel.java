/*
 * A history view that exposes a RecyclerView, an adapter and a refresh action.
 */
package app.ads;

import androidx.recyclerview.widget.RecyclerView;

public interface HistoryPanel {

    RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter();

    void refresh();

    RecyclerView getRecyclerView();
}
