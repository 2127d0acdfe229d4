package app.ads;

import android.webkit.WebViewClient;

/**
 * The web view client of a web card: its pages load inside the card.
 */
public class CardWebViewClient extends WebViewClient {
}
