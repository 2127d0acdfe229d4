/*
 * Holds only the enum of shortcut kinds, NEW and MUSIC.
 */
package com.alvatix.premium.utils;

/**
 * Home-screen shortcuts of the app.
 */
public class ShortcutUtil {

  /**
   * The kinds of shortcut whose existence Config records.
   */
  public enum ShortcutType {
    NEW,
    MUSIC
  }
}
