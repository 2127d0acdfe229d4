/*
 * Reads TabManager2.INSTANCE on every call rather than keeping a copy of the tabs, so the item
 * count and the tab bound at a position both come from the manager. Tapping a card selects its tab
 * and the close button removes it. The adapter calls no notify method itself, so whatever changes
 * the tab list also has to refresh it.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;

/**
 * The tab switcher's cards, one per open tab: its snapshot and title. A tap on a card shows that
 * tab; its close button closes it.
 */
public class WebTabsAdapter extends RecyclerView.Adapter<WebTabsAdapter.TabViewHolder> {
    private final Activity activity;

    public WebTabsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity's inflater and not attached; RecyclerView adds the view
        // later.
        return new TabViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_web_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // Held in a final local so both listeners act on this tab even if positions shift before
        // the tap.
        final TabManager2.Tab tab = TabManager2.INSTANCE.getTabs().get(position);
        // The page title wins, and the tab's own title is used when it is null.
        holder.titleView.setText(tab.getPageTitle() != null ? tab.getPageTitle() : tab.getTitle());
        if (tab.getSnapshot() != null) {
            holder.snapshotView.setImageBitmap(tab.getSnapshot());
        } else {
            // Cleared because a recycled holder may still show another tab's snapshot.
            holder.snapshotView.setImageDrawable(null);
        }
        // The current tab's card stands out.
        holder.itemView.setSelected(tab == TabManager2.INSTANCE.getCurrentTab());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabManager2.INSTANCE.selectTab(tab);
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabManager2.INSTANCE.removeTab(tab, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return TabManager2.INSTANCE.tabCount();
    }

    /**
     * Looks up the three child views once per holder, so binding does no view lookups.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder {
        final ImageView snapshotView;
        final TextView titleView;
        final View closeView;

        TabViewHolder(View itemView) {
            super(itemView);
            snapshotView = (ImageView) itemView.findViewById(R.id.a07);
            titleView = (TextView) itemView.findViewById(R.id.web_tab_title);
            closeView = itemView.findViewById(R.id.web_tab_close);
        }
    }
}
