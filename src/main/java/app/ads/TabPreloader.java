/*
 * Singleton that reads "preload" from a spec's arguments and keeps the specs already loaded in a
 * weak set.
 */
package app.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Decides which tabs of a tab list load ahead of being shown: those whose arguments ask for it
 * ("preload"), until they have been loaded once.
 */
public final class TabPreloader {
  public static final TabPreloader INSTANCE = new TabPreloader();

  /**
   * Weak keys let an unused spec drop out; membership follows TabSpec's equals and hashCode.
   */
  private final Set<TabSpec> loaded = Collections.newSetFromMap(new WeakHashMap<TabSpec, Boolean>());

  private TabPreloader() {
  }

  public synchronized boolean shouldPreload(TabSpec tab) {
    Bundle args = tab.getArgs();
    // Null arguments or a missing "preload" key give false.
    return args != null && args.getBoolean("preload") && !loaded.contains(tab);
  }

  /**
   * Records that the tab is being loaded, so it is not preloaded again.
   */
  public synchronized void preloadTab(TabSpec tab) {
    loaded.add(tab);
  }
}
