/*
 * A ListView adapter over share targets that shows each target's icon and resolved label. setItems
 * replaces the whole list and redraws.
 */
package app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobiu.browser.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.ShareAppInfo;
import app.ads.ViewInflater;

/**
 * The rows of the share popup: one share target each, with its icon and name. A built-in entry
 * shows its own icon and label resources.
 */
public class ShareTargetAdapter extends BaseAdapter {
    private final Context context;
    private List<ShareAppInfo> items = new ArrayList<>();

    public ShareTargetAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ShareAppInfo> items) {
        // A null list becomes an empty one. A non-null list is kept by reference, so the caller
        // should not change it afterwards.
        this.items = items == null ? new ArrayList<ShareAppInfo>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareAppInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Otherwise a new row is inflated from the layout.
        View view = convertView != null ? convertView : ViewInflater.inflate(parent, R.layout.lc);
        ShareAppInfo info = getItem(position);
        String label = info.getDisplayName(context.getPackageManager());
        // If the package manager gives no name, for example for a built-in entry, the label
        // resource is used when one is set. Otherwise the label stays empty.
        if (TextUtils.isEmpty(label) && info.labelRes != 0) {
            label = context.getString(info.labelRes);
        }
        ((ImageView) view.findViewById(R.id.wi)).setImageDrawable(info.getIcon(context));
        ((TextView) view.findViewById(R.id.wq)).setText(label);
        return view;
    }
}
