/*
 * Pages reach the app through prompt calls, which onJsPrompt intercepts, answers with an empty
 * string and turns into messages on the handler given to the constructor; the owner of that
 * handler does the real work. JSON payloads become DownloadAction, ShareAction, BatchDownloadInfo,
 * PlayerEvent, InterceptedVideo or a JSONObject, and a missing or unreadable payload sends
 * nothing. The app's calls to the page (triggerDownload, clearState, dispatchUrl) go the other way
 * through callPage, which runs script in the inherited webView. The autoDownload flag ties the two
 * directions together: set before a page is ready, it makes the first download_ready start a
 * download.
 */
package app.ads;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page-to-app bridge. A page calls prompt("jsbridge:" + action, payload), payload being JSON
 * where the action takes one; the bridge answers the prompt and hands the action to the page's
 * fragment as a handler message. The app calls back into the page through
 * window.jsbridgeCallback(event, value).
 */
public class JsBridge extends BrowserWebClient {
    /**
     * Every bridge prompt message starts with this; whatever follows is the action name.
     */
    static final String PROMPT_PREFIX = "jsbridge:";

    // The what values of VideoWebViewFragment's handler.
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON_BY_JSBRIDGE = 6;
    private static final int MSG_SHOW_DIALOG = 7;
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON_WAITING = 16;
    private static final int MSG_DOWNLOAD_ACTION = 17;
    private static final int MSG_SHARE_ACTION = 18;
    private static final int MSG_BATCH_DOWNLOAD = 19;
    private static final int MSG_NEED_PARSE_VIDEO = 20;
    private static final int MSG_OPEN_SHARE_POPUP = 22;
    private static final int MSG_EVENT = 23;
    private static final int MSG_LAUNCH = 24;
    private static final int MSG_HIDE_KEYBOARD = 25;
    private static final int MSG_BACK = 32;
    private static final int MSG_VIDEO_INTERCEPT = 33;

    /**
     * The what codes are the MSG_ constants above, so they must match what the receiving side
     * handles.
     */
    private final Handler handler;
    /**
     * Each bridge has its own Gson for reading payloads.
     */
    private final Gson gson = new Gson();
    /**
     * Cleared by the first download_ready or by clearState, so one setting gives at most one
     * automatic download.
     */
    private boolean autoDownload;
    /**
     * Only stored and returned; the bridge itself never reads it.
     */
    private String pageUrl;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    public static boolean isEnabled() {
        return true;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Asks the page to download the video it offers.
     */
    public void triggerDownload() {
        callPage("download", null);
    }

    /**
     * Tells the page to drop its selection; an auto download is not repeated.
     */
    public void clearState() {
        // Cleared before calling the page, so a download_ready that arrives afterwards does not
        // start a download.
        autoDownload = false;
        callPage("clear", null);
    }

    public void dispatchUrl(String url) {
        callPage("url", url);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning false leaves every other prompt to the web view's default handling, so
        // ordinary prompt dialogs still work.
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        // For example, the message "jsbridge:share" gives the action "share", and the prompt's
        // default value carries the JSON payload.
        handleAction(message.substring(PROMPT_PREFIX.length()), defaultValue);
        // Confirming ends the page's blocking prompt call, which then returns "", whether or not
        // the action was understood.
        result.confirm("");
        return true;
    }

    /**
     * Maps each action to one handler message. Gson returns null for a null or empty payload, and
     * send then drops it; malformed JSON throws and is caught below, so a bad payload reaches
     * neither the handler nor the page.
     */
    private void handleAction(String action, String payload) {
        try {
            switch (action) {
                case "download_ready":
                    handler.sendEmptyMessage(MSG_UPDATE_DOWNLOAD_BUTTON_BY_JSBRIDGE);
                    // A page opened for an auto download downloads once it is ready.
                    if (autoDownload) {
                        // Cleared before triggerDownload, so a second download_ready does not
                        // download again.
                        autoDownload = false;
                        triggerDownload();
                    }
                    break;
                case "download_waiting":
                    handler.sendEmptyMessage(MSG_UPDATE_DOWNLOAD_BUTTON_WAITING);
                    break;
                case "parsing":
                    handler.sendEmptyMessage(MSG_NEED_PARSE_VIDEO);
                    break;
                case "download":
                    send(MSG_DOWNLOAD_ACTION, gson.fromJson(payload, DownloadAction.class));
                    break;
                case "share":
                    send(MSG_SHARE_ACTION, gson.fromJson(payload, ShareAction.class));
                    break;
                case "batch_download":
                    send(MSG_BATCH_DOWNLOAD, gson.fromJson(payload, BatchDownloadInfo.class));
                    break;
                case "share_url":
                    // share_url and loading pass the payload on as raw text, not parsed JSON.
                    send(MSG_OPEN_SHARE_POPUP, payload);
                    break;
                case "event":
                    send(MSG_EVENT, gson.fromJson(payload, PlayerEvent.class));
                    break;
                case "launch":
                    // An empty or missing payload becomes an empty object, so launch always sends
                    // a message unless the payload is invalid JSON.
                    send(MSG_LAUNCH, new JSONObject(TextUtils.isEmpty(payload) ? "{}" : payload));
                    break;
                case "intercept":
                    send(MSG_VIDEO_INTERCEPT, gson.fromJson(payload, InterceptedVideo.class));
                    break;
                case "loading":
                    send(MSG_SHOW_DIALOG, payload);
                    break;
                case "hide_keyboard":
                    handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
                    break;
                case "back":
                    handler.sendEmptyMessage(MSG_BACK);
                    break;
                // Unknown actions send nothing, yet the prompt is still confirmed.
                default:
                    break;
            }
        } catch (JSONException | RuntimeException e) {
            // a payload that can't be read is dropped
        }
    }

    /**
     * The payload travels as the message's obj under the given what code.
     */
    private void send(int what, Object payload) {
        if (payload != null) {
            handler.sendMessage(handler.obtainMessage(what, payload));
        }
    }

    private void callPage(String event, String value) {
        // Nothing reaches the page until the inherited webView is set.
        if (webView == null) {
            return;
        }
        // JSONObject.quote makes each argument a quoted, escaped JavaScript string, so
        // dispatchUrl("a\"b") runs window.jsbridgeCallback("url","a\"b"); a null value becomes the
        // literal null. The leading check skips the call on pages that define no callback.
        String script = "window.jsbridgeCallback && window.jsbridgeCallback(" + JSONObject.quote(event) + ","
                + (value == null ? "null" : JSONObject.quote(value)) + ");";
        // The script's result is not needed, so no result callback is passed.
        webView.evaluateJavascript(script, null);
    }
}
