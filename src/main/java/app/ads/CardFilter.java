/*
 * Removes the cards that should not be shown from a list: an alert card while its hide window
 * lasts, card 2006 until a search-history preference is set, and cards 2012 to 2015 below Jelly
 * Bean. filter works on a copy and asks shouldHide about each card, which reads the app's private
 * preferences through the held context.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardFilter implements CardFilterHost.Filter {
  private final Context context;

  public CardFilter(Context context) {
    this.context = context;
  }

  @Override
  public List<Card> filter(List<Card> cards) {
    // Copying leaves the caller's list unchanged and gives a list whose iterator supports remove.
    cards = new ArrayList<>(cards);
    for (Iterator<Card> iterator = cards.iterator(); iterator.hasNext(); ) {
      Card card = iterator.next();
      if (shouldHide(card)) {
        iterator.remove();
      }
    }
    return cards;
  }

  private boolean shouldHide(Card card) {
    // A card with no id is always kept.
    if (card.cardId == null) {
      return false;
    }
    int cardId = card.cardId;
    if (cardId == 3000 && !isAlertCardClosed(card)) {
      return true;
    }
    if (cardId == 2006 && !isSearchHistoryEnabled()) {
      return true;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && cardId >= 2012 && cardId <= 2015) {
      return true;
    }
    return false;
  }

  private boolean isAlertCardClosed(Card card) {
    // Returns true when the card may show: either no close time is stored (0), or close time plus
    // duration is before now, in seconds. A card without annotation 20017 returns false and so is
    // hidden. Example: close 1000, duration 600, now 1500 gives 1600 < 1500, false, so it is
    // hidden; at now 1700 it shows.
    CardAnnotation annotation = CardAnnotations.findAnnotation(card, 20017);
    if (annotation == null) {
      return false;
    }
    String key = annotation.stringValue;
    SharedPreferences preferences = context.getSharedPreferences("com.alvatix.mixed_list", Context.MODE_PRIVATE);
    long closeTime = preferences.getLong("KEY_ALERT_CARD_CLOSE_TIME_PREFIX_" + key, 0);
    long duration = preferences.getLong("KEY_ALERT_CARD_HIDE_DURATION_PREFIX_" + key, 0);
    long currentTime = System.currentTimeMillis() / 1000;
    return closeTime == 0 || closeTime + duration < currentTime;
  }

  private boolean isSearchHistoryEnabled() {
    SharedPreferences preferences = context.getSharedPreferences("com.alvatix.mixed_list", Context.MODE_PRIVATE);
    // The flag defaults to false, so card 2006 stays hidden until the flag is written as true.
    if (preferences.getBoolean("KEY_SEARCH_HISTORY_DATA", false)) {
      return true;
    }
    return false;
  }
}
