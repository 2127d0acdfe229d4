/*
 * Immutable name and display text, plus a mutable link to the owning filter.
 */
package app;

import com.alvatix.premium.filter.model.FilterInfo;

import java.io.Serializable;

/**
 * One choice of a filter: its name, the text shown for it when it differs from the name, and the
 * filter it belongs to.
 */
public class FilterItemInfo implements Serializable {
  public final String name;
  public final String displayName;
  /**
   * Not set by the constructor, so it stays null until setFilterInfo is called.
   */
  private FilterInfo filterInfo;

  public FilterItemInfo(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  public FilterInfo getFilterInfo() {
    return filterInfo;
  }

  public void setFilterInfo(FilterInfo filterInfo) {
    this.filterInfo = filterInfo;
  }
}
