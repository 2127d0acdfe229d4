/*
 * Binds a card that shows a subscribe control, a subtitle and a round icon, and swaps in an
 * updated card when a matching RxBus event arrives. bindViews finds the views; bindCard records
 * the card, sets the control's visibility and subscribed state from card annotations, and routes
 * clicks to the action listener as a subscribe intent. onStart opens the bus subscription and
 * onStop closes it. The constructor injects dependencies through the Injector interface, after the
 * superclass constructor has run.
 */
package app.ads;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alvatix.mixed_list.view.LifecycleImageView;
import com.alvatix.ui.SubscribeView;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import javax.inject.Inject;

import rx.Subscription;

public class SubscribeCardViewHolder extends AnnotatedCardViewHolder implements LifecycleImageView.Observer {

    private SubscribeView subscribeView;
    /**
     * May stay null; updateSubscribeState checks it before use.
     */
    @Inject
    AccountManager accountManager;
    private View subTitle;
    /**
     * Kept so updateSubscribeState and the later bus callback compare against the card bound now.
     */
    private Card boundCard;
    private Subscription subscription;
    private LifecycleImageView roundIcon;

    public SubscribeCardViewHolder(CardContext fragment, View view, ActionListener actionListener) {
        super(fragment, view, actionListener);
        ((Injector) ComponentLocator.getComponent(fragment.getContext())).inject(this);
    }

    @Override
    public void onStart() {
        // Bus events are handled only between onStart and the following onStop.
        subscribeCardEvents();
    }

    @Override
    public void onStop() {
        unsubscribeCardEvents();
    }

    @Override
    public void bindViews(int layoutResId, View view) {
        super.bindViews(layoutResId, view);
        subscribeView = (SubscribeView) view.findViewById(R.id.subscribe_text);
        subTitle = view.findViewById(R.id.sub_title);
        roundIcon = (LifecycleImageView) view.findViewById(R.id.round_icon);
        // round_icon is optional in the layout; without it no observer is registered.
        if (roundIcon != null) {
            roundIcon.setObserver(this);
        }
    }

    @Override
    public void bindCard(final Card card) {
        super.bindCard(card);
        boundCard = card;
        updateSubscribeState();
        // Each bind replaces the previous listener; the listener captures this bind's card, not
        // the boundCard field.
        subscribeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActionListener actionListener = getActionListener();
                if (actionListener != null) {
                    actionListener.onCardIntent(view.getContext(), card, new Intent("phoenix.intent.action.SUBSCRIBE"));
                }
            }
        });
        // Hide the subtitle when the card carries no subtitle text
        CardAnnotation subTitleAnnotation = CardAnnotations.findAnnotation(card, 20008);
        // The subtitle is hidden when annotation 20008 is missing or has empty text; otherwise its
        // visibility is left as it was.
        if (subTitleAnnotation == null || TextUtils.isEmpty(subTitleAnnotation.stringValue)) {
            subTitle.setVisibility(View.GONE);
        }
    }

    private void subscribeCardEvents() {
        // Dropping any earlier subscription first means repeated onStart calls never leave two
        // listeners active.
        unsubscribeCardEvents();
        // Only events with what 1069 or 1070 pass the filter before the callback's own checks.
        subscription = RxBus.getInstance().filter(1069, 1070).compose(RxBus.OBSERVE_ON_MAIN_THREAD).subscribe(new rx.functions.Action1<RxBus.Event>() {
            @Override
            public void call(RxBus.Event event) {
                // The event must have a nonzero arg1 and refer to the card bound now (boundCard). Its
                // obj2 then becomes the replacement card.
                if (event != null
                        && event.arg1 != 0
                        && event.obj1 instanceof Card
                        && (event.what == 1069 || event.what == 1070)
                        && CardAnnotations.isSameCard((Card) event.obj1, boundCard)
                        && event.obj2 instanceof Card) {
                    notifyCardChanged((Card) event.obj2);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Stream errors are wrapped and handed to ProductionEnv.throwExceptForDebugging.
                ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
            }
        });
    }

    private void unsubscribeCardEvents() {
        // Does nothing before the first subscribe or after an earlier unsubscribe.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void notifyCardChanged(final Card card) {
        CardContext fragment = getFragment();
        // For any other CardContext the event is ignored and the holder keeps the old card.
        if (fragment instanceof MixedListFragment) {
            ((MixedListFragment) fragment).getAdapter().replaceCard(boundCard, card);
        }
    }

    private void updateSubscribeState() {
        CardAnnotation subscribeAnnotation = CardAnnotations.findAnnotation(boundCard, 20040);
        // Example: annotation 20040 with intValue 1 means subscribed; intValue 0, or no
        // annotation, means not subscribed.
        boolean isSubscribe = subscribeAnnotation != null && subscribeAnnotation.intValue != 0;
        boolean hasVid = true;
        // The control can show only when annotation 20040 exists, an accountManager is present and
        // it has account info.
        if (subscribeAnnotation == null || accountManager == null || accountManager.getAccountInfo() == null) {
            hasVid = false;
        }
        if (hasVid) {
            CardAnnotation vidAnnotation = CardAnnotations.findAnnotation(boundCard, 20055);
            // Annotation 20055 must also carry non-empty text for the control to show.
            boolean showSubscribe = vidAnnotation != null && !TextUtils.isEmpty(vidAnnotation.stringValue);
            subscribeView.setVisibility(showSubscribe ? View.VISIBLE : View.GONE);
            // The state is set only while visible, so a hidden control keeps whatever state it
            // had.
            if (subscribeView.getVisibility() == View.VISIBLE) {
                subscribeView.setSubscribed(isSubscribe);
            }
        } else {
            subscribeView.setVisibility(View.GONE);
        }
    }

    /**
     * The component from ComponentLocator is cast to this type in the constructor, so a component
     * without it fails there with ClassCastException.
     */
    public interface Injector {

        void inject(SubscribeCardViewHolder subscribeCardViewHolder);
    }
}
