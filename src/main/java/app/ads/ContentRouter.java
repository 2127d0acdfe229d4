package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarofen.em.common.proto.Card;

/**
 * The content router the data module provides: it opens an intent aimed at this app when one of
 * the app's activities takes it. The same object serves the list screens as their card registry
 * and card action listener.
 */
public class ContentRouter extends CardRegistry implements DependencyD, ActionListener, ResourceService {

  @Override
  public boolean onCardIntent(Context context, Card card, Intent intent) {
    return route(context, card, intent);
  }

  @Override
  public boolean route(Context context, Card card, Intent intent) {
    if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
      return false;
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    return true;
  }
}
