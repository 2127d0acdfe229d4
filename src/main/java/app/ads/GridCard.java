/*
 * Card view holder that lays out a card's subcards in a RecyclerView grid, with an optional header
 * icon and title taken from annotations 20006 and 20005. bindViews builds the grid with the
 * current columnCount and picks the styling: two columns get a 1 dp spacing decoration that
 * follows right-to-left layout, and any other count gets a block background and padding instead.
 * bindCard hands the subcard list to the adapter made in bindViews, then fills the header. A click
 * on the whole item opens the bound card's action.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GridCard
        extends BaseCard {
    private ImageView iconView;
    private TextView nameView;
    /**
     * Defaults to 2; a subclass constructor can change it before bindViews reads it.
     */
    private int columnCount = 2;
    /**
     * Last non-null card from bindCard, read by the item click listener.
     */
    private Card card;
    private CardAdapter adapter;

    public GridCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener);
    }

    /**
     * Takes effect only if called before bindViews. Later calls leave the layout manager as it was
     * built.
     */
    public void setColumnCount(int count) {
        columnCount = count;
    }

    @Override
    public void bindViews(int layoutType, View itemView) {
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(
                ResourceIds.Id.grid_list_card);
        // The assert runs only with assertions enabled; otherwise a missing grid view fails with
        // NullPointerException on the next line.
        assert recyclerView != null;
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),
                columnCount));
        adapter = new CardAdapter(getFragment(), itemView.getContext(), getActionListener());
        recyclerView.setAdapter(adapter);

        if (columnCount == 2) {
            // The spacing is 1 dp converted to pixels for the current display.
            int space = DisplayUtils.dpToPx(itemView.getContext(), 1);
            boolean isRtl = itemView.getContext().getResources().
                    getBoolean(ResourceIds.BoolRes.is_right_to_left);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                    space, true, true, isRtl));
        } else {
            Context context = recyclerView.getContext();
            int sidePadding = DisplayUtils.dpToPx(context, 12);
            // setPadding takes left, top, right, bottom, so the top gets -4 dp, pulling the grid
            // up, while the left, right and bottom get 12 dp each.
            int verticalPadding = DisplayUtils.dpToPx(context, -4);
            recyclerView.setBackgroundColor(recyclerView.getResources().getColor(
                    ResourceIds.ColorRes.background_block_normal_color));
            recyclerView.setPadding(sidePadding, verticalPadding, sidePadding, sidePadding);
        }

        // Either view may be absent; bindCard skips the header parts whose view is null.
        iconView = (ImageView) itemView.findViewById(ResourceIds.Id.icon);
        nameView = (TextView) itemView.findViewById(ResourceIds.Id.name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null is rejected here, so an empty action string is still passed to
                // openAction.
                if (card != null && card.action != null) {
                    openAction(v.getContext(), GridCard.this, card, card.action);
                }
            }
        });
    }

    /**
     * Needs bindViews first, because the adapter is created there.
     */
    @Override
    public void bindCard(Card card) {
        if (card == null) {
            return;
        }

        // There is no same-instance check, so binding the same card again re-sets the adapter's
        // cards.
        this.card = card;
        adapter.setCards(this.card.subcard);

        if (iconView != null) {
            // A missing icon annotation leaves whatever image the view already shows. Glide shows
            // bg_layer while the URL loads.
            CardAnnotation iconAnnotation = CardAnnotations.findAnnotation(card, 20006);
            if (iconAnnotation != null) {
                String url = iconAnnotation.stringValue;
                RequestOptions options = RequestOptions.placeholderOf(ResourceIds.DrawableRes.bg_layer);
                Glide.with(getFragment()).load(url).apply(options).into(iconView);
            }
        }

        if (nameView != null) {
            // Without a title annotation the previous text stays, so a reused holder can keep an
            // older title.
            CardAnnotation titleAnnotation = CardAnnotations.findAnnotation(card, 20005);
            if (titleAnnotation != null) {
                nameView.setText(titleAnnotation.stringValue);
            }
        }

    }
}
