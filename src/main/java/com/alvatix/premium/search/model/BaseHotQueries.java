/*
 * Serializable model of a hot-query response: a status and a flat list of queries, each tagged
 * with a type that getHotQueries filters on.
 */
package com.alvatix.premium.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseHotQueries implements Serializable {

  private Status status;
  private List<BaseHotQuery> queriesList;

  public List<BaseHotQuery> getQueriesList() {
    return queriesList;
  }

  /**
   * Returns a new list that is empty when key is empty or no list was loaded, and otherwise holds
   * the queries whose type equals key exactly, in list order.
   */
  public List<BaseHotQuery> getHotQueries(String key) {
    List<BaseHotQuery> result = new ArrayList<>();
    if (TextUtils.isEmpty(key) || queriesList == null) {
      return result;
    }
    for (BaseHotQuery hotQuery : queriesList) {
      if (key.equals(hotQuery.type)) {
        result.add(hotQuery);
      }
    }
    return result;
  }

  public class Status implements Serializable {

    private int statusCode;
    private String statusDescription;

    public int getStatusCode() {
      return statusCode;
    }

    public String getStatusDescription() {
      return statusDescription;
    }

  }

  public class BaseHotQuery implements Serializable {
    public String query;
    public String type;
    public int weight;
  }

}
