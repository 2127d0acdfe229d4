/*
 * Pairs a page's tab list with the first card page; both are stored as given, without copying or
 * null checks.
 */
package com.brarofen.em.common.proto;

import java.util.List;

/**
 * The tabs of a tab list page, with the first page of the default tab.
 */
public final class TabResponse {
  public final List<Tab> tab;
  public final ListPageResponse page;

  public TabResponse(List<Tab> tab, ListPageResponse page) {
    this.tab = tab;
    this.page = page;
  }

  @Override
  public String toString() {
    return "TabResponse{tab=" + tab + ", page=" + page + "}";
  }
}
