/*
 * Keeps a set of disliked card keys and filters cards against it. All access to the set is
 * synchronized, so lists on any thread see the same dislikes.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;
import com.brarofen.em.common.proto.Card;

import java.util.HashSet;
import java.util.Set;

/**
 * Processes the cards of a list before they are shown: cards the user disliked are left out,
 * until the dislike is undone. A card's key is its hashCode as text.
 */
public class ApiClient {
  private final Set<String> dislikedKeys = new HashSet<>();

  public synchronized void dislike(String key) {
    dislikedKeys.add(key);
  }

  public synchronized void undislike(String key) {
    dislikedKeys.remove(key);
  }

  /**
   * The card as it is, or null when it is disliked.
   */
  public synchronized Card process(Card card) {
    // Keys must be the card's hashCode in decimal; for example, a hash of -42 needs the key "-42".
    return dislikedKeys.contains(Integer.toString(card.hashCode())) ? null : card;
  }

  /**
   * Reports how far down the list the user has read.
   */
  public void report(String position) {
    // Not synchronized, since it touches no shared state.
    new ReportPropertyBuilder().setEventName("List").setAction("read_position")
        .setProperty("position", position).reportEvent();
  }
}
