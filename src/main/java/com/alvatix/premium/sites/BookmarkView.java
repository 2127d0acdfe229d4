/*
 * Holder for one bookmark row. newInstance inflates item_bookmark, and the constructor looks up
 * the icon, title and add button once, so callers reuse those views instead of searching for them
 * again.
 */
package com.alvatix.premium.sites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.brarofen.mvc.BaseView;

/**
 * A bookmark row: the site's icon, its title and the add-to-speed-dial button.
 */
public class BookmarkView implements BaseView {
    private final View view;
    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView addView;

    private BookmarkView(View view) {
        this.view = view;
        this.iconView = (ImageView) view.findViewById(R.id.bookmark_icon);
        this.titleView = (TextView) view.findViewById(R.id.bookmark_title);
        this.addView = (ImageView) view.findViewById(R.id.bookmark_add);
    }

    public static BookmarkView newInstance(ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the root's layout attributes without
        // adding the row to that parent.
        return new BookmarkView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The context of the inflated view, which comes from the parent.
     */
    public Context getContext() {
        return view.getContext();
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getAddView() {
        return addView;
    }
}
