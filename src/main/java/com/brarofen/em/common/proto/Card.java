/*
 * Holds one server card as an immutable value with a Builder: build() copies the builder's lists
 * into unmodifiable lists, and newBuilder() hands back mutable copies, so edits never reach a
 * built card. Cards nest through subcard, and equals, hashCode and toString recurse through the
 * annotations and subcards.
 */
package com.brarofen.em.common.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A list item sent by the content server: its kind (cardId), the intent URI opened on a tap
 * (action), its values (annotation) and nested cards (subcard). Immutable; newBuilder() copies it.
 */
public final class Card {
  public final Integer cardId;
  public final String action;
  public final List<CardAnnotation> annotation;
  public final List<Card> subcard;

  private Card(Builder builder) {
    this.cardId = builder.cardId;
    this.action = builder.action;
    // Copying here detaches the card from the caller's list. The builder's lists must not be null,
    // which the setters ensure by turning null into an empty list.
    this.annotation = Collections.unmodifiableList(new ArrayList<>(builder.annotation));
    this.subcard = Collections.unmodifiableList(new ArrayList<>(builder.subcard));
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cardId = cardId;
    builder.action = action;
    // Fresh ArrayLists let the builder add or remove items without touching this card.
    builder.annotation = annotation == null ? new ArrayList<CardAnnotation>() : new ArrayList<>(annotation);
    builder.subcard = subcard == null ? new ArrayList<Card>() : new ArrayList<>(subcard);
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Card)) return false;
    Card o = (Card) other;
    // Lists compare element by element, so two cards are equal only when their annotations and
    // subcards are equal and in the same order.
    return Objects.equals(cardId, o.cardId) && Objects.equals(action, o.action)
        && Objects.equals(annotation, o.annotation) && Objects.equals(subcard, o.subcard);
  }

  @Override
  public int hashCode() {
    return Objects.hash(cardId, action, annotation, subcard);
  }

  @Override
  public String toString() {
    return "Card{cardId=" + cardId + ", action=" + action + ", annotation=" + annotation
        + ", subcard=" + subcard + "}";
  }

  public static final class Builder {
    public Integer cardId;
    public String action;
    public List<CardAnnotation> annotation = new ArrayList<>();
    public List<Card> subcard = new ArrayList<>();

    public Builder cardId(Integer cardId) {
      this.cardId = cardId;
      return this;
    }

    public Builder action(String action) {
      this.action = action;
      return this;
    }

    public Builder annotation(List<CardAnnotation> annotation) {
      // Keeps the caller's list itself, so changes made to it before build() are included.
      this.annotation = annotation == null ? new ArrayList<CardAnnotation>() : annotation;
      return this;
    }

    public Builder subcard(List<Card> subcard) {
      this.subcard = subcard == null ? new ArrayList<Card>() : subcard;
      return this;
    }

    public Card build() {
      return new Card(this);
    }
  }
}
