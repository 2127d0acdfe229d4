package com.alvatix.premium.web;

import android.webkit.WebChromeClient;

/**
 * The app's common base for its WebViews' chrome clients.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
