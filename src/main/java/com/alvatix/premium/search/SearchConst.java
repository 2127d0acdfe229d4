/*
 * Holds the enums that tag where a search came from and what content it targets, each constant
 * mapped to a string key and, for types, a display string resource.
 */
package com.alvatix.premium.search;

import com.mobiu.browser.R;

public class SearchConst {
  public static enum SearchFrom {
    MANUAL("MANUAL"),
    HOT("HOT"),
    SUGGESTION("SUGGESTION"),
    HISTORY_SUGGESTION("HISTORY_SUGGESTION"),
    HISTORY("HISTORY"),

    YOUTUBE_MANUAL("youtube_search_manual"),
    YOUTUBE_HOT("youtube_search_hot"),
    YOUTUBE_HISTORY("youtube_search_history"),;

    private String fromKey;

    SearchFrom(String fromKey) {
      this.fromKey = fromKey;
    }

    public String getFromKey() {
      return fromKey;
    }
  }

  public static enum SearchType {
    VIDEO("VIDEOS", R.string.z6),
    MOVIE("search_movies", R.string.se);

    private String typeKey;
    private int typeStringId;

    SearchType(String typeKey, int typeStringId) {
      this.typeKey = typeKey;
      this.typeStringId = typeStringId;
    }

    public String getTypeKey() {
      return typeKey;
    }

    public int getTypeStringId() {
      return typeStringId;
    }

    /**
     * Matches typeKey exactly and case-sensitively, and falls back to VIDEO for any other key:
     * "search_movies" gives MOVIE, but "videos" or null gives VIDEO.
     */
    public static SearchType parseFrom(String typeKey) {
      for (SearchType searchType : SearchType.values()) {
        if (searchType.getTypeKey().equals(typeKey)) {
          return searchType;
        }
      }
      return VIDEO;
    }
  }
}
