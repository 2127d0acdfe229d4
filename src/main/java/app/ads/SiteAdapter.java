/*
 * Loads the speed dials from BookmarkManager in the constructor and again on every manager change,
 * replacing the whole list and redrawing all rows. The listener is added when a RecyclerView
 * attaches and removed when it detaches, so only an attached adapter receives changes. Holders are
 * sized in dp from the layout config when they are created, so existing holders keep their old
 * sizes.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.premium.sites.SpeeddialInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed-dial grid's sites, as BookmarkManager keeps them, sized by the speed-dial layout. It
 * follows the manager's changes while it is shown.
 */
public class SiteAdapter extends RecyclerView.Adapter<SiteViewHolder> implements BookmarkManager.BookmarkManagerListener {
    private final Context context;
    private final SpeedDialConfigs.SpeedDialLayout layoutConfig;
    private final boolean fromBrowser;
    /**
     * Replaced rather than edited in place; it starts empty and is filled by the constructor's
     * first load.
     */
    private List<SpeeddialInfo> sites = new ArrayList<>();

    public SiteAdapter(Context context, SpeedDialConfigs.SpeedDialLayout layoutConfig) {
        this(context, layoutConfig, false);
    }

    /**
     * fromBrowser: the grid is a browser tab's, not the home feed's.
     */
    public SiteAdapter(Context context, SpeedDialConfigs.SpeedDialLayout layoutConfig, boolean fromBrowser) {
        this.context = context;
        this.layoutConfig = layoutConfig;
        this.fromBrowser = fromBrowser;
        // Runs before any RecyclerView is attached, so the first list is ready before the listener
        // is registered.
        onBookmarkChanged();
    }

    @Override
    public void onBookmarkChanged() {
        sites = BookmarkManager.getInstance(context).getSpeeddials();
        // The new list isn't compared with the old one, so the whole data set is reported as
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        BookmarkManager.getInstance(context).addListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        BookmarkManager.getInstance(context).removeListener(this);
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SiteViewHolder holder = new SiteViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_speeddial_site, parent, false), fromBrowser);
        // Only the width is set, and the inflated height is kept; the layout params exist because
        // inflation used the parent without attaching to it.
        holder.itemView.getLayoutParams().width = DisplayUtils.dpToPx(context, layoutConfig.getItemWidth());
        sizeView(holder.itemView.findViewById(R.id.speeddial_icon_back), layoutConfig.getIconBackWidth());
        sizeView(holder.itemView.findViewById(R.id.speeddial_icon), layoutConfig.getIconWidth());
        return holder;
    }

    /**
     * Makes the view square: both sides get the dp width converted to pixels.
     */
    private void sizeView(View view, int widthDp) {
        int size = DisplayUtils.dpToPx(context, widthDp);
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
    }

    @Override
    public void onBindViewHolder(SiteViewHolder holder, int position) {
        holder.bind(sites.get(position));
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }
}
