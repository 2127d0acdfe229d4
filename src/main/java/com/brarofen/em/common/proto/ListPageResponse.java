/*
 * Wraps one page of cards and the next-page cursor as an immutable value. Its Builder collects the
 * list, build() copies it into an unmodifiable list, and newBuilder() returns a mutable copy for
 * building a changed page.
 */
package com.brarofen.em.common.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One page of a card list. nextOffset is the cursor of the next page, null on the last page.
 */
public final class ListPageResponse {
  public final List<Card> card;
  public final String nextOffset;

  private ListPageResponse(Builder builder) {
    // A null builder list would fail here; card(null) avoids that by storing an empty list.
    this.card = Collections.unmodifiableList(new ArrayList<>(builder.card));
    this.nextOffset = builder.nextOffset;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.card = card == null ? new ArrayList<Card>() : new ArrayList<>(card);
    builder.nextOffset = nextOffset;
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ListPageResponse)) return false;
    ListPageResponse o = (ListPageResponse) other;
    // Pages are equal when their cards match in order and their cursors match, with two nulls
    // counting as equal.
    return Objects.equals(card, o.card) && Objects.equals(nextOffset, o.nextOffset);
  }

  @Override
  public int hashCode() {
    return Objects.hash(card, nextOffset);
  }

  @Override
  public String toString() {
    return "ListPageResponse{card=" + card + ", nextOffset=" + nextOffset + "}";
  }

  public static final class Builder {
    public List<Card> card = new ArrayList<>();
    public String nextOffset;

    public Builder card(List<Card> card) {
      this.card = card == null ? new ArrayList<Card>() : card;
      return this;
    }

    public Builder nextOffset(String nextOffset) {
      this.nextOffset = nextOffset;
      return this;
    }

    public ListPageResponse build() {
      return new ListPageResponse(this);
    }
  }
}
