/*
 * Fixed switch with no state of its own: isEnabled always returns true.
 */
package app.ads;

/**
 * Whether pages whose extraction runs in the web view's JavaScript are extracted that way. No
 * remote switch turns it off here, so it is on.
 */
public class JavaScriptExtractConfig {

  public static boolean isEnabled() {
    return true;
  }
}
