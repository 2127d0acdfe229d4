/*
 * Holds one card value as an immutable object, built through a Builder whose public fields are
 * copied one to one; newBuilder() copies them back so that a changed copy can be built. Any of the
 * typed value fields may be null, and all of them take part in equality and hashing.
 */
package com.brarofen.em.common.proto;

import java.util.Objects;

/**
 * One value of a card, keyed by annotationId: a string, int, long or double value and an optional intent
 * URI (action) opened when its view is tapped.
 */
public final class CardAnnotation {
  public final Integer annotationId;
  public final String stringValue;
  public final Integer intValue;
  public final Long longValue;
  public final Double doubleValue;
  public final String action;

  private CardAnnotation(Builder builder) {
    this.annotationId = builder.annotationId;
    this.stringValue = builder.stringValue;
    this.intValue = builder.intValue;
    this.longValue = builder.longValue;
    this.doubleValue = builder.doubleValue;
    this.action = builder.action;
  }

  /**
   * Copies every field, doubleValue included, so a rebuilt annotation keeps it.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.annotationId = annotationId;
    builder.stringValue = stringValue;
    builder.intValue = intValue;
    builder.longValue = longValue;
    builder.doubleValue = doubleValue;
    builder.action = action;
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CardAnnotation)) return false;
    CardAnnotation o = (CardAnnotation) other;
    // Fields compare with Objects.equals, so two nulls match; doubleValue uses Double.equals,
    // under which NaN equals NaN and 0.0 differs from -0.0.
    return Objects.equals(annotationId, o.annotationId) && Objects.equals(stringValue, o.stringValue)
        && Objects.equals(intValue, o.intValue) && Objects.equals(longValue, o.longValue)
        && Objects.equals(doubleValue, o.doubleValue) && Objects.equals(action, o.action);
  }

  @Override
  public int hashCode() {
    // Built from the same six fields as equals, so equal annotations hash alike.
    return Objects.hash(annotationId, stringValue, intValue, longValue, doubleValue, action);
  }

  @Override
  public String toString() {
    return "CardAnnotation{annotationId=" + annotationId + ", stringValue=" + stringValue
        + ", intValue=" + intValue + ", longValue=" + longValue + ", doubleValue=" + doubleValue
        + ", action=" + action + "}";
  }

  public static final class Builder {
    public Integer annotationId;
    public String stringValue;
    public Integer intValue;
    public Long longValue;
    public Double doubleValue;
    /**
     * The Builder fields are public, so they can also be set directly before build().
     */
    public String action;

    public Builder annotationId(Integer annotationId) {
      this.annotationId = annotationId;
      return this;
    }

    public Builder stringValue(String stringValue) {
      this.stringValue = stringValue;
      return this;
    }

    public Builder intValue(Integer intValue) {
      this.intValue = intValue;
      return this;
    }

    public Builder longValue(Long longValue) {
      this.longValue = longValue;
      return this;
    }

    public Builder action(String action) {
      this.action = action;
      return this;
    }

    public CardAnnotation build() {
      return new CardAnnotation(this);
    }
  }
}
