/*
 * Card view holder that turns a click on the whole item into the bound card's action, and a click
 * on an optional close button into a dislike with an undo snackbar. A dislike sends the card's
 * hash code, as a string, to the injected ApiClient and posts RxBus event 1013; undo sends the
 * same key to undislike and posts 1014. When the snackbar is dismissed by swipe, by a newer
 * snackbar or by timeout, the URL in annotation 20019 of the disliked card is opened. Every
 * listener reads boundCard when it fires, so nothing happens until bindCard has stored a card.
 */
package app.ads;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.google.android.material.snackbar.Snackbar;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.net.URISyntaxException;

import javax.inject.Inject;

public class DislikeCard
        extends AnnotatedCardViewHolder {
    /**
     * Filled by DislikeCardMembersInjector.injectFields, which the constructor triggers through
     * Injector.injectCard.
     */
    @Inject
    ApiClient dislikeManager;
    /**
     * Last card given to bindCard. The click listeners read it when they fire, not when they are
     * attached.
     */
    private Card boundCard;

    /**
     * The component from ComponentLocator must implement Injector, or the cast throws
     * ClassCastException. Fields are injected as soon as the base constructor returns.
     */
    public DislikeCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener);
        ((Injector) ComponentLocator.getComponent(itemView.getContext())).injectCard(this);
    }

    @Override
    public void bindViews(int layoutType, View itemView) {
        super.bindViews(layoutType, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing card or an empty action makes the click do nothing at all.
                if (boundCard != null && !TextUtils.isEmpty(boundCard.action)) {
                    try {
                        Intent intent = CardAnnotations.toIntent(boundCard);
                        openAction(v.getContext(), DislikeCard.this, boundCard, intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the click is reported even when the action
                    // fails to parse into an Intent.
                    CardReporter.report(boundCard, eventLogger);
                }
            }
        });

        // The close button is optional; a layout without it gets no dislike handling.
        View close = itemView.findViewById(ResourceIds.Id.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is computed once, at close-click time. Undo reuses it, so undislike
                    // gets the same key as dislike even if another card is bound meanwhile.
                    final int key = boundCard.hashCode();
                    dislikeManager.dislike(Integer.toString(key));
                    RxBus.getInstance().send(new RxBus.Event(1013));

                    // The snackbar stays for 5000 ms unless dismissed earlier; its callback
                    // captures the card that is bound right now.
                    Snackbar.make(v, ResourceIds.StringRes.not_interested_tips, 5000)
                            .setAction(ResourceIds.StringRes.undo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dislikeManager.undislike(Integer.toString(key));
                                    RxBus.getInstance().send(new RxBus.Event(1014));
                                }
                            }).addCallback(new DislikeSnackbarCallback()).show();
                }
            });
        }
    }

    @Override
    public void bindCard(Card card) {
        // A null card keeps the previous binding. Rebinding the same instance is skipped, so the
        // base binding is not repeated.
        if (card == null || boundCard == card) {
            return;
        }
        this.boundCard = card;
        super.bindCard(card);
    }

    /**
     * Does nothing when annotation 20019 is missing or when URLUtil rejects its string; otherwise
     * the string goes to UrlHelper.open.
     */
    private void openFollowUpUrl(Card card) {
        CardAnnotation annotation = CardAnnotations.findAnnotation(card, 20019);
        if (annotation == null) {
            return;
        }
        String url = annotation.stringValue;
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        UrlHelper.open(themeManager, url);
    }

    /**
     * Must be implemented by the component that ComponentLocator returns for the view's context.
     */
    public interface Injector {
        void injectCard(DislikeCard card);
    }

    class DislikeSnackbarCallback extends Snackbar.Callback {
        /**
         * Copied when the callback is built at close-click time, so binding a new card before
         * dismissal still opens the disliked card's URL.
         */
        private final Card card = boundCard;

        private DislikeSnackbarCallback() {
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Dismissal by the undo action or by a manual call falls outside these three events,
            // so it opens no follow-up URL.
            if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE
                    || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE
                    || event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                openFollowUpUrl(card);
            }
        }
    }
}
