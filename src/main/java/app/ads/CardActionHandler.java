/*
 * Opens the activity that a card's action URI names, started from the hosting fragment. Nothing
 * happens when there is no card, the action is empty or the fragment has no context.
 */
package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alvatix.util.ProductionEnv;
import com.brarofen.em.common.proto.Card;

import java.net.URISyntaxException;

/**
 * Takes a card's action inside a fragment: starts the intent of the card's action URI.
 */
public class CardActionHandler implements CardActionListener {

  @Override
  public void onCardAction(Fragment fragment, Card card) {
    // getContext() is null once the fragment is detached, and Fragment.startActivity needs an
    // attached host, so the tap is dropped.
    if (card == null || TextUtils.isEmpty(card.action) || fragment.getContext() == null) {
      return;
    }
    try {
      fragment.startActivity(Intent.parseUri(card.action, Intent.URI_INTENT_SCHEME));
    } catch (URISyntaxException | ActivityNotFoundException e) {
      // A malformed URI and a missing target activity both end here, so neither leaves
      // onCardAction unless throwExceptForDebugging rethrows it.
      ProductionEnv.throwExceptForDebugging(e);
    }
  }
}
