/*
 * Card view holder for the failed-load state. Tapping the load-failed view spins the refresh icon
 * and asks for a list reload that skips the cache, by passing a RELOAD_LIST intent with USE_CACHE
 * false to openAction with no card. bindCard ignores its input, so this holder shows no card data.
 */
package app.ads;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brarofen.em.common.proto.Card;

public class RetryCard
        extends BaseCard {

    public RetryCard(CardContext fragment, View itemView,
                     ActionListener actionListener) {
        super(fragment, itemView, actionListener);
    }

    @Override
    public void bindViews(int layoutType, View itemView) {
        View view = itemView.findViewById(ResourceIds.Id.load_failed_view);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                // Loaded on the first tap and reused on later taps by this listener.
                Animation animation = null;

                @Override
                public void onClick(View v) {
                    // The icon is looked up inside the tapped view; if it is missing, only the
                    // animation is skipped and the reload is still sent.
                    View refreshIcon = v.findViewById(ResourceIds.Id.refresh_btn);
                    if (refreshIcon != null) {
                        if (animation == null) {
                            animation = AnimationUtils.loadAnimation(
                                    v.getContext(), ResourceIds.AnimRes.clockwise_rotation);
                        }
                        // A tap while the icon is still rotating sends another reload without
                        // restarting the animation.
                        if (refreshIcon.getAnimation() == null) {
                            refreshIcon.startAnimation(animation);
                        }
                    }
                    Intent intent = new Intent("phoenix.mixed_list.intent.action.RELOAD_LIST");
                    intent.putExtra("phoenix.mixed_list.intent.extra.USE_CACHE", false);
                    // The card argument is null because no card data is bound.
                    openAction(v.getContext(), RetryCard.this, null, intent);
                }
            });
        }
    }

    @Override
    public void bindCard(Card card) {
        // ignore
    }
}
