/*
 * Wires a Spinner into the support action mode. newInstance builds the spinner with its single
 * adapter, starts the mode on the context's AppCompatActivity, makes the spinner the mode's custom
 * view and forwards every callback to the ActionModeCallback. The caller then fills the rows with
 * updateContent, hears picks through setSelectListener, reaches the mode's menu with getMenu and
 * ends the mode with finish.
 */
package com.brarofen.base.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.brarofen.base.utils.SystemUtil;

import java.util.List;

import app.ads.ActionModeCallback;

/**
 * The title of a selection action mode: a drop-down whose first row counts the selection and whose
 * second row selects or clears all. newInstance starts the action mode on the activity of the
 * context and shows this view as its title.
 */
public class CheckSetActionModeView extends Spinner {
    private final ArrayAdapter<String> adapter;
    private ActionMode actionMode;

    private CheckSetActionModeView(Context context) {
        // MODE_DROPDOWN shows the rows in a list under the spinner instead of in a dialog.
        super(context, MODE_DROPDOWN);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public static CheckSetActionModeView newInstance(Context context, final ActionModeCallback callback) {
        final CheckSetActionModeView view = new CheckSetActionModeView(context);
        // The context must unwrap to an AppCompatActivity. Any other activity fails the cast, and
        // a missing one gives null, which throws on the next line.
        AppCompatActivity activity = (AppCompatActivity) SystemUtil.getActivityFromContext(context);
        // onCreateActionMode runs inside startSupportActionMode, before actionMode is assigned, so
        // work done at creation must use the mode it is given, not this field.
        view.actionMode = activity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The spinner takes the title area in place of a text title.
                mode.setCustomView(view);
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(mode);
            }
        });
        // actionMode stays null when the mode doesn't start, for example when the callback's
        // onCreateActionMode returns false; finish then does nothing and getMenu gives null.
        return view;
    }

    public void setSelectListener(AdapterView.OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    /**
     * Shows the new rows, with the count row chosen again.
     */
    public void updateContent(List<String> titles) {
        adapter.clear();
        adapter.addAll(titles);
        // Row 0 is the count row, so the list always starts on it after new rows arrive; false
        // turns off the animation.
        setSelection(0, false);
    }

    public void finish() {
        if (actionMode != null) {
            // Finishing the mode leads to onDestroyActionMode, which the wrapper above passes on
            // to the callback.
            actionMode.finish();
        }
    }

    public Menu getMenu() {
        return actionMode == null ? null : actionMode.getMenu();
    }
}
