/*
 * Static reporting helpers. report sends one Card event per show or click carrying id, page,
 * duration and position, and skips the list's own cards 1 and 2. A synchronized map keeps running
 * on-screen totals per key, which callers add to and clear.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;
import com.brarofen.em.common.proto.Card;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports cards shown and tapped, and adds up how long each card, by key, stays on screen.
 */
public final class CardReporter {
  /**
   * Shared across the process and guarded by the class lock. Entries stay until clearDuration
   * removes them.
   */
  private static final Map<Integer, Long> durations = new HashMap<>();

  private CardReporter() {
  }

  public static synchronized long getAccumulatedDuration(int cardKey) {
    Long duration = durations.get(cardKey);
    return duration == null ? 0 : duration;
  }

  public static synchronized void recordDuration(int cardKey, long millis) {
    // Adds to the existing total: 300 then 200 gives 500. Synchronized methods are reentrant, so
    // calling getAccumulatedDuration under the same lock is fine.
    durations.put(cardKey, getAccumulatedDuration(cardKey) + millis);
  }

  public static synchronized void clearDuration(int cardKey) {
    durations.remove(cardKey);
  }

  /**
   * The card's position in its list, or -1 when the holder is not bound to one.
   */
  public static int getCardPosition(CardContext fragment, Card card, int adapterPosition) {
    return card == null ? -1 : adapterPosition;
  }

  /**
   * The list's own loading footer (card 1) and retry card (card 2) are no content to report.
   */
  public static boolean isReported(Integer cardId) {
    return cardId != null && (cardId == 1 || cardId == 2);
  }

  /**
   * Reports a card shown (value 0) or tapped after value milliseconds on screen.
   */
  public static void report(Card card, String pageSource, long value, int position) {
    if (card == null || isReported(card.cardId)) {
      return;
    }
    // A value of 0 means a show and anything else a click, so a tap recorded after 0 ms is
    // reported as a show.
    new ReportPropertyBuilder().setEventName("Card").setAction(value == 0 ? "show" : "click")
        .setProperty("card_id", card.cardId)
        .setProperty("page", pageSource)
        .setProperty("duration", value)
        .setProperty("position", position)
        .reportEvent();
  }

  /**
   * This variant sends only the card id as a click, and goes through the given logger instead of
   * reportEvent.
   */
  public static void report(Card card, EventLogger eventLogger) {
    eventLogger.logEvent(new ReportPropertyBuilder().setEventName("Card").setAction("click")
        .setProperty("card_id", card.cardId));
  }
}
