/*
 * Static builders for Card and CardAnnotation messages. Each annotation carries an id and one
 * typed value, which is a string, an int, a long or a string with its own action. createCard wraps
 * any number of annotations together with the card's id and action.
 */
package app.ads;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the cards and annotations that the app makes itself, such as comment cards.
 */
public final class CardAnnotationFactory {
  private CardAnnotationFactory() {
  }

  public static Card createCard(int cardId, String action, CardAnnotation... annotations) {
    return new Card.Builder()
        .cardId(cardId)
        .action(action)
        .annotation(new ArrayList<>(Arrays.asList(annotations)))
        .build();
  }

  public static CardAnnotation ofString(int annotationId, String value) {
    return new CardAnnotation.Builder().annotationId(annotationId).stringValue(value).build();
  }

  public static CardAnnotation ofStringWithAction(int annotationId, String value, String action) {
    return new CardAnnotation.Builder().annotationId(annotationId).stringValue(value).action(action).build();
  }

  public static CardAnnotation ofInt(int annotationId, Integer value) {
    return new CardAnnotation.Builder().annotationId(annotationId).intValue(value).build();
  }

  public static CardAnnotation ofLong(int annotationId, Long value) {
    return new CardAnnotation.Builder().annotationId(annotationId).longValue(value).build();
  }
}
