/*
 * An overflow button that turns a list of titled CardActions into a popup menu on every tap.
 * setData replaces the list, with null meaning an empty one. The menu is rebuilt from the current
 * list on each tap, so changes show the next time it opens. setAlwaysShowAsAction lets a one-item
 * list skip the menu and run its action directly.
 */
package com.miterix.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import app.ads.CardAction;

/**
 * The overflow button of a row: a tap lists the row's actions in a popup menu, and choosing one
 * runs it.
 */
public class SubActionButton extends AppCompatImageView {
    /**
     * Never null, because setData swaps null for an empty list. The list passed in is kept as it
     * is, not copied, so the caller's later changes reach the next tap.
     */
    private List<ActionItem> items = new ArrayList<>();
    private boolean alwaysShowAsAction;

    public SubActionButton(Context context) {
        this(context, null);
    }

    public SubActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions();
            }
        });
    }

    public void setData(List<ActionItem> items) {
        this.items = items == null ? new ArrayList<ActionItem>() : items;
    }

    public List<ActionItem> getData() {
        return items;
    }

    /**
     * When set, a single action runs at once instead of being offered in a menu.
     */
    public void setAlwaysShowAsAction(boolean alwaysShowAsAction) {
        this.alwaysShowAsAction = alwaysShowAsAction;
    }

    private void showActions() {
        if (items.isEmpty()) {
            return;
        }
        // With two or more items the flag has no effect, and the menu shows as usual.
        if (alwaysShowAsAction && items.size() == 1) {
            items.get(0).action.execute();
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), this);
        for (int i = 0; i < items.size(); i++) {
            // The item id is the list index, which the click handler uses to find the action
            // again.
            popup.getMenu().add(0, i, i, items.get(i).title);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                items.get(item.getItemId()).action.execute();
                return true;
            }
        });
        popup.show();
    }

    public static class ActionItem {
        private final String title;
        private final CardAction action;

        public ActionItem(String title, CardAction action) {
            this.title = title;
            this.action = action;
        }
    }
}
