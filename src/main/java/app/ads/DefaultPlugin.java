package app.ads;

/**
 * The plugin a page gets when multi-select is off: it leaves every WebView event to the page.
 */
public class DefaultPlugin extends BrowserWebClient {
}
