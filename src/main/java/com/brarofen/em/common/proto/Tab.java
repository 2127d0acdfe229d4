/*
 * Holds one tab's server values as final fields set once in the constructor.
 */
package com.brarofen.em.common.proto;

/**
 * One tab of a tab list page: its title, the intent URI of its content, and whether the server
 * picks it as the default tab.
 */
public final class Tab {
  public final String name;
  public final String action;
  /**
   * A Boolean, so it can be null as well as true or false.
   */
  public final Boolean selected;

  public Tab(String name, String action, Boolean selected) {
    this.name = name;
    this.action = action;
    this.selected = selected;
  }

  @Override
  public String toString() {
    return "Tab{name=" + name + ", action=" + action + ", selected=" + selected + "}";
  }
}
