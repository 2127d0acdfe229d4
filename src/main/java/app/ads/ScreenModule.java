/*
 * Supplies the objects of one screen; its single provider gives list settings that allow
 * refreshing.
 */
package app.ads;

/**
 * The objects of one screen (activity).
 */
public class ScreenModule {

  /**
   * Lists on a screen may be refreshed by the user.
   */
  ListSettings providePageContext() {
    return new ListSettings(true);
  }
}
