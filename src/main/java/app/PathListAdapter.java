/*
 * Holds the breadcrumb as a list of name segments, with the root at index 0. Every change to it
 * calls notifyDataSetChanged. A tap truncates the list after the tapped segment, then reports the
 * rebuilt full path. addPath and removeLastPath move one level down or up, while reset and the tap
 * handler cut back several levels.
 */
package app;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarofen.base.utils.FileNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The breadcrumb of the folder chooser: one segment per folder from the root. Tapping a segment
 * goes back to that folder and drops the segments after it.
 */
public class PathListAdapter extends RecyclerView.Adapter<PathListAdapter.SegmentHolder> {

    public interface OnPathSelectedListener {
        void onPathSelected(String path);
    }

    static class SegmentHolder extends RecyclerView.ViewHolder {
        SegmentHolder(TextView view) {
            super(view);
        }
    }

    private final List<String> paths;
    private final OnPathSelectedListener listener;

    public PathListAdapter(List<String> paths, OnPathSelectedListener listener) {
        // Copies the list, so later changes to the caller's list do not affect the adapter, and
        // the reverse.
        this.paths = new ArrayList<>(paths);
        this.listener = listener;
    }

    public void addPath(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    public void removeLastPath() {
        // The root segment is never removed. With one segment left, this does nothing and sends no
        // change notification.
        if (paths.size() > 1) {
            paths.remove(paths.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Back to the root segment alone.
     */
    public void reset() {
        // Leaves only index 0 and notifies even when nothing was removed.
        while (paths.size() > 1) {
            paths.remove(paths.size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * The folder of segment index: the segments up to it, joined.
     */
    private String pathAt(int index) {
        // Joins the segments from the root up to index, in order. With root, Download and Video,
        // index 2 gives joinPath(joinPath(root, Download), Video), and index 0 gives the root
        // alone.
        String path = paths.get(0);
        for (int i = 1; i <= index; i++) {
            path = FileNameUtil.joinPath(path, paths.get(i));
        }
        return path;
    }

    @Override
    public SegmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 8dp is converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new SegmentHolder(view);
    }

    @Override
    public void onBindViewHolder(final SegmentHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        // Only segments after the root get the "› " separator in front.
        view.setText(position == 0 ? paths.get(0) : "› " + paths.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position can be stale after the list shrinks, so the current
                // adapter position is read at click time. It is negative when the holder is no
                // longer bound, and then the tap is ignored.
                int index = holder.getAdapterPosition();
                if (index < 0) {
                    return;
                }
                // Truncates to index + 1 segments before reporting. pathAt only reads up to index,
                // which is still present.
                while (paths.size() > index + 1) {
                    paths.remove(paths.size() - 1);
                }
                notifyDataSetChanged();
                listener.onPathSelected(pathAt(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
