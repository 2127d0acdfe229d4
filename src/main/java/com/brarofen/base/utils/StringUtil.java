/*
 * Joins strings with a separator placed between items.
 */
package com.brarofen.base.utils;

import java.util.List;

public class StringUtil {

  /** The items joined by the separator: (["a", "b"], ",") gives "a,b". */
  public static String join(List<String> items, String separator) {
    StringBuilder builder = new StringBuilder();
    for (String item : items) {
      // The separator goes in only after something has been written, so an empty first item leaves
      // none: (["", "b"], ",") gives "b".
      if (builder.length() > 0) {
        builder.append(separator);
      }
      builder.append(item);
    }
    return builder.toString();
  }
}
