/*
 * Stand-in for ModalMultiSelectorCallback of com.bignerdranch.android:recyclerview-multiselect,
 * which implements the old support library's ActionMode.Callback (android.support.v7.view), not
 * served here. This one is an appcompat ActionMode.Callback for a MultiSelector of that library.
 */
package app.ads;

import androidx.appcompat.view.ActionMode;

import com.bignerdranch.android.multiselector.MultiSelector;

/**
 * Unlike the library's class, this constructor drops its MultiSelector.
 */
public abstract class ActionModeCallback implements ActionMode.Callback {
    /**
     * The selector's selection is set by the holders and the subclass callbacks themselves.
     */
    public ActionModeCallback(MultiSelector multiSelector) {
    }
}
