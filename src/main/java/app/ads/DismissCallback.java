package app.ads;

/**
 * Told when the user closes a view, such as an ad, that a screen put up.
 */
public interface DismissCallback {
  void onDismiss();
}
