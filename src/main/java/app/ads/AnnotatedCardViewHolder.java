/*
 * Binds a protobuf Card to a list item view by matching the card's annotations, looked up by
 * numeric id, to child views, and tracks whether and how long the card is seen. bindViews must run
 * first: it finds the child views for the static annotation table, the action buttons and the
 * hyperlink entry, and installs click listeners. bindCard then indexes the new card's annotations
 * into annotationsById, fills each found view through bindValue, copies annotation actions onto
 * buttons and hyperlinks, and applies the cover ratio and margins. startTiming, reportDuration,
 * getStayDuration and resetDuration share exposureStartTime with CardReporter's per-key
 * accumulated time, and onClick reports the stay duration when it opens the card.
 */
package app.ads;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.mixed_list.api.AnnotationEntry;
import com.alvatix.mixed_list.widget.FixedAspectRatioFrameLayout;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.LaunchLogger;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AnnotatedCardViewHolder extends BaseCard
        implements View.OnClickListener, View.OnLongClickListener, app.ads.Exposable {

    // Annotations bound to views by default in bindViews()
    private static final List<AnnotationEntry> commonAnnotations = new LinkedList<>();

    static {
        // Each entry pairs a view id with an annotation id and the value type used to pull the
        // value out of the annotation; the list is static, so every holder shares these same
        // entries.
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.title, 20001, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.cover, 20002, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.author_banner, 20060, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.name, 20005, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.icon, 20006, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.round_icon, 20026, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.duration, 20004, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.description, 20003, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.sub_title, 20008, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.head_portrait, 20007, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.text, 20016, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.plaintext1, 20037, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.plaintext2, 20038, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.plaintext3, 20039, AnnotationEntry.AnnotationValueType.STRING));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.source_name, 20024, AnnotationEntry.AnnotationValueType.STRING));
        // LONG entries feed the number and duration formatting in bindText; INT entries go through
        // bindValue's badge check or, on an ImageView, are set as a drawable resource.
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.count, 10001, AnnotationEntry.AnnotationValueType.LONG));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.time, 11, AnnotationEntry.AnnotationValueType.LONG));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.favorite_count, 10008, AnnotationEntry.AnnotationValueType.LONG));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.badge, 20025, AnnotationEntry.AnnotationValueType.INT));
        commonAnnotations.add(new AnnotationEntry(ResourceIds.Id.local_icon, 10, AnnotationEntry.AnnotationValueType.INT));
    }

    /**
     * The card currently bound; null until the first bindCard with a non-null card.
     */
    protected Card card;

    /**
     * Views found in bindViews, mapped to their common entries; bindCard walks this map to fill
     * each view.
     */
    private final Map<View, AnnotationEntry> viewAnnotations = new HashMap<>();
    /**
     * Hyperlink views and their entries; unlike viewAnnotations, bindCard also copies the
     * annotation's action onto the entry and shows or hides the view by it.
     */
    private final Map<View, AnnotationEntry> clickableAnnotations = new HashMap<>();

    /**
     * Annotation lookup by id for the bound card, rebuilt by indexAnnotations for each new card.
     */
    private final SparseArray<CardAnnotation> annotationsById = new SparseArray<>();

    /**
     * Cached hash of the card key: 0 means not yet computed, -1 means the card has no key and
     * every timing method skips it.
     */
    private int cardKeyHash;
    /**
     * Wall-clock millis at which the current visible segment began; 0 means no segment is running.
     */
    private long exposureStartTime;
    /**
     * Set by reportExposure so a card's exposure is reported once; bindCard clears it for a new
     * card.
     */
    protected boolean exposed = false;
    private List<ActionButton> actionButtons = new LinkedList<>();
    private List<AnnotationEntry> hyperlinkAnnotations;

    public AnnotatedCardViewHolder(CardContext cardContext, View itemView,
                                   ActionListener actionListener) {
        super(cardContext, itemView, actionListener);
        // Each button pairs an annotation id with a view id; its action starts null and is filled
        // from the matching annotation in bindCard. The four-argument form passes View.GONE as the
        // visibility used when the annotation carries no action.
        this.actionButtons.add(new ActionButton(30001,
                ResourceIds.Id.download_image, null));
        this.actionButtons.add(new ActionButton(30006,
                ResourceIds.Id.download_all_button, null, View.GONE));
        this.actionButtons.add(new ActionButton(30009,
                ResourceIds.Id.play_all_button, null));
        this.actionButtons.add(new ActionButton(30008,
                ResourceIds.Id.share_button, null, View.GONE));

        // Kept per instance, because bindCard writes the annotation's action into these entries.
        hyperlinkAnnotations = new LinkedList<>();
        hyperlinkAnnotations.add(new AnnotationEntry(ResourceIds.Id.hyperlink, 20030, AnnotationEntry.AnnotationValueType.STRING));
    }

    @Override
    public void bindViews(int position, View itemView) {
        // Views missing from the layout are skipped, so a layout only needs the views it uses.
        for (AnnotationEntry annotationEntry : commonAnnotations) {
            View view = itemView.findViewById(annotationEntry.viewId);
            if (null == view) {
                continue;
            }

            viewAnnotations.put(view, annotationEntry);
        }

        for (ActionButton button : actionButtons) {
            View view = itemView.findViewById(button.viewId);
            if (view == null) {
                continue;
            }

            // The tag carries the ActionButton itself, so the listener reads the action that
            // bindCard set most recently, not a value captured here.
            view.setTag(button);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ActionButton) {
                        String act = ((ActionButton) tag).action;
                        openAction(v.getContext(), AnnotatedCardViewHolder.this, card, act);
                    }
                }
            });
        }

        for (AnnotationEntry annotationEntry : hyperlinkAnnotations) {
            View view = itemView.findViewById(annotationEntry.viewId);
            if (null == view) {
                continue;
            }

            // As with the buttons, the entry is the tag, and its action is filled later by
            // bindCard.
            clickableAnnotations.put(view, annotationEntry);
            view.setTag(annotationEntry);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof AnnotationEntry) {
                        String act = ((AnnotationEntry) tag).action;
                        openAction(v.getContext(), AnnotatedCardViewHolder.this, card, act);
                    }
                }
            });
        }
        // Taps on the whole item go to onClick and open the card's own action; long presses reach
        // onLongClick, which does not consume them.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    // Cover aspect ratio by card type; other types get 1:1
    public void updateCoverAspectRatio(int cardId, View itemView) {
        FixedAspectRatioFrameLayout coverLayout = (FixedAspectRatioFrameLayout)
                itemView.findViewById(ResourceIds.Id.cover_layout);

        if (coverLayout == null) {
            return;
        }

        // Example: cardId 1021 gives 360:150, a width-to-height ratio of 2.4; an id not listed,
        // such as 1004, falls to the 1:1 default.
        int w;
        int h;
        switch (cardId) {
            case 1001:
            case 1003:
            case 1159:
            case 1174:
            case 1503:
            case 10000:
            case 10002:
                w = 1920;
                h = 1080;
                break;

            case 1002:
            case 1005:
                w = 165;
                h = 80;
                break;

            case 1021:
                w = 360;
                h = 150;
                break;

            case 1101:
                w = 360;
                h = 200;
                break;

            default:
                w = 1;
                h = 1;
                break;
        }

        coverLayout.setAspectRatio(w, h);
    }

    @Override
    public void onStart() {
        // Default do nothing
    }

    @Override
    public void onResume() {
        // Default do nothing
    }

    @Override
    public void onPause() {
        // Books the running visible segment before calling onStop, so a pause stops the timer;
        // onStop itself does nothing here.
        super.onPause();
        reportDuration();
        onStop();
    }

    @Override
    public void onStop() {
        // Default do nothing
    }

    @Override
    public void onDestroy() {
        // Default do nothing
    }

    /**
     * Running segment plus the time already booked in CardReporter for this key. Example: a
     * segment started at 10000 ms, now is 13000 and 2000 is accumulated, giving 5000. Returns 0
     * when the card has no key.
     */
    protected long getStayDuration() {
        if (getCardKey() == -1)
            return 0;

        long current;
        if (exposureStartTime == 0) {
            current = 0;
        } else {
            current = System.currentTimeMillis() - exposureStartTime;
        }
        return current + CardReporter.getAccumulatedDuration(getCardKey());
    }

    /**
     * Stops the running segment and drops the booked total, so the next stay is counted from zero;
     * onClick calls it after reporting.
     */
    private void resetDuration() {
        if (getCardKey() == -1)
            return;

        exposureStartTime = 0;
        CardReporter.clearDuration(getCardKey());
    }

    @Override
    public void onRecycled() {
        // Default do nothing
    }

    @Override
    public void reportExposure() {
        // Guard so exposure is reported once until bindCard binds a different card.
        if (exposed) {
            return;
        }
        exposed = true;
        int position = CardReporter.getCardPosition(getFragment(), getCard(), getAdapterPosition());
        CardReporter.report(card, pageSource, eventType, position);
        // The first feed card shown after the start ad ends the launch timing.
        LaunchLogger launchLogger = PhoenixApplication.getInstance().getLaunchLogger();
        launchLogger.markEnd("feed_first_card_exposure_after_splash_ad");
        launchLogger.reportSplashAdExposure("interstitial_start");
        // The listener is told only for a non-null card whose cardId CardReporter has not yet
        // marked as reported.
        if (null != card && !CardReporter.isReported(card.cardId)) {
            actionListener.onCardExposed(cardPosition, card);
        }
    }

    @Override
    public void startTiming() {
        if (getCardKey() == -1)
            return;

        // Only the first call starts a segment; repeated calls while the card stays visible keep
        // the original start time.
        if (exposureStartTime == 0) {
            exposureStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void reportDuration() {
        // Nothing to book without a card or a running segment.
        if (null == card || exposureStartTime == 0) {
            return;
        }

        final int cardKey = getCardKey();

        if (cardKey == -1) {
            return;
        }

        // Elapsed time is added to CardReporter under the key, then the segment is closed so the
        // same time is not booked twice.
        CardReporter.recordDuration(cardKey, System.currentTimeMillis() - exposureStartTime);

        exposureStartTime = 0;
    }

    /**
     * Computes the card key's hash once and caches it; a null or empty key from CardAnnotations
     * gives -1, which the timing methods treat as "skip".
     */
    private int getCardKey() {
        if (cardKeyHash != 0) {
            return cardKeyHash;
        }

        final String cardKey = CardAnnotations.getCardKey(card);
        if (TextUtils.isEmpty(cardKey)) {
            cardKeyHash = -1;
        } else {
            cardKeyHash = cardKey.hashCode();
        }

        return cardKeyHash;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void bindCard(Card newCard) {
        // The same instance is ignored, so rebinding it keeps exposure and timing state.
        if (newCard != null && card != newCard) {
            // These are reset before reportDuration, which still sees the previous card in
            // this.card, so any running segment is booked for that card before the switch.
            exposed = false;
            cardKeyHash = 0;
            reportDuration();

            this.card = newCard;

            // Must come before the loops below, which all read through getAnnotation.
            indexAnnotations();

            for (View view : viewAnnotations.keySet()) {
                AnnotationEntry annotationEntry = viewAnnotations.get(view);
                CardAnnotation annotation = getAnnotation(annotationEntry.annotationId);
                // Without the annotation the view only gets the entry's default visibility; its
                // content is not touched.
                if (null == annotation) {
                    view.setVisibility(annotationEntry.defaultVisibility);
                    continue;
                }

                Object value = annotationEntry.valueType.getAnnotationValue(annotation);

                // A failure while binding one view, such as a cast to the wrong value type, is
                // handed to ProductionEnv.throwExceptForDebugging; if that returns, the loop goes
                // on with the next view.
                try {
                    bindValue(view, annotationEntry, value);
                } catch (Throwable throwable) {
                    ProductionEnv.throwExceptForDebugging(new RuntimeException(
                            "Error occurs when update fields, entry = " + annotationEntry.toString() +
                                    ", throwable = " + throwable.getMessage()));
                }
            }

            for (ActionButton button : actionButtons) {
                CardAnnotation annotation = getAnnotation(button.annotationId);
                // A missing annotation leaves the button's action and visibility as they were.
                if (annotation == null) {
                    continue;
                }
                button.action = annotation.action;
                View view = this.itemView.findViewById(button.viewId);
                if (view == null) {
                    continue;
                }
                // An empty action falls back to the button's default visibility; any action shows
                // it.
                view.setVisibility(TextUtils.isEmpty(button.action) ? button.defaultVisibility : View.VISIBLE);
            }

            for (View view : clickableAnnotations.keySet()) {
                AnnotationEntry annotationEntry = clickableAnnotations.get(view);
                CardAnnotation annotation = getAnnotation(annotationEntry.annotationId);
                if (null == annotation) {
                    view.setVisibility(annotationEntry.defaultVisibility);
                    continue;
                }

                Object value = annotationEntry.valueType.getAnnotationValue(annotation);

                try {
                    bindValue(view, annotationEntry, value);
                } catch (Throwable throwable) {
                    ProductionEnv.throwExceptForDebugging(new RuntimeException(
                            "Error occurs when update fields, entry = " + annotationEntry.toString() +
                                    ", throwable = " + throwable.getMessage()));
                }

                // Stored on the tagged entry, so the hyperlink's click listener opens this action.
                annotationEntry.action = annotation.action;
                view.setVisibility(TextUtils.isEmpty(annotationEntry.action) ? annotationEntry.defaultVisibility :
                        View.VISIBLE);
            }

            // Cover ratio and margins are applied after all views are filled.
            updateCoverAspectRatio(newCard.cardId, itemView);
            applyCardMargins();
        }
    }

    /**
     * The intValue of annotation 40001 selects a margin set through MarginUtils; a missing
     * annotation, a null or 0 value, or params without margins leave the layout params as they
     * are.
     */
    private void applyCardMargins() {
        CardAnnotation card = getAnnotation(40001);
        if (card == null) {
            return;
        }

        if (card.intValue == null || card.intValue == 0) {
            return;
        }

        if (!(itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int[] margins = MarginUtils.getMargins(getContext(), card.intValue);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Array order is left, top, right, bottom, as setMargins takes them; on API 17 and up,
        // start and end mirror left and right.
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(margins[0]);
            layoutParams.setMarginEnd(margins[2]);
        }
    }

    /**
     * Clearing first keeps a recycled holder from seeing the previous card's annotations.
     * SparseArray.append falls back to a replacing put when ids are not ascending, so for a
     * duplicate id the last annotation in the list wins.
     */
    protected final void indexAnnotations() {
        annotationsById.clear();

        if (card == null) {
            return;
        }

        List<CardAnnotation> cardAnnotations = card.annotation;
        if (cardAnnotations == null || cardAnnotations.isEmpty()) {
            return;
        }

        for (CardAnnotation annotation : cardAnnotations) {
            annotationsById.append(annotation.annotationId, annotation);
        }
    }

    protected void bindValue(View view, AnnotationEntry annotationEntry, Object value) {
        // Badge entries (ids 2 and 20025) only toggle visibility: a value above 0 shows the view,
        // 0 or less hides it, and the value must be an Integer.
        if (isBadge(annotationEntry) && value != null) {
            view.setVisibility(((Integer) value).intValue() > 0 ? View.VISIBLE : View.GONE);
            return;
        }

        // Otherwise the view's type decides between text and image; any other view or value type
        // is left alone.
        if (view instanceof TextView) {
            bindText((TextView) view, annotationEntry, value);
            return;
        }

        if (view instanceof ImageView) {
            if (value instanceof String) {
                bindImage((ImageView) view, annotationEntry, (String) value);
                return;
            }

            if (value instanceof Integer) {
                bindImageResource((ImageView) view, annotationEntry, (Integer) value);
                return;
            }
        }
    }

    protected void bindText(TextView textView, AnnotationEntry annotationEntry, Object value) {
        // A missing value clears the text and applies the entry's default visibility.
        if (value == null) {
            textView.setText(null);
            textView.setVisibility(annotationEntry.defaultVisibility);
            return;
        }

        String text;

        // Ids 10001 and 10008 format a Long count, id 11 formats a Long duration using the
        // fragment's activity, and ids 20012 and 20013 treat the Integer as a string resource id;
        // every other value is cast to String.
        if (annotationEntry.annotationId == 10001) {
            text = TextUtil.formatNumber((Long) value);
        } else if (annotationEntry.annotationId == 10008) {
            text = TextUtil.formatNumberWithDecimal((Long) value);
        } else if (annotationEntry.annotationId == 11) {
            text = DurationUtils.format(getFragment().getActivity(), (Long) value);
        } else if (isSpecialTextId(annotationEntry.annotationId)) {
            text = textView.getContext().getString(((Integer) value).intValue());
        } else {
            text = (String) value;
        }

        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    /**
     * The fallback drawable depends on the layout position and on whether the entry is a round
     * icon (ids 20026 and 20023).
     */
    protected void bindImage(ImageView imageView, AnnotationEntry annotationEntry, String url) {
        int defaultIconRes;
        if (isRoundIconId(annotationEntry.annotationId)) {
            defaultIconRes = CardAnnotations.getDefaultRoundIcon(getLayoutPosition());
        } else {
            defaultIconRes = CardAnnotations.getDefaultIcon(getLayoutPosition());
        }

        // A null or empty URL shows the fallback drawable, and the round_icon view is also hidden.
        if (TextUtils.isEmpty(url)) {
            if (imageView.getId() == ResourceIds.Id.round_icon) {
                imageView.setVisibility(View.GONE);
            }


            imageView.setImageResource(defaultIconRes);
            return;
        }

        // The fallback drawable doubles as Glide's placeholder while the URL loads, and the
        // request follows the fragment's lifecycle.
        imageView.setVisibility(View.VISIBLE);
        if (isRoundIconId(annotationEntry.annotationId)) {
            final RequestOptions options = RequestOptions.placeholderOf(
                    defaultIconRes);

            Glide.with(getFragment())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            final RequestOptions options = RequestOptions.placeholderOf(
                    defaultIconRes);

            Glide.with(getFragment())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    protected void bindImageResource(ImageView imageView, AnnotationEntry
            annotationEntry, Integer resId) {
        imageView.setImageResource(resId);
    }

    private boolean isBadge(AnnotationEntry annotationEntry) {
        return annotationEntry.annotationId == 2 ||
                annotationEntry.annotationId == 20025;
    }

    public Card getCard() {
        return card;
    }

    /**
     * Returns null when the bound card has no annotation with this id.
     */
    protected CardAnnotation getAnnotation(int annotationId) {
        return annotationsById.get(annotationId);
    }

    /**
     * Hook for subclasses to change the card's intent before it is opened; here it is returned
     * unchanged.
     */
    protected Intent adjustIntent(Intent intent) {
        return intent;
    }

    @Override
    public void onClick(View v) {
        // A card without an action does nothing on tap.
        if (null == card || TextUtils.isEmpty(card.action)) {
            return;
        }

        // A result of -1 means no position, and then none is put into the intent.
        int cardPosition = CardReporter.getCardPosition(getFragment(), getCard(), getAdapterPosition());

        Intent intent = null;
        // A malformed card URI is reported through ProductionEnv.throwExceptForDebugging; if that
        // returns, intent stays null and the tap is dropped.
        try {
            intent = CardAnnotations.toIntent(card);
        } catch (URISyntaxException e) {
            ProductionEnv.throwExceptForDebugging(new RuntimeException("Convert intent failed, " +
                    "card : " + card.toString(), e));
        }

        if (intent == null) {
            return;
        }
        intent = adjustIntent(intent);
        if (cardPosition != -1) {
            CardAnnotations.putPosition(intent, cardPosition);
        }
        // The click is reported with the accumulated stay duration before resetDuration clears it,
        // so these three calls must keep this order.
        openAction(v.getContext(), this, card, intent);
        CardReporter.report(card, pageSource, getStayDuration(), cardPosition);
        resetDuration();
    }

    private boolean isSpecialTextId(int annotationId) {
        return annotationId == 20012 ||
                annotationId == 20013;
    }

    private boolean isRoundIconId(int annotationId) {
        return annotationId == 20026 || annotationId == 20023;
    }
}
