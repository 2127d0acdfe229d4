/*
 * Static helpers over a card's annotation list. findAnnotation scans for the first entry with a
 * given id, and the typed getters build on it, turning a missing card, list or annotation into
 * null or 0. The remaining helpers use the card's action as a key or parse it into an intent, and
 * put a position extra.
 */
package app.ads;

import android.content.Intent;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.net.URISyntaxException;

/**
 * Reads a card's annotations and turns its action into an intent.
 */
public final class CardAnnotations {
  private CardAnnotations() {
  }

  public static boolean isAnnotated(Card card) {
    return card != null && card.annotation != null;
  }

  /**
   * The first annotation with the id, or null when the card or the annotation is missing.
   */
  public static CardAnnotation findAnnotation(Card card, int annotationId) {
    if (!isAnnotated(card)) {
      return null;
    }
    for (CardAnnotation annotation : card.annotation) {
      // annotationId is a boxed Integer and may be null. The null check comes first so that
      // unboxing in the comparison cannot throw, and entries without an id are skipped.
      if (annotation.annotationId != null && annotation.annotationId == annotationId) {
        return annotation;
      }
    }
    return null;
  }

  public static String getString(Card card, int annotationId) {
    CardAnnotation annotation = findAnnotation(card, annotationId);
    return annotation == null ? null : annotation.stringValue;
  }

  /**
   * 0 when the annotation or its int value is missing.
   */
  public static int getIntValue(Card card, int annotationId) {
    CardAnnotation annotation = findAnnotation(card, annotationId);
    // For example, an annotation present with intValue null also gives 0, so 0 cannot tell a
    // stored zero from a missing value.
    return annotation == null || annotation.intValue == null ? 0 : annotation.intValue;
  }

  /**
   * The key under which a card's stay time adds up: its action, which names what it opens.
   */
  public static String getCardKey(Card card) {
    return card == null ? null : card.action;
  }

  public static boolean isSameCard(Card card, Card other) {
    // A null card is never the same card, not even as another null card; otherwise equals decides.
    return card != null && card.equals(other);
  }

  public static Intent toIntent(Card card) throws URISyntaxException {
    return Intent.parseUri(card.action, Intent.URI_INTENT_SCHEME);
  }

  public static void putPosition(Intent intent, int position) {
    // Readers of the position must use the same key, card_position.
    intent.putExtra("card_position", position);
  }

  public static int getDefaultIcon(int position) {
    return ResourceIds.DrawableRes.bg_layer;
  }

  public static int getDefaultRoundIcon(int position) {
    return ResourceIds.DrawableRes.bg_layer;
  }
}
