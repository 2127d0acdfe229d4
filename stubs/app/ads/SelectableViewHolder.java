/*
 * Stand-in for SwappingHolder of com.bignerdranch.android:recyclerview-multiselect, which extends
 * the old support library's RecyclerView.ViewHolder, not served here. This one is an androidx
 * ViewHolder that a MultiSelector of that library selects: the holder reports itself to the
 * selector whenever its row is attached, and shows its state through the row's activated flag and
 * the background of selection mode.
 */
package app.ads;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SelectableHolder;

public abstract class SelectableViewHolder extends RecyclerView.ViewHolder implements SelectableHolder {
    private final Drawable defaultModeBackgroundDrawable;
    /**
     * Starts null in this stub, so entering selection mode before
     * setSelectionModeBackgroundDrawable is called clears the row's background, unlike the
     * library's SwappingHolder, which starts with an accent-coloured state drawable for selection
     * mode.
     */
    private Drawable selectionModeBackgroundDrawable;
    private boolean selectable;

    public SelectableViewHolder(View itemView, final MultiSelector multiSelector) {
        super(itemView);
        defaultModeBackgroundDrawable = itemView.getBackground();
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    multiSelector.bindHolder(SelectableViewHolder.this, getAdapterPosition(), getItemId());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setSelectionModeBackgroundDrawable(Drawable drawable) {
        selectionModeBackgroundDrawable = drawable;
        if (selectable) {
            itemView.setBackground(drawable);
        }
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        itemView.setBackground(selectable ? selectionModeBackgroundDrawable : defaultModeBackgroundDrawable);
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }
}
