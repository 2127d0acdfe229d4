/*
 * Keeps a list of items and a set of selected ids, and redoes each row's binding on every getView:
 * the view is reused through its tag, while a fresh controller binds the item. toggleSelection
 * starts, retitles or ends the action mode, whose callback passes menu creation and clicks to
 * hooks that subclasses can override. Because getItemId returns the position, a selection names
 * row positions, and each row's activated state shows it.
 */
package com.alvatix.premium.adapter;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.brarofen.mvc.BaseController;
import com.brarofen.mvc.BaseModel;
import com.brarofen.mvc.BaseView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list adapter whose rows are a view and a controller per item, with a selection mode: selecting
 * a row starts an action mode whose menu the subclass fills and handles; the mode ends with the
 * last row unselected. Rows are selected by their item ids.
 */
public abstract class BaseCardSelectableAdapter<T extends BaseModel> extends BaseAdapter {
    protected final Context context;
    private final List<T> items = new ArrayList<>();
    /**
     * While the set is non-empty, an action mode is open with it, unless the context is not an
     * AppCompatActivity.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    private ActionMode actionMode;

    public BaseCardSelectableAdapter(Context context) {
        this.context = context;
    }

    protected abstract BaseView createView(int position, T item, ViewGroup parent);

    protected abstract BaseController createController(int position, T item);

    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItemAt(position);
        // A recycled row is reused only if its tag holds a BaseView; the tag is set when a row is
        // created, so any other view gets a new one.
        BaseView baseView = convertView != null && convertView.getTag() instanceof BaseView
                ? (BaseView) convertView.getTag() : null;
        if (baseView == null) {
            baseView = createView(position, item, parent);
            baseView.getView().setTag(baseView);
        }
        // A new controller binds on every call, reused rows included.
        createController(position, item).bind(baseView, item);
        baseView.getView().setActivated(selectedIds.contains(getItemId(position)));
        return baseView.getView();
    }

    public void toggleSelection(long id) {
        // remove returning false means the id was not selected, so it is added. With {2} selected,
        // toggling 5 gives {2, 5} and the title "2"; toggling 2 instead gives {} and ends the
        // selection.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        if (selectedIds.isEmpty()) {
            finishSelection();
            return;
        }
        // The mode starts only on the first selection and only from an AppCompatActivity context.
        if (actionMode == null && context instanceof AppCompatActivity) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(new SelectionCallback());
        }
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedIds.size()));
        }
        notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selectedIds.contains(getItemId(i))) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    public void finishSelection() {
        selectedIds.clear();
        if (actionMode != null) {
            // The field is cleared before finish, so onDestroyActionMode, which runs on finish,
            // sees a different mode and skips its own clearing.
            ActionMode mode = actionMode;
            actionMode = null;
            mode.finish();
        }
        notifyDataSetChanged();
    }

    public boolean onCreateSelectionMenu(Menu menu) {
        return true;
    }

    public boolean onSelectionItemClicked(MenuItem item) {
        return false;
    }

    private class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return onCreateSelectionMenu(menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu built by onCreateSelectionMenu unchanged when the
            // mode is invalidated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return onSelectionItemClicked(item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Only the mode still held in the field is handled, as when the user closes it from
            // the bar; then the selection is dropped and the rows are redrawn.
            if (actionMode == mode) {
                actionMode = null;
                selectedIds.clear();
                notifyDataSetChanged();
            }
        }
    }
}
