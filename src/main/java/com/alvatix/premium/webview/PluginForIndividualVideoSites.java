/*
 * Reacts to each received page title by posting at most one empty message to the handler given at
 * construction.
 */
package com.alvatix.premium.webview;

import android.os.Handler;

import com.alvatix.premium.fragment.VideoWebViewFragment;

import app.ads.BrowserWebClient;
import app.ads.DownloadTaskHelper;

/**
 * Sets the download button for sites whose pages each hold one video: on an Instagram post it
 * waits for the post's video to be found, and on the excluded hosts it is hidden.
 */
public class PluginForIndividualVideoSites extends BrowserWebClient {
    // VideoWebViewFragment's MSG_UPDATE_DOWNLOAD_BUTTON and MSG_UPDATE_DOWNLOAD_BUTTON_WAITING.
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON = 9;
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON_WAITING = 16;

    private final Handler handler;

    /**
     * The handler must not be null, since every matching title posts to it.
     */
    public PluginForIndividualVideoSites(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onTitleReceived(String url) {
        // The Instagram post check comes first, so a post url gets the waiting message even if its
        // host is excluded. Any other url sends nothing.
        if (VideoWebViewFragment.isInstagramPostUrl(url)) {
            handler.sendEmptyMessage(MSG_UPDATE_DOWNLOAD_BUTTON_WAITING);
        } else if (DownloadTaskHelper.matchesAnyHost(VideoWebViewFragment.excludedHosts, url)) {
            handler.sendEmptyMessage(MSG_UPDATE_DOWNLOAD_BUTTON);
        }
    }
}
