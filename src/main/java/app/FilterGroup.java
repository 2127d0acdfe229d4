/*
 * Plain holder with one public mutable field, which FilterPagerAdapter reads for page titles.
 */
package app;

import com.alvatix.premium.filter.model.FilterInfo;

/**
 * One tab of the filter popup: the filter whose choices it lists.
 */
public class FilterGroup {
  public FilterInfo filterInfo;
}
