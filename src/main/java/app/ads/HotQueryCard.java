/*
 * Card view holder that shows a card's subcards as tappable query chips in a FlowLayout, the
 * card's own name and icon from annotations 20005 and 20006, and an optional spinner control that
 * redraws the chips in random order. bindViews records which annotated views exist, attaches
 * listeners and sets bound; the next bindCard stores the card, rebuilds the chips and fills the
 * annotated views, then clears bound. Each chip takes its label from annotation 20016 and gets
 * highlight styling when int annotation 20080 equals 1. A tapped chip's action is parsed as an
 * intent: URI, given the movie-tab flag and the fragment's search type as extras, and opened.
 */
package app.ads;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.mixed_list.api.AnnotationEntry;
import com.alvatix.mixed_list.view.list.FlowLayout;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class HotQueryCard
        extends BaseCard {
    /**
     * Holds only the views found in the layout, so bindCard never touches a binding whose view is
     * missing.
     */
    private final Map<View, AnnotationEntry> viewAnnotations = new HashMap<>();
    private FlowLayout flowLayout;
    private boolean bound;
    /**
     * Read once in the constructor from the fragment arguments; it stays false when there are no
     * arguments.
     */
    private boolean selectMovieTab;
    private Card card;

    public HotQueryCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener);
        if (fragment.getArguments() != null) {
            selectMovieTab = fragment.getArguments().getBoolean("key_select_movie_tab");
        }
    }

    @Override
    public void bindViews(int layoutType, final View itemView) {
        List<AnnotationEntry> bindList = new LinkedList<>();
        bindList.add(new AnnotationEntry(ResourceIds.Id.name, 20005,
                AnnotationEntry.AnnotationValueType.STRING));
        bindList.add(new AnnotationEntry(ResourceIds.Id.icon, 20006,
                AnnotationEntry.AnnotationValueType.STRING));

        for (AnnotationEntry bindEntity : bindList) {
            // View lookups happen once per bindViews, not on every bind.
            View bindView = itemView.findViewById(bindEntity.viewId);
            if (bindView != null) {
                viewAnnotations.put(bindView, bindEntity);
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card != null && card.action != null) {
                    openAction(v.getContext(), HotQueryCard.this, card, card.action);
                }
            }
        });

        final View luckyShotLoading = itemView.findViewById(ResourceIds.Id.lucky_shot_loading);
        if (luckyShotLoading != null) {
            // Rotates from 0 to 359 degrees around the view's centre (pivot at 0.5 of its own
            // width and height). With a 500 ms duration and one repeat it plays twice, about 1000
            // ms in all.
            final RotateAnimation animation = new RotateAnimation(0, 359f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            animation.setInterpolator(interpolator);
            animation.setRepeatCount(1);
            animation.setDuration(500);
            luckyShotLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a bound card the spinner tap neither shuffles nor animates.
                    if (card != null) {
                        shuffleSubcards();

                        // A tap while an animation is attached still reshuffles, but it does not
                        // restart the rotation.
                        if (luckyShotLoading.getAnimation() == null) {
                            luckyShotLoading.startAnimation(animation);
                        }
                    }
                }
            });
        }

        // Used by addSubcards and shuffleSubcards, so bindCard and the spinner both need bindViews
        // to have run.
        flowLayout = (FlowLayout) itemView.findViewById(ResourceIds.Id.hot_queries_flow_layout);

        // Lets the next bindCard run. bindCard clears it, so data binds once per bindViews.
        bound = true;

        boolean isRtl = itemView.getContext().getResources().
                getBoolean(ResourceIds.BoolRes.is_right_to_left);
        // setLayoutDirection exists only from API 17, so older devices keep the FlowLayout's
        // default direction.
        int direction = isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            flowLayout.setLayoutDirection(direction);
        }
    }

    @Override
    public void bindCard(Card card) {
        // Needs bindViews first, because flowLayout and viewAnnotations are set up there.
        if (!bound || card == null) {
            return;
        }
        this.card = card;

        // Chips are rebuilt from the subcards before the annotated views are filled.
        addSubcards();

        bound = false;
        // A missing annotation or a null converted value leaves that view as it was.
        for (View viewKey : viewAnnotations.keySet()) {
            AnnotationEntry annotation = viewAnnotations.get(viewKey);
            CardAnnotation cardAnnotation = CardAnnotations
                    .findAnnotation(card, annotation.annotationId);
            if (cardAnnotation == null) {
                continue;
            }
            // Both bindings use the STRING type, so the casts below expect String. Any exception
            // is printed, and the loop moves on to the next view.
            Object value = annotation.valueType.getAnnotationValue(cardAnnotation);
            if (value == null) {
                continue;
            }
            try {
                if (viewKey instanceof TextView) {
                    String text = (String) value;
                    ((TextView) viewKey).setText(text);
                    // Skips the ImageView branch once text is set.
                    continue;
                }
                if (viewKey instanceof ImageView) {
                    String url = (String) value;
                    ImageView imageView = (ImageView) viewKey;
                    RequestOptions options = RequestOptions.placeholderOf(ResourceIds.DrawableRes.bg_layer);
                    Glide.with(getFragment()).load(url).apply(options).into(imageView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Each subcard is stored under a random double key, and chips are added in the HashMap's
     * iteration order of those keys, so the order changes from tap to tap. A null or empty subcard
     * list leaves the current chips alone.
     */
    private void shuffleSubcards() {
        if (card.subcard != null && card.subcard.size() > 0) {
            flowLayout.removeAllViews();

            Map<Double, Card> cardsSet = new HashMap<>();
            for (int i = 0; i < card.subcard.size(); i++) {
                cardsSet.put(Math.random(), card.subcard.get(i));
            }
            for (Card bean : cardsSet.values()) {
                addQueryItem(bean);
            }
        }
    }

    /**
     * Chips are added in list order. A null or empty list keeps the chips already in the
     * FlowLayout.
     */
    private void addSubcards() {
        if (card.subcard != null && card.subcard.size() > 0) {
            flowLayout.removeAllViews();
            for (final Card bean : card.subcard) {
                addQueryItem(bean);
            }
        }
    }

    private void addQueryItem(final Card bean) {
        // The chip is inflated unattached and added at the end. If annotation 20016 is missing,
        // the chip is dropped and that subcard shows nothing.
        TextView item = (TextView)
                LayoutInflater.from(flowLayout.getContext()).inflate(ResourceIds.LayoutRes
                        .aa_phoenix4_search_hot_query_item, flowLayout, false);

        CardAnnotation itemName = CardAnnotations.findAnnotation(bean, 20016);
        if (itemName == null) {
            return;
        }
        item.setText(itemName.stringValue);

        // Only a value of exactly 1 highlights the chip; any other value gets the normal
        // background and primary text color.
        boolean isNeedHighlight = CardAnnotations.getIntValue(bean, 20080) == 1;
        if (isNeedHighlight) {
            item.setBackground(getContext().getResources().getDrawable(ResourceIds.DrawableRes
                    .bg_drawable_search_hot_highlight_query));
            item.setTextColor(getContext()
                    .getResources().getColor(ResourceIds.ColorRes.hot_search_highlight_text_color));
        } else {
            item.setBackground(getContext().getResources().getDrawable(ResourceIds.DrawableRes
                    .bg_drawable_search_hot_query));
            item.setTextColor(getContext().getResources()
                    .getColor(ResourceIds.ColorRes.text_primary_color));
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null || bean.action == null) {
                    return;
                }
                // If parsing fails, the raw action string is opened without the extra values.
                String action = bean.action;
                try {
                    // The search type is copied as a string; it is null when the arguments lack
                    // that key.
                    Intent it = Intent.parseUri(bean.action, Intent.URI_INTENT_SCHEME);
                    it.putExtra("key_select_movie_tab", selectMovieTab);
                    if (cardContext.getArguments() != null) {
                        it.putExtra("phoenix.intent.extra.SEARCH_TYPE",
                                cardContext.getArguments().getString(
                                        "phoenix.intent.extra.SEARCH_TYPE"));
                    }
                    // Serialized back to an intent: URI so openAction receives a string that
                    // includes the new extras.
                    action = it.toUri(Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                openAction(v.getContext(), HotQueryCard.this, bean, action);
            }
        });

        flowLayout.addView(item);
    }
}
