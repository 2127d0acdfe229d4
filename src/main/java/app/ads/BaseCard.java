/*
 * The string form of openAction parses the URI and then defers to the Intent form, so both share
 * the listener check and the activity fallback. bindViews and the lifecycle hooks are empty for
 * subclasses to override.
 */
package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.util.ProductionEnv;
import com.brarofen.em.common.proto.Card;

import java.net.URISyntaxException;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * The view holder of one card in a card list. CardViewFactory calls initView once, then
 * CardListAdapter calls bindCard for each card shown. A card's intent goes to the action
 * listener first; an intent it does not handle is started as an activity.
 */
public abstract class BaseCard extends RecyclerView.ViewHolder implements CardBindable {
  protected final CardContext cardContext;
  protected final ActionListener actionListener;
  protected String pageSource;
  protected long eventType;
  protected int cardPosition;
  /**
   * Injected fields are null until an injector fills them, so they can't be used in the
   * constructor.
   */
  @Inject
  public OkHttpClient themeManager;
  @Inject
  public EventLogger eventLogger;
  @Inject
  public CardRepository downloadManager;
  @Inject
  public CardActionListener cardActionListener;

  public BaseCard(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(itemView);
    this.cardContext = cardContext;
    this.actionListener = actionListener;
  }

  @Override
  public void initView(int cardId, View view) {
    bindViews(cardId, view);
  }

  /**
   * Finds the card's views; runs once per holder, before any bindCard.
   */
  public void bindViews(int cardId, View view) {
  }

  public CardContext getFragment() {
    return cardContext;
  }

  public Context getContext() {
    return itemView.getContext();
  }

  public ActionListener getActionListener() {
    return actionListener;
  }

  /**
   * Opens an intent URI; an empty or unparsable one opens nothing.
   */
  public void openAction(Context context, BaseCard holder, Card card, String action) {
    if (action == null || action.isEmpty()) {
      return;
    }
    Intent intent;
    try {
      // URI_INTENT_SCHEME reads the intent: form, which can carry the action, component and
      // extras.
      intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
    } catch (URISyntaxException e) {
      // Parse errors go to ProductionEnv.throwExceptForDebugging and the action is dropped.
      ProductionEnv.throwExceptForDebugging(e);
      return;
    }
    openAction(context, holder, card, intent);
  }

  public void openAction(Context context, BaseCard holder, Card card, Intent intent) {
    // A listener returning true owns the intent, and nothing is started.
    if (actionListener != null && actionListener.onCardIntent(context, card, intent)) {
      return;
    }
    try {
      // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
      if (!(context instanceof android.app.Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // A missing matching activity is not fatal here; the exception goes to the same debugging
      // hook.
      ProductionEnv.throwExceptForDebugging(e);
    }
  }

  public void onAttached() {
  }

  public void onRecycled() {
  }

  public void onStart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }
}
