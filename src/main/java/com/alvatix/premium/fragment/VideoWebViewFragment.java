/*
 * Hosts a WebView in a fragment and routes every WebViewController callback through a list of
 * BrowserWebClient plugins, and it drives a floating download button from the url of the current
 * page. Page start, progress, finish and history updates all funnel into checkUrlChanged. When the
 * url really changes, that method resets the per-page state and schedules a delayed download check
 * on the Handler. Plugins and the JsBridge post messages to FragmentHandler, which holds the
 * fragment weakly and turns each message into a button update, a format chooser, a login page, a
 * dialog or a navigation step. Lifecycle order matters. onCreateView builds the WebView and its
 * controller. onActivityCreated creates and attaches the plugins and loads the first url once
 * layout is done. onStop cancels parsing and releases the controller. onDestroyView detaches the
 * plugins and empties the message queue.
 */
package com.alvatix.premium.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tordevio.larkloader.widget.DownloaderWebView;
import com.tordevio.larkloader.widget.StyledDownloadButton;
import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.NavigationManager;
import com.daimajia.androidanimations.library.Techniques;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.webview.PluginForIndividualVideoSites;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.ads.RemoteConfigKt;
import app.ads.SearchBarHelper;
import app.ads.MenuHelper;
import app.ads.ViewUtil;
import app.ads.AccountManager;
import app.ads.BaseFragment;
import app.ads.PlayerEvent;
import app.ads.InterceptedVideo;
import app.ads.BatchDownloadInfo;
import app.ads.CodecOriginApplier;
import app.ads.IncognitoSource;
import app.ads.DependencyD;
import app.ads.BackHandler;
import app.ads.ViewAnimator;
import app.ads.SubComponent;
import app.ads.WebViewController;
import app.ads.BatchFormatFragment;
import app.ads.ChooseFormatFragment;
import app.ads.SecretFileHelper;
import app.ads.VideoInfoExtractTask;
import app.ads.VideoInfoUtil;
import app.ads.ScreenTracker;
import app.ReportBuilder;
import app.ads.Analytics;
import app.ads.ShareAction;
import app.ads.ActionDispatcher;
import app.ads.DownloadAction;
import app.ads.BookmarkEditHelper;
import app.ads.BookmarkManager;
import app.ads.FullscreenHelper;
import app.ads.ExternalLinkHelper;
import app.ads.AppInstallChecker;
import app.ads.DialogHelper;
import app.ads.KeyboardUtil;
import app.ads.DownloadTaskHelper;
import app.ads.PageState;
import app.ads.BrowserReportable;
import app.ads.WebViewCreator;
import app.ads.AdBlocker;
import app.ads.RecordDeleter;
import app.ads.HistoryRepository;
import app.ads.BooleanCallback;
import app.ads.WebViewUrlFilter;
import app.ads.JsBridge;
import app.ads.VideoSniffer;
import app.ads.MultiSelectPlugin;
import app.ads.DefaultPlugin;
import app.ads.BrowserWebClient;
import app.ads.MenuActionListener;
import app.ads.NavigationToolbar;
import app.ads.ProgressListener;
import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the WebViewController listener and also takes incognito, back-press, bookmark,
 * reporting and menu-action callbacks. Most methods return early while webViewController is null,
 * which is the case when WebView creation failed.
 */
public class VideoWebViewFragment extends BaseFragment implements IncognitoSource, BackHandler, WebViewController.Listener, BookmarkManager.BookmarkManagerListener, BrowserReportable, BooleanCallback, MenuActionListener {
    /**
     * isSpecialHost checks these hosts with DownloadTaskHelper.matchesAnyHost. A match there is
     * one of the two ways isDownloadable can become true once the extractor supports the host.
     */
    private static final String[] passthroughHosts = {"vimeo.com", "facebook.com", "app-link.example"};
    /**
     * isWaitForVideoTagUrl excludes these hosts, so their pages never get the
     * DISABLE_WAIT_FOR_VIDEO_TAG button status from getButtonStatus.
     */
    public static final String[] facebookHosts = {"facebook.com"};
    public static final String[] excludedHosts = {"vimeo.com", "facebook.com"};
    /**
     * Pages on these hosts are excluded in isWaitForVideoTagUrl, so getButtonStatus gives them
     * GONE instead of the waiting status.
     */
    private static final String[] ownSiteHosts = {"app-home.example", "app-video.example"};
    /**
     * Only isInstagramPostUrl checks against this list.
     */
    private static final String[] instagramHosts = {"instagram.com"};

    private static boolean sInitialized = false;

    /**
     * Collects page-view data. reportOpen marks it shown, reportVisible toggles it active, and
     * reportClose fills in the url, the titles and the position, then reports.
     */
    private final PageState pageState;
    /**
     * Enabled in onCreate from the "ad_block" argument. shouldInterceptRequest asks it only while
     * the global ad-block switch is on, and onPageStarted tells it about each new page.
     */
    private final AdBlocker adBlocker = new AdBlocker();
    private final String playlistGuideShownKey;
    private final String accountFeedUrl;

    /**
     * Comes from the "url" argument, or from the remote default home page when that is empty.
     * onActivityCreated loads it after layout, and onStart uses it for the one-shot auto-download.
     */
    private String initialUrl;
    /**
     * A copy of initialUrl taken in onCreate. refreshIfNeeded reports it and passes it back to the
     * JsBridge.
     */
    private String originalUrl;

    private NavigationToolbar toolbar;

    /**
     * onUpdateVisitedHistory uses it to store page titles. It is skipped while incognitoMode is
     * true.
     */
    HistoryRepository historyRecorder;
    private Context appContext;
    /**
     * Becomes true only when onCreateView actually created a WebView, and false again at the start
     * of onDestroyView. onJsPrompt reads it to cancel prompts that arrive on a torn-down view.
     */
    private boolean viewCreated = false;
    /**
     * Set only by onCreateView and null when WebViewCreator returned no WebView. Nearly every
     * method guards on it before touching the page.
     */
    protected WebViewController webViewController;
    /**
     * The same instance the controller wraps. It is held directly for the cookie setting in
     * onResult and the url read in loadUrl.
     */
    protected WebView webView;
    /**
     * Created only inside createPlugins when JsBridge.isEnabled() is true, otherwise left null,
     * and nulled in onDestroyView. Every use checks it for null.
     */
    protected JsBridge jsBridge;
    /**
     * Built once in onActivityCreated. The list order is the order in which each callback reaches
     * the plugins, so the first plugin to answer wins in interceptUrl, shouldInterceptRequest and
     * onJsPrompt.
     */
    private List<BrowserWebClient> plugins;
    /**
     * Starts from the "title" argument. It is saved in onSaveInstanceState and sent as the initial
     * title in reportClose.
     */
    private String pageTitle;
    /**
     * The url of the most recent onPageStarted. reportClose reports it, so it can differ from
     * currentPageUrl after in-page navigation.
     */
    private String pageStartUrl;

    private ProgressBar progressBar;
    private StyledDownloadButton downloadButton;

    /**
     * At most one extraction task at a time. It is cancelled when the url moves to a different
     * video, and in onStop.
     */
    private VideoInfoExtractTask parseTask;
    /**
     * Video info taken from a MSG_EXTRACTED_VIDEO_INFO message and cleared on every url change.
     * openVideoDetail reuses it when its source url matches the clicked url.
     */
    private VideoInfo videoInfo;
    private boolean incognitoMode = false;
    private ProgressListener progressListener;
    private UrlListener urlListener;
    private VideoWebViewFragment.DismissListener dismissListener;

    /**
     * These three fields hold the fullscreen state from onShowCustomView to onHideCustomView. A
     * non-null customViewCallback means fullscreen is active, and savedOrientation is the
     * orientation put back on exit.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation;

    /**
     * The single-Uri callback of the legacy file chooser. onActivityResult serves it only when
     * fileChooserCallback is null.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * The Uri-array callback from onShowFileChooser. It takes precedence in onActivityResult and
     * is nulled once a result is delivered.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * The last url accepted by onUrlChanged. checkUrlChanged compares against it to drop repeat
     * events, and the download button and bookmark state are keyed to it.
     */
    private String currentPageUrl;
    /**
     * Starts at 0, so the first isThrottleElapsed check passes. Only setIncognitoMode sets it,
     * after a reload.
     */
    private long lastCheckTime;
    /**
     * Stops checkDownloadButton from checking the same url twice. onUrlChanged clears it so that a
     * new page is checked again.
     */
    private String lastCheckedUrl;
    private boolean adBlockEnabled = true;

    /**
     * Read from the "auto_download" argument. onStart turns it off after its first use, so the
     * auto-download happens at most once per instance.
     */
    private boolean autoDownload = false;
    private boolean autoDownloadIntent = false;

    private boolean pageStarted;

    /**
     * Created in onActivityCreated after createPlugins, so it receives the JsBridge, or null when
     * the bridge is disabled. It is nulled in onDestroyView, and both dispatch methods check it.
     */
    private ActionDispatcher actionDispatcher;
    private String logDownloadUrl;
    /**
     * Set by MSG_OPEN_SHARE_POPUP. When it is non-empty, getShareUrl returns it instead of the
     * WebView's url.
     */
    private String shareUrl;
    private boolean showAddressBar = false;
    private boolean showToolbar = false;

    /**
     * Both of these views come from the search bar built in setUserVisibleHint and stay null until
     * the fragment first becomes visible with a bar. Each use checks them for null.
     */
    private EditText addressEditText = null;

    private ImageView bookmarkButton = null;

    @Inject
    public DependencyD videoRouter;

    @Inject
    public AccountManager webNavigator;

    /**
     * Comes from the "pos" argument and falls back to "webview". It is passed to the format
     * choosers and to analytics.
     */
    private String positionSource;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment. Plugins receive it and post their messages through it.
     */
    private final Handler handler = new FragmentHandler(this);

    public VideoWebViewFragment() {
        pageState = new PageState();
        playlistGuideShownKey = "youtube-webview-playlist-guide-shown";
        accountFeedUrl = "https://m.youtube.com/feed/account";
    }

    @Override
    public void onResult(Boolean incognito) {
        // The value is written back under the same "incognito_mode" key that onCreate reads.
        // Third-party cookies are refused while incognito, which needs API 21, where
        // setAcceptThirdPartyCookies first appears.
        incognitoMode = incognito;
        if (getArguments() != null) {
            getArguments().putBoolean("incognito_mode", incognito);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !incognitoMode);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    /**
     * The cast assumes the application context implements SubComponent.Holder, so any other
     * application class throws ClassCastException here. The injected fields are null until this
     * method has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ((SubComponent.Holder) getContext().getApplicationContext()).getComponent().inject(this);

        historyRecorder = new RecordDeleter(PhoenixApplication.getInstance());
        Bundle args = getArguments();
        // Without arguments every field keeps its default. initialUrl stays null, so the deferred
        // loadUrl in onActivityCreated returns without loading anything.
        if (args != null) {
            initialUrl = getUrlFromArguments(args);
            originalUrl = initialUrl;
            autoDownload = args.getBoolean("auto_download", false);
            // autoDownload is consumed in onStart(), so this copy keeps the original flag for the
            // intercepted-video intent.
            autoDownloadIntent = autoDownload;
            showAddressBar = args.getBoolean("show_address_bar", false);
            showToolbar = args.getBoolean("show_toolbar", false);
            // A missing key reads as false, so the fragment opens non-incognito unless told
            // otherwise.
            incognitoMode = args.getBoolean("incognito_mode");
            pageTitle = args.getString("title");
            adBlockEnabled = args.getBoolean("ad_block", true);
            positionSource = args.getString("pos");
            if (positionSource == null) {
                positionSource = "webview";
            }
            logDownloadUrl = args.getString("log_download_url");
        }
        // Applied even when there are no arguments. In that case adBlockEnabled keeps its default
        // of true.
        adBlocker.setEnabled(adBlockEnabled);

    }

    /**
     * Reports the detail screen to both trackers and hands originalUrl to the JsBridge again.
     * Before onActivityCreated the bridge is null and only the reports happen.
     */
    @Override
    public void refreshIfNeeded() {
        ScreenTracker.trackScreen("/detail");

        Analytics.getInstance().trackScreen("/detail", new ReportPropertyBuilder().setProperty("full_url", originalUrl));

        if (jsBridge != null) {
            jsBridge.setPageUrl(originalUrl);
        }
    }

    //    =====================================================================================
//    Logic about WebView
//    =====================================================================================

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the live WebView url and the position and title under the same keys that onCreate
        // reads from the arguments.
        super.onSaveInstanceState(outState);
        if (webViewController != null && webViewController.getWebView() != null) {
            outState.putString("url", webViewController.getWebView().getUrl());
        }
        outState.putString("pos", positionSource);
        outState.putString("title", pageTitle);
    }

    /**
     * Subclasses can override this to use another layout. Returning null makes onCreateView return
     * null without building a WebView.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.m9, container, false);
    }

    /**
     * The view group that WebViewCreator places the WebView into. An override must return a view
     * group from the same layout that inflateLayout produced.
     */
    protected ViewGroup findContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.ep);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built first, then the progress bar and download button, then the WebView and
        // its controller. The controller receives initStartTime, taken just before the WebView is
        // created.
        View view = inflateLayout(inflater, container);
        if (view == null) {
            return null;
        }

        pageStarted = false;
        progressBar = (ProgressBar) view.findViewById(R.id.t9);
        if (progressBar != null) {
            // WebView progress runs from 0 to 100, and onProgressChanged writes it into the bar
            // unchanged.
            progressBar.setMax(100);
        }

        downloadButton = (StyledDownloadButton) view.findViewById(R.id.g9);

        long initStartTime = System.currentTimeMillis();
        DownloaderWebView webView = WebViewCreator.create(getActivity(), findContainer(view), DownloaderWebView.class);
        // When no WebView can be created, the layout is still returned, but the controller stays
        // null and viewCreated stays false. onActivityCreated then skips the plugins and the first
        // load.
        if (null == webView) {
            return view;
        }

        // The same rule as onResult: third-party cookies are accepted only outside incognito.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !incognitoMode);
        }
        webViewController = new WebViewController(this, webView, initStartTime);

        // Each time the WebView gains focus, the url listener hears its current url again, so the
        // host activity can update its address display.
        webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    WebView webView = (WebView) v;
                    notifyUrlListener(webView.getUrl());
                }
            }
        });
        this.webView = webView;

        // Set last, after the controller and field assignments, so that onJsPrompt treats the view
        // as live only once it is fully built.
        viewCreated = true;
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible rebuilds the search bar with the current url and bookmark state, then
        // reports the open and resumes the controller. Becoming hidden pauses the controller
        // before reportClose reads the live title.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            View bar = SearchBarHelper.inflateSearchBar(getActivity(), incognitoMode);
            if (bar != null) {
                // hide site icon
                View siteIcon = bar.findViewById(R.id.kv);
                siteIcon.setVisibility(View.GONE);
                // set input text
                addressEditText = (EditText) bar.findViewById(R.id.av);
                // currentPageUrl is null until the first url change, which leaves the field empty.
                addressEditText.setText(currentPageUrl);
                // bookmarkButton
                bookmarkButton = (ImageView) bar.findViewById(R.id.y5);
                bookmarkButton.setVisibility(View.VISIBLE);
                bookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookmarkEditHelper.show(getActivity(), currentPageUrl, getCurrentTitle(), true);
                    }
                });

                // Marks the bookmark button selected when BookmarkManager already holds
                // currentPageUrl.
                onBookmarkChanged();
            }

            reportOpen();
            if (webViewController != null) {
                webViewController.onShow();
            }
        } else {
            if (webViewController != null) {
                webViewController.onHide();
            }
            reportClose();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Plugins must exist before ActionDispatcher is built, so that the dispatcher gets the
        // JsBridge that createPlugins may have created. With no controller the method returns, and
        // no plugins, load or bookmark listener are set up.
        super.onActivityCreated(savedInstanceState);

        if (null == webViewController) {
            return;
        }

        plugins = createPlugins();
        for (BrowserWebClient plugin : plugins) {
            plugin.attach(getActivity(), webViewController.getWebView());
        }

        Activity activity = getActivity();
        // The url listener is the host activity, and only when it implements UrlListener.
        // Otherwise notifyUrlListener does nothing.
        if (activity instanceof UrlListener) {
            urlListener = (UrlListener) activity;
        }
        // The first load waits until the WebView has been laid out. The toolbar's back and forward
        // state is then read right after the load starts.
        ViewUtil.postWhenLaidOut(webViewController.getWebView(), new Runnable() {
            @Override
            public void run() {
                loadUrl(initialUrl);
                updateNavigationState(initialUrl);
            }
        });

        actionDispatcher = new ActionDispatcher(jsBridge);
        // onDestroyView removes this listener again.
        BookmarkManager.getInstance(appContext).addListener(this);
    }

    @Override
    public void onBookmarkChanged() {
        if (bookmarkButton != null) {
            bookmarkButton.setSelected(BookmarkManager.getInstance(appContext).isBookmarked(currentPageUrl));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever other menus added before adding this fragment's items. The incognito
        // flag lets MenuHelper pick its variant.
        menu.clear();
        MenuHelper.addMenuItem(menu, incognitoMode);
        MenuHelper.addMyThingsMenu(getContext(), menu, incognitoMode);
    }

    /**
     * A missing or empty "url" falls back to the remotely configured home page. For example, a
     * bundle holding url = "" yields RemoteConfigKt.getDefaultHomePageConfig().
     */
    protected String getUrlFromArguments(Bundle args) {
        String url = null;
        if (args != null) {
            url = args.getString("url");
        }
        if (TextUtils.isEmpty(url)) {
            url = RemoteConfigKt.getDefaultHomePageConfig();
        }
        return url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file-chooser request code is handled, and only while one of the two callbacks
        // is waiting. The array callback is served first. The single-Uri callback gets
        // data.getData() on RESULT_OK with data, and null otherwise.
        if (requestCode == INPUT_FILE_REQUEST_CODE) {
            if (filePathCallback == null && fileChooserCallback == null) {
                return;
            }

            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (fileChooserCallback != null) {
                handleFileChooserResult2(requestCode, resultCode, data);

            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    /**
     * Assumes fileChooserCallback is set, which onActivityResult has already checked. A cancel or
     * a missing intent delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult2(int requestCode, int resultCode, Intent intent) {
        if (requestCode == INPUT_FILE_REQUEST_CODE) {
            if (fileChooserCallback == null)
                return;
            if (resultCode != Activity.RESULT_OK || intent == null) {
                deliverFileChooserResult((Uri[]) null);
                return;
            }

            // one or more files are selected
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            Uri[] files = null;
            // A single data string wins over ClipData. Otherwise each clip item becomes one array
            // entry, so picking three images gives a three-element array. When both are null, null
            // is delivered.
            if (dataString != null) {
                files = new Uri[]{Uri.parse(dataString)};
            } else if (clipData != null) {
                files = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    files[i] = clipData.getItemAt(i).getUri();
                }
            }
            deliverFileChooserResult(files);
        }
    }

    /**
     * The callback must be non-null here. It is nulled right after delivery, so a later result
     * can't reach a request that has already been answered.
     */
    private void deliverFileChooserResult(Uri[] uris) {

        fileChooserCallback.onReceiveValue(uris);
        fileChooserCallback = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is cleared first so the auto-download runs only once. A YouTube url with a live
        // controller opens the video detail after layout. Any other case resets the auto-download
        // state stored for initialUrl.
        if (autoDownload) {
            autoDownload = false;
            if (webViewController != null && CodecOriginApplier.isYoutubeUrl(initialUrl)) {
                ViewUtil.postWhenLaidOut(webViewController.getWebView(), new Runnable() {
                    @Override
                    public void run() {
                        openVideoDetail(initialUrl);
                    }
                });
            } else {
                CodecOriginApplier.resetAutoDownload(initialUrl);
            }
        }
    }

    //    ==============================================================================
    //    Plugins feature.
    //    ==============================================================================

    /**
     * Plugins handle part of the WebView behavior instead of WebViewController
     * and report back through {@link #handler}.
     */
    protected List<BrowserWebClient> createPlugins() {
        // onActivityCreated runs before onStart, so jsBridge.setAutoDownload still sees the
        // unconsumed autoDownload flag. The plugin order here is the order in which they receive
        // every callback.
        List<BrowserWebClient> plugins = new ArrayList<>();
        plugins.add(new PluginForIndividualVideoSites(handler));
        plugins.add(new VideoSniffer(handler));
        plugins.add(new WebViewUrlFilter());
        if (JsBridge.isEnabled()) {
            jsBridge = new JsBridge(handler);
            jsBridge.setAutoDownload(autoDownload);
            plugins.add(jsBridge);
        }
        // isMultiSelectEnabled returns false, so DefaultPlugin is the plugin added here.
        if (isMultiSelectEnabled()) {
            plugins.add(new MultiSelectPlugin(getActivity()));
        } else {
            plugins.add(new DefaultPlugin());
        }
        return plugins;
    }

    public static boolean isInstagramPostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        try {
            return DownloadTaskHelper.matchesAnyHost(instagramHosts, url) && "p".equals(uri.getPathSegments().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onStop() {
        // Stopping dismisses the shared dialog, cancels any extraction in flight and releases the
        // controller. The plugins stay attached until onDestroyView.
        super.onStop();

        DialogHelper.dismissDialog();
        if (parseTask != null) {
            parseTask.cancel();
            parseTask = null;
        }
        if (webViewController != null) {
            webViewController.release();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before anything else, so that a JS prompt arriving during teardown is cancelled
        // by onJsPrompt.
        viewCreated = false;
        super.onDestroyView();

        if (webViewController != null) {
            webViewController.destroy();
        }

        actionDispatcher = null;

        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                plugin.detach();
            }
            plugins.clear();
        }
        jsBridge = null;
        // Drops every pending message and posted Runnable, including the delayed mime-type check,
        // the 10-second dialog dismissal and deferred loads, so none of them runs against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        progressListener = null;
        // Mirrors the addListener call in onActivityCreated.
        BookmarkManager.getInstance(appContext).removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        appContext = null;
    }

    public void setToolbar(NavigationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    //    ===========================================================================
//    WebViewController.Listener
//    ===========================================================================

    private boolean isThrottleElapsed() {
        // Compares elapsed wall-clock time with 1000 ms. With lastCheckTime at 5000 and the
        // current time at 5600, 600 is less than 1000, so it returns false.
        long OBSERVE_URL_INTERVAL = 1000;
        return System.currentTimeMillis() - lastCheckTime >= OBSERVE_URL_INTERVAL;
    }

    /**
     * Runs the plugins' onPageStarted first, then checks whether the url changed
     * (see {@link #checkUrlChanged(String)}).
     */
    @Override
    public void onPageStarted(WebView webView, String url) {
        if (!pageStarted) {
            pageStarted = true;
        }
        // Stored for reportClose, which reports the url the page started on.
        pageStartUrl = url;
        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                plugin.onPageStarted(webView, url);
            }
        }
        ProductionEnv.debugLog("VideoWebView", "onPageStarted: " + url);

        // The ad blocker is told about the new page before the url-change check runs.
        adBlocker.onPageStarted(url);
        checkUrlChanged(url);
    }

    /**
     * Falls back to the WebView's url when none is given and reacts only when it
     * differs from the current page url.
     */
    private void checkUrlChanged(String url) {
        if (null == webViewController) {
            return;
        }

        // onPageUpdated passes null, and then the WebView's own url is used instead.
        if (null == url) {
            url = webViewController.getWebView().getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Repeated events for the same page stop here, so onUrlChanged runs once per distinct url.
        if (TextUtils.equals(url, currentPageUrl)) {
            return;
        }

        ProductionEnv.debugLog("VideoWebView", "testIfUrlChanged: currentUrl= " + currentPageUrl + ", newUrl= " + url);

        onUrlChanged(url);
    }

    private static boolean isSpecialHost(String url) {
        return DownloadTaskHelper.matchesAnyHost(passthroughHosts, url);
    }

    /**
     * Called only from checkUrlChanged, for a url that differs from currentPageUrl. It resets the
     * per-page state before anything reads it.
     */
    private void onUrlChanged(String url) {

        ProductionEnv.debugLog("VideoWebView", "onUrlChanged: url= " + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (addressEditText != null) {
            addressEditText.setText(url);
        }
        // Dismisses, through the queue, any dialog still shown by MSG_SHOW_DIALOG for the previous
        // page.
        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);

        currentPageUrl = url;
        // Cleared so that the delayed checkDownloadButton check isn't skipped as a repeat, and so
        // that stale video info can't be offered for the new page.
        lastCheckedUrl = null;
        videoInfo = null;

        updateNavigationState(url);
        // Sets the button's first state from the url alone. A later video info or JsBridge message
        // can raise it.
        updateDownloadButton(getButtonStatus(url), null);
        notifyUrlListener(url);
        // Keeps the extraction task only if it is for the same url or the same video id.
        releaseParseTaskIfChanged(url);

        onBookmarkChanged();

        // check MimeType
        handler.removeMessages(MSG_CHECK_LAZY_MIME_TYPE);
        // Any pending check for an earlier url is removed first, so quick navigation checks only
        // the latest url, 500 ms after it arrives. The url travels in msg.obj.
        if (PhoenixApplication.getExtractor().isHostSupported(url)) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_LAZY_MIME_TYPE, url), 500);
        }

        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                plugin.onTitleReceived(url);
            }
        }
    }

    /**
     * True when the extractor supports the host and the url is either on a host in
     * passthroughHosts or needs JavaScript to extract.
     */
    private static boolean isDownloadable(String url) {
        return PhoenixApplication.getExtractor().isHostSupported(url) && (isSpecialHost(url)
                || PhoenixApplication.getExtractor().isJavaScriptRequired(url));
    }

    /**
     * Downloadable urls give GONE. The rest give DISABLE_WAIT_FOR_VIDEO_TAG unless
     * isWaitForVideoTagUrl excludes them, in which case they give GONE. For example, a page on an
     * ownSiteHosts host that isn't downloadable gets GONE.
     */
    private DownloadButtonStatus getButtonStatus(String url) {
        return isDownloadable(url) ?
                DownloadButtonStatus.GONE :
                isWaitForVideoTagUrl(url) ?
                        DownloadButtonStatus.DISABLE_WAIT_FOR_VIDEO_TAG :
                        DownloadButtonStatus.GONE;

    }

    /**
     * A non-empty url can only lower the requested status to GONE, never raise it. If ENABLE is
     * requested for a url whose getButtonStatus is GONE, the button is hidden.
     */
    private void updateDownloadButton(DownloadButtonStatus status, final String url) {
        if (downloadButton == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            DownloadButtonStatus tmp = getButtonStatus(url);
            if (tmp == DownloadButtonStatus.GONE) {
                status = tmp;
            }
        }

        final boolean isYoutube = CodecOriginApplier.isYoutubeUrl(url);
        // For a YouTube url the button is always hidden unless the package "com.alvatix.premium"
        // is installed.
        if (isYoutube && !AppInstallChecker.isInstalled(appContext, "com.alvatix.premium")) {
            status = DownloadButtonStatus.GONE;
        }

        // This first switch sets the listener, style and visibility. Both disabled states act only
        // when the button is not already GONE, and each click shows an explanatory dialog.
        switch (status) {
            case DISABLE_NOT_IN_DETAIL_PAGE:
                if (downloadButton.getVisibility() != View.GONE) {
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                new SimpleMaterialDesignDialog.Builder(activity)
                                        .setTitle(R.string.jh)
                                        .setMessage(R.string.j1)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.u7, null)
                                        .show();
                            }
                        }
                    });
                    downloadButton.setButtonStyle(0);
                    downloadButton.showForUrl(currentPageUrl);
                }
                break;
            case DISABLE_WAIT_FOR_VIDEO_TAG:
                if (downloadButton.getVisibility() != View.GONE) {
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                new SimpleMaterialDesignDialog.Builder(activity)
                                        .setTitle(R.string.ji)
                                        .setMessage(R.string.j2)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.u7, null)
                                        .show();
                            }
                        }
                    });
                    downloadButton.setButtonStyle(0);
                    downloadButton.showForUrl(currentPageUrl);
                }
                break;
            case MULTI_SELECT:
                downloadButton.setButtonStyle(2);
                downloadButton.showForUrl(currentPageUrl);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMultiSelect(getCurrentUrl());
                    }
                });
                break;
            case ENABLE_BY_VIDEO_TAG:
            case ENABLE:
                // YouTube pages get style 1 and open the share popup. Other pages get style 0 and
                // open the video detail for the url passed in.
                if (isYoutube) {
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSharePopup("float_youtube");
                        }
                    });
                    downloadButton.setButtonStyle(1);
                } else {
                    // After a click, a video-tag button drops back to the waiting state until
                    // another video info arrives.
                    final boolean isVideoTag = status == DownloadButtonStatus.ENABLE_BY_VIDEO_TAG;
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openVideoDetail(url);
                            if (isVideoTag) {
                                updateDownloadButton(DownloadButtonStatus.DISABLE_WAIT_FOR_VIDEO_TAG, null);
                            }
                        }
                    });
                    downloadButton.setButtonStyle(0);
                }
                downloadButton.showForUrl(currentPageUrl);
                break;
            case ENABLE_BY_JSBRIDGE:
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsBridge != null) {
                            jsBridge.triggerDownload();
                        }
                    }
                });
                downloadButton.setButtonStyle(0);
                downloadButton.showForUrl(currentPageUrl);
                break;
            case LOADING:
                downloadButton.setVisibility(View.GONE);
                break;
            case GONE:
            default:
                downloadButton.setVisibility(View.GONE);
                break;
        }

        // Every update removes any queued MSG_DELAY_CHECK_DOWNLOAD_BUTTON.
        handler.removeMessages(MSG_DELAY_CHECK_DOWNLOAD_BUTTON);
        // Only the enabled and multi-select states shake the button, and only when it is actually
        // VISIBLE after the first switch.
        switch (status) {
            case ENABLE_BY_VIDEO_TAG:
            case ENABLE:
            case ENABLE_BY_JSBRIDGE:
            case MULTI_SELECT: {
                if (downloadButton.getVisibility() == View.VISIBLE) {
                    Techniques.Shake.getAnimator()
                            .setDuration(1300).setInterpolator(new DecelerateInterpolator())
                            .setTarget(downloadButton).animate();
                }
                break;
            }
            default:
                break;
        }
    }

    private static boolean isWaitForVideoTagUrl(String url) {
        return !DownloadTaskHelper.matchesAnyHost(ownSiteHosts, url)
                && !url.startsWith("file:///")
                && !DownloadTaskHelper.matchesAnyHost(facebookHosts, url);
    }

    /**
     * If urlChanged, task belong to previous page is invalid, release it.
     */
    private void releaseParseTaskIfChanged(String url) {
        if (null == parseTask)
            return;

        if (TextUtils.equals(parseTask.getUrl(), url))
            return;

        // match videoKey, if same, keep current parseTask.
        if (CodecOriginApplier.isSupportedUrl(url) && CodecOriginApplier.isSupportedUrl(parseTask.getUrl())) {
            String keyWithTask = CodecOriginApplier.extractVideoId(parseTask.getUrl());
            String keyWithUrl = CodecOriginApplier.extractVideoId(url);
            if (!TextUtils.isEmpty(keyWithTask) && !TextUtils.isEmpty(keyWithUrl)
                    && keyWithTask.equals(keyWithUrl)) {
                return;
            }
        }

        parseTask.cancel();
        parseTask = null;
    }


    /**
     * Called when the dialog from MSG_SHOW_DIALOG is dismissed, to pass that dialog's url back to
     * the page bridge.
     */
    private void forwardToJsBridge(String url) {
        if (jsBridge != null) {
            jsBridge.dispatchUrl(url);
        }
    }

    private void handleEventMessage(Message msg) {
        // msg.obj must be a PlayerEvent with a non-null event name, because a switch on a null
        // String throws NullPointerException.
        PlayerEvent event = (PlayerEvent) msg.obj;
        String eventName = event.getEventName();
        switch (eventName) {
            case "YouTubeWebPlayback":
                String contentUrl = event.getContentUrl();
                String videoId = CodecOriginApplier.extractVideoId(contentUrl);
                String listId = CodecOriginApplier.extractListId(contentUrl);
                ReportBuilder builder = new ReportPropertyBuilder()
                        .setEventName(event.getEventName())
                        .setAction(event.getAction())
                        .setProperty("title", event.getTitle())
                        .setProperty("content_url", contentUrl)
                        .setProperty("yt_video_id", videoId)
                        .setProperty("video_duration", event.getDuration())
                        .setProperty("play_position", event.getPlayPosition())
                        .setProperty("played_time", event.getPlayedTime());
                // The list id is added only when the content url holds one.
                if (listId != null) {
                    builder.setProperty("list_id", listId);
                }
                Analytics.getInstance().report(builder);
                break;
            case "YouTubeWebviewPlaylist":
                Analytics.getInstance().report(new ReportPropertyBuilder()
                        .setEventName(event.getEventName())
                        .setAction(event.getAction())
                        .setProperty("list_url", event.getListUrl())
                        .setProperty("list_type", event.getListType())
                        .setProperty("error", event.getError()));
                break;
            default:
                // Unknown event names go to ProductionEnv.throwExceptForDebugging instead of being
                // reported.
                ProductionEnv.throwExceptForDebugging(new IllegalArgumentException("Unknown event found, event " + event.getEventName()));
        }
    }

    private void handleVideoIntercept(Message msg) {
        Context context = getActivity();
        if (context == null) {
            return;
        }

        InterceptedVideo interceptedVideo = (InterceptedVideo) msg.obj;
        String title = interceptedVideo.getTitle();
        String url = interceptedVideo.getUrl();
        String author = interceptedVideo.getAuthor();
        int duration = interceptedVideo.getDuration();
        long playCount = interceptedVideo.getPlayCount();

        // The intent needs a title, a url and a video id that can be extracted from it. If any of
        // them is missing, nothing is routed.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }
        String videoId = CodecOriginApplier.extractVideoId(url);
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // The cover image url is built from the extracted video id alone.
        String uri = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path depends on useDetailPage(), with the intercepted url as the "url" query
        // parameter. setPackage keeps the intent inside this app's package.
        intent.setData(Uri.parse("http://app-site.example" + (PhoenixApplication.getInstance().useDetailPage() ? "/detail" : "/watch")).buildUpon()
                .appendQueryParameter("url", url)
                .build());
        intent.setPackage(context.getPackageName());
        intent.putExtra("cover_url", uri);
        intent.putExtra("pos", "youtube-webview-intercept-video");
        intent.putExtra("video_title", title);
        intent.putExtra("play_count", playCount);
        intent.putExtra("duration", duration);
        intent.putExtra("author", author);
        // Uses autoDownloadIntent because onStart has already cleared autoDownload.
        intent.putExtra("auto_download", autoDownloadIntent);
        // Only when the router accepts the intent does the WebView step back, or the activity
        // finish, so that the intercepted page isn't left behind.
        if (videoRouter.route(getContext(), null, intent)) {
            if (webViewController != null) {
                goBackOrFinish(webViewController.getWebView(), getActivity());
            }
        }
    }

    private void goBackOrFinish(WebView webView, Activity activity) {
        // Acts only while the WebView shows a YouTube url. It stops loading, then goes back in
        // history, or finishes the activity when there is no history.
        if (!CodecOriginApplier.isYoutubeUrl(webView.getUrl())) {
            return;
        }

        webView.stopLoading();
        if (!webView.canGoBack()) {
            activity.finish();
        } else {
            webView.goBack();
        }
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Download actions get the activity, while share actions get only a context. Both are dropped
     * after onDestroyView has nulled the dispatcher.
     */
    private void dispatchDownloadAction(DownloadAction action) {
        if (actionDispatcher != null) {
            actionDispatcher.dispatch(getActivity(), action);
        }
    }

    private void dispatchShareAction(ShareAction action) {
        if (actionDispatcher != null) {
            actionDispatcher.dispatch(getContext(), action);
        }
    }

    private void openLoginPage(String from, Intent intent) {
        // An empty from gives "webview" and "settings" gives "webview_settings". With no intent, a
        // clone of the activity's launch intent is used, so the activity must still be attached.
        String placement = TextUtils.isEmpty(from) ? "webview" : ("webview" + "_" + from);
        if (intent == null) {
            intent = (Intent) getActivity().getIntent().clone();
        }
        webNavigator.openLoginPage(appContext, intent, placement);
    }

    private void dismissKeyboard() {
        KeyboardUtil.hideKeyboard(getContext());
    }

    /**
     * Update video page status, including:
     * <p/>
     * 1. download button visible and enable.
     */
    private void checkDownloadButton(String url) {
        // The current page url takes precedence over the argument. The argument matters only
        // before any url change has been seen.
        if (!TextUtils.isEmpty(currentPageUrl)) {
            url = currentPageUrl;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.equals(url, lastCheckedUrl)) {
            return;
        }
        lastCheckedUrl = url;


        // Urls the extractor can't handle hide the button. Supported urls that aren't downloadable
        // are enabled for the current url. Downloadable urls keep the state that onUrlChanged gave
        // them.
        if (!PhoenixApplication.getExtractor().isUrlSupported(url)) {
            updateDownloadButton(DownloadButtonStatus.GONE, url);
            return;
        }

        releaseParseTaskIfChanged(url);

        if (!isDownloadable(url)) {
            updateDownloadButton(DownloadButtonStatus.ENABLE, url);
        }
    }

    /**
     * Update url and navigation action button.
     */
    private void updateNavigationState(String url) {
        // Only the toolbar's back and forward enablement and its title are updated. Nothing
        // happens without a toolbar or a controller.
        if (url == null) {
            return;
        }

        if (toolbar != null && webViewController != null) {
            toolbar.setGoBackEnable(webViewController.getWebView().canGoBack());
            toolbar.setGoForwardEnable(webViewController.getWebView().canGoForward());
            toolbar.updateTitle(url, false);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The dialog can't be cancelled by tapping outside, so the user must answer. The positive
        // button calls handler.proceed() and the negative one calls handler.cancel(). This handler
        // parameter hides the fragment's Handler field.
        new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.a3x)
                .setCancelable(false)
                .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(R.string.c9, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // While one custom view is showing, a second request is hidden at once through its own
        // callback.
        if (customViewCallback != null) {
            callback.onCustomViewHidden();
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The player view is added straight to the decor view when that is a FrameLayout. The
        // current orientation is saved so that onHideCustomView can restore it.
        View window = activity.getWindow().getDecorView();
        if (window instanceof FrameLayout) {
            ((FrameLayout) window).addView(view);
        }

        customView = view;
        customViewCallback = callback;

        if (toolbar != null) {
            toolbar.setVisible(false);
        }
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        FullscreenHelper.setFullScreen(activity, true);
    }

    @Override
    public void onHideCustomView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Undoes onShowCustomView in reverse: it removes the view, notifies and clears the
        // callback, shows the toolbar, then restores the orientation and leaves fullscreen.
        View window = activity.getWindow().getDecorView();
        if (window instanceof FrameLayout) {
            ((FrameLayout) window).removeView(customView);
        }

        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        if (toolbar != null) {
            toolbar.setVisible(true);
        }
        activity.setRequestedOrientation(savedOrientation);
        FullscreenHelper.setFullScreen(activity, false);
    }

    @Override
    public boolean onExternalLinkRequested(WebView view, final String url) {
        // With no activity it returns true without asking. Otherwise it asks for confirmation
        // before opening the url externally and returns false.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return true;
        }

        new SimpleMaterialDesignDialog.Builder(activity)
                .setTitle(R.string.a6m)
                .setMessage(R.string.sh)
                .setCancelable(true)
                .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExternalLinkHelper.openExternal(url);
                    }
                })
                .setNegativeButton(R.string.c9, null)
                .show();
        return false;
    }

    /**
     * @return true,handle the intercepted url; false, use the default behaviour
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                // The first plugin that returns a target wins. The load is posted, not run inside
                // this callback, and since loadUrl calls this method again, the target is offered
                // to the plugins once more.
                final String target = plugin.interceptUrl(view, url);
                if (target != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(target);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        // A progress event can be the first sign of a new url, so each non-empty url is checked.
        String url = view.getUrl();
        if (!TextUtils.isEmpty(url)) {
            checkUrlChanged(url);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            progressBar.setProgress(progress);
            // The bar is shown and brought to the front for each update, then set INVISIBLE once
            // progress reaches 100.
            if (progress >= 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        if (progressListener != null) {
            progressListener.onProgressChanged(view.getTitle(), progress);
        }
    }

    @Override
    public void onPageUpdated(WebView view, int progress, String articlePath, String offlineRedirect) {

    }

    /**
     * Passes null so that checkUrlChanged reads the url from the WebView itself.
     */
    @Override
    public void onPageUpdated(WebView view, String url) {
        checkUrlChanged((String) null);
    }

    @Override
    public void onUpdateVisitedHistory(WebView view, String url) {
        // Plugins hear about in-page history updates through onPageUpdated. Outside incognito, the
        // stored title for the url is then refreshed, and the returned stream is subscribed
        // without a result handler.
        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                plugin.onPageUpdated(view, url);
            }
        }

        if (!TextUtils.isEmpty(view.getUrl()) && !incognitoMode) {
            historyRecorder.updateTitle(view.getUrl(), view.getTitle()).subscribe();
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                // Plugins get the prompt first. Once onDestroyView() has cleared viewCreated, the prompt is
                // cancelled and consumed so nothing is shown on a torn-down view.
                if (plugin.onJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
        }

        if (!viewCreated) {
            result.cancel();
            return true;
        }

        return false;
    }

    /**
     * The legacy single-file path keeps the callback and opens the same image chooser as
     * onShowFileChooser.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        filePathCallback = callback;
        openFileChooser();
    }

    /**
     * Returning true tells the WebView that the chooser is handled, so fileChooserCallback must
     * later receive exactly one value from onActivityResult.
     */
    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        fileChooserCallback = filePathCallback;
        openFileChooser();
        return true;
    }

    private String getShareUrl() {
        return !TextUtils.isEmpty(shareUrl) ? shareUrl : getCurrentUrl();
    }

    /**
     * Hands the back press to the activity. MSG_BACK calls it when a plugin asks to go back.
     */
    public void handleBackPress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public boolean canGoBack() {
        return canGoBack2();
    }

    /**
     * Returns whether the WebView has history, without navigating, and leaves the back step to the
     * caller.
     */
    @Override
    public boolean onBackPressed() {
        return canGoBack();
    }

    //    ==============================================================================
//    Implement methods.
//    ==============================================================================

    private void openFileChooser() {
        // Only images can be picked, and the result comes back to onActivityResult under
        // INPUT_FILE_REQUEST_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, getActivity().getString(R.string.zo)), INPUT_FILE_REQUEST_CODE);
    }

    private void notifyUrlListener(String url) {
        if (urlListener != null) {
            urlListener.onUrlSelected(url);
        }
    }

    //    ==============================================================================
//    Operations
//    ==============================================================================

    public void loadUrl(String url) {
        // Empty urls, a detached fragment or a missing WebView stop the load. A url equal to the
        // one already shown only refreshes the listener and focus, and doesn't reload.
        if (getActivity() == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (null == webViewController || null == webViewController.getWebView()) {
            return;
        }
        notifyUrlListener(url);
        if (isAdded()) {
            webViewController.getWebView().requestFocus();
        }
        if (url.equals(webViewController.getWebView().getUrl())) {
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        // Plugins can take over the url first. If none does, the controller loads it, and the
        // secret-file dialog gets the WebView's url as read right after that call, plus the
        // requested url.
        if (!shouldOverrideUrlLoading(webViewController.getWebView(), url)) {
            webViewController.loadUrl(url);
            SecretFileHelper.showMoveToSecretDialog(getActivity(), webView.getUrl(), url, incognitoMode);
        }
    }

    /**
     * Returns null when no controller exists. Otherwise it returns the WebView's live url, which
     * can differ from currentPageUrl.
     */
    public String getCurrentUrl() {
        if (null == webViewController) {
            return null;
        }
        return webViewController.getWebView().getUrl();
    }

    public String getCurrentTitle() {
        if (webViewController == null) {
            return null;
        }
        return webViewController.getWebView().getTitle();
    }

    /**
     * The bridge's state is cleared before the click is reported.
     */
    private void onMultiSelect(String url) {
        if (jsBridge != null) {
            jsBridge.clearState();
        }
        reportMultiSelectClick(url);
    }

    /**
     * Tries each option in turn and stops at the first that applies. It uses the dedicated video
     * screen for urls VideoInfoUtil supports, then cached videoInfo for the same source url, then
     * a finished task's result. Failing all of those, it shows the chooser bound to a running
     * task. A task for another url is cancelled, and a finished task with no result is dropped so
     * a new one starts.
     */
    private void openVideoDetail(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (VideoInfoUtil.isSupportedVideoUrl(url)) {
            NavigationManager.openVideoUrl(getActivity(), url, positionSource);
            return;
        }

        if (videoInfo != null && TextUtils.equals(videoInfo.getSourceUrl(), url)) {
            new ChooseFormatFragment.Builder(getActivity().getSupportFragmentManager(), videoInfo.getSourceUrl())
                    .setSourcePath(positionSource)
                    .setVideoInfo(videoInfo)
                    .setJumpFrom("jump_from_web")
                    .build().showFormatChooser();
            return;
        }

        if (parseTask != null && !TextUtils.equals(url, parseTask.getUrl())) {
            parseTask.cancel();
            parseTask = null;
        }

        if (parseTask != null && parseTask.isDone()) {
            if (parseTask.getVideoInfo() != null) {
                openVideoInfo(parseTask.getVideoInfo());
                return;
            } else {
                parseTask = null;
            }
        }

        if (parseTask == null) {
            // A new task starts only when none is left to reuse, so clicking twice on the same url
            // shares one extraction.
            parseTask = startParseTask(url);
        }

        new ChooseFormatFragment.Builder(getActivity().getSupportFragmentManager(), parseTask.getUrl())
                .setSourcePath(positionSource)
                .setTaskListener(parseTask)
                .setJumpFrom("jump_from_web")
                .build().showFormatChooser();
    }

    private void reportMultiSelectClick(String url) {
        ReportBuilder builder = new ReportPropertyBuilder()
                .setEventName("Click")
                .setProperty("action", "multi_select")
                .setProperty("position_source", positionSource)
                .setProperty("content_url", url);
        Analytics.getInstance().report(builder);
    }

    /**
     * Mirrors the chooser choice in openVideoDetail. Urls VideoInfoUtil supports go through
     * NavigationManager, and all others get ChooseFormatFragment with the info already filled in.
     */
    private void openVideoInfo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (VideoInfoUtil.isSupportedVideoUrl(videoInfo.getSourceUrl())) {
            NavigationManager.openChooseFormat(getActivity(), videoInfo.getSourceUrl(), positionSource, videoInfo, false);
            return;
        }

        new ChooseFormatFragment.Builder(getActivity().getSupportFragmentManager(), videoInfo.getSourceUrl())
                .setSourcePath(positionSource)
                .setVideoInfo(videoInfo)
                .setJumpFrom("jump_from_web")
                .build().showFormatChooser();
    }

    private void showBatchDownload(BatchDownloadInfo batchInfo) {
        // Null or empty item lists and invalid activities show nothing. An empty source tag falls
        // back to "youtube-webview-batch-download".
        if (batchInfo == null || batchInfo.getItems() == null || batchInfo.getItems().isEmpty()) {
            return;
        }

        if (!SystemUtil.isActivityValid(getActivity())) {
            return;
        }

        String scene = !TextUtils.isEmpty(batchInfo.getSourceTag()) ?
                batchInfo.getSourceTag() : "youtube-webview-batch-download";
        BatchFormatFragment.show(getActivity().getSupportFragmentManager(), batchInfo, scene);
    }

    public VideoInfoExtractTask startParseTask(String url) {
        // The task starts at once. The caller owns it and must cancel it, as openVideoDetail and
        // onStop() do.
        VideoInfoExtractTask task = new VideoInfoExtractTask(PhoenixApplication.getExtractor(), url);
        task.execute(new Void[0]);
        return task;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The url check and the plugins run before the listener is told that progress is 100,
        // whatever the last progress event said.
        ProductionEnv.debugLog("VideoWebView", "onPageFinished: " + url);
        checkUrlChanged(url);
        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                plugin.onPageFinished(webView, url);
            }
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(webView.getTitle(), 100);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The global ad-block switch is checked before the per-fragment blocker, which onCreate
        // enables from the "ad_block" argument. The first non-null response, from the blocker or a
        // plugin, is served. A null return leaves the request to the WebView.
        if (PhoenixApplication.getInstance().isAdBlockEnabled()) {
            WebResourceResponse response = adBlocker.intercept(webView, url);
            if (response != null) {
                return response;
            }
        }
        if (plugins != null) {
            for (BrowserWebClient plugin : plugins) {
                WebResourceResponse response = plugin.shouldInterceptRequest(webView, url);
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    @Override
    public void onOpenIntent(WebView webView, String url, Intent intent) {
        if (getActivity() == null) {
            return;
        }
        // Intents from the page are started through NavigationManager, and only while the fragment
        // is attached.
        NavigationManager.startIntent(getActivity(), intent);
    }

    //    ===========================================================
//    DownloadListener
//    ===========================================================

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Anything that isn't video, audio or an image is opened in another app, posted to the
        // handler, and failures are ignored. Media downloads become a VideoInfo keyed to the page
        // url and go to the format chooser through MSG_FORWARD_TO_CHOOSE_FORMAT.
        MediaUtil.MediaType mediaType = MediaUtil.getMediaType(mimeType);
        if (mediaType != MediaUtil.MediaType.VIDEO
                && mediaType != MediaUtil.MediaType.AUDIO
                && mediaType != MediaUtil.MediaType.IMAGE) {
            // other media types are handed to an external app
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        openExternalUrl(url);
                    } catch (Exception e) {
                        //nothing
                    }
                }
            });
            return;
        }

        if (webViewController == null) {
            return;
        }

        VideoInfo videoInfo = DownloadTaskHelper.buildVideoInfo(webViewController.getWebView().getUrl(), url, mimeType, null, null);
        handler.sendMessage(handler.obtainMessage(MSG_FORWARD_TO_CHOOSE_FORMAT, videoInfo));
    }

    private void openExternalUrl(String url) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the viewer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns false when no controller exists, so onBackPressed then reports that there is nothing
     * to go back to.
     */
    public boolean canGoBack2() {
        return webViewController != null && webViewController.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        if (null == webViewController) {
            return false;
        }
        return webViewController.canGoForward();
    }

    @Override
    public void goBack() {
    }

    @Override
    public void openNewTab() {
    }

    @Override
    public void showTabList() {
    }

    @Override
    public void hideTabList() {
    }

    private void showSharePopup(String position) {
        if (getActivity() != null) {
            SharePopupFragment.shareWebPage(getActivity(), getShareUrl(), getCurrentTitle(), position);
        }
    }

    /**
     * The toolbar's stop action opens the share popup with position "webview_toolbar".
     */
    @Override
    public void stopLoading() {
        showSharePopup("webview_toolbar");
    }

    @Override
    public void reloadPage() {
        if (null != webViewController) {
            webViewController.reloadPage();
        }
    }

    @Override
    public void setIncognitoMode(boolean enabled) {
        // Reloads only when enabled is true, a controller exists and at least 1000 ms have passed
        // since the last such reload. For example, two calls 300 ms apart reload once. The
        // incognitoMode field itself is changed only by onResult.
        if (enabled && isThrottleElapsed() && webViewController != null) {
            webViewController.reloadPage();
            lastCheckTime = System.currentTimeMillis();
        }
    }


    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reportOpen() {
        pageState.onShown();
    }

    /**
     * Called when the fragment is hidden. It reports pageStartUrl, the title from the arguments,
     * the WebView's live title and the position from getPositionSourceOrDefault.
     */
    @Override
    public void reportClose() {
        //fill data and report
        pageState.update(pageStartUrl, pageTitle, getCurrentTitle(), getPositionSourceOrDefault());
        pageState.report();
    }

    private String getPositionSourceOrDefault() {
        String positionSource = null;
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            positionSource = getActivity().getIntent().getExtras().getString("pos");
        }
        // A non-empty "pos" extra on getActivity()'s intent wins over the fragment's own positionSource.
        return TextUtils.isEmpty(positionSource) ? this.positionSource : positionSource;
    }

    /**
     * Forwards visibility to pageState, which tracks whether the page is currently active.
     */
    @Override
    public void reportVisible(boolean visible) {
        pageState.setActive(visible);
    }

    //    ==============================================================================
//    Handler & Messages
//    ==============================================================================

    private static final int MSG_BACK = 32;

    /**
     * Every message code in this class must stay distinct, because FragmentHandler dispatches on
     * msg.what alone.
     */
    private static final int MSG_VIDEO_INTERCEPT = 33;
    private static final int MSG_DELAY_CHECK_DOWNLOAD_BUTTON = 2;

    /**
     * Holds the fragment only weakly, so queued messages don't keep it alive. A message that
     * arrives after the fragment is collected, or while getActivity() returns null, is dropped. onDestroyView() clears
     * the whole queue as well.
     */
    static class FragmentHandler extends Handler {

        /**
         * Weak, so a queued message doesn't keep a finished fragment alive.
         */
        private WeakReference<VideoWebViewFragment> fragmentRef;


        FragmentHandler(VideoWebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Runs on the handler's Looper. Each case casts msg.obj to the type its sender put there,
         * so a sender must pair each code with the expected object.
         */
        @Override
        public void handleMessage(Message msg) {
            VideoWebViewFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_DELAY_CHECK_DOWNLOAD_BUTTON:
                    fragment.updateDownloadButton(DownloadButtonStatus.DISABLE_WAIT_FOR_VIDEO_TAG, null);
                    break;

                case MSG_CHECK_LAZY_MIME_TYPE:
                    // Any duplicate check already queued is dropped before this one runs.
                    removeMessages(MSG_CHECK_LAZY_MIME_TYPE);
                    fragment.checkDownloadButton((String) msg.obj);
                    break;
                case MSG_UPDATE_DOWNLOAD_BUTTON:
                    fragment.updateDownloadButton(DownloadButtonStatus.GONE, null);
                    break;
                case MSG_EXTRACTED_VIDEO_INFO:
                    // msg.obj must be a non-null VideoInfo, because its source url is read at once
                    // to enable the video-tag button.
                    fragment.videoInfo = (VideoInfo) msg.obj;
                    fragment.updateDownloadButton(DownloadButtonStatus.ENABLE_BY_VIDEO_TAG, fragment.videoInfo.getSourceUrl());
                    break;
                case MSG_OPEN_VIDEO_DETAIL:
                    fragment.openVideoDetail((String) msg.obj);
                    break;
                case MSG_FORWARD_TO_CHOOSE_FORMAT:
                    // The shared dialog is closed first. An object that isn't a VideoInfo, null
                    // included, shows an error toast instead.
                    DialogHelper.dismissDialog();
                    if (msg.obj != null && msg.obj instanceof VideoInfo) {
                        fragment.openVideoInfo((VideoInfo) msg.obj);
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.a9m, Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_UPDATE_DOWNLOAD_BUTTON_BY_JSBRIDGE:
                    fragment.updateDownloadButton(DownloadButtonStatus.ENABLE_BY_JSBRIDGE, null);
                    break;
                case MSG_UPDATE_DOWNLOAD_BUTTON_WAITING:
                    fragment.updateDownloadButton(DownloadButtonStatus.DISABLE_WAIT_FOR_VIDEO_TAG, null);
                    break;
                case MSG_DOWNLOAD_ACTION:
                    fragment.dispatchDownloadAction((DownloadAction) msg.obj);
                    break;
                case MSG_SHARE_ACTION:
                    fragment.dispatchShareAction((ShareAction) msg.obj);
                    break;
                case MSG_NEED_PARSE_VIDEO:
                    fragment.updateDownloadButton(DownloadButtonStatus.LOADING, null);
                    break;
                case MSG_MULTI_SELECT:
                    fragment.updateDownloadButton(DownloadButtonStatus.MULTI_SELECT, null);
                    break;
                case MSG_OPEN_SHARE_POPUP:
                    fragment.setShareUrl((String) msg.obj);
                    break;
                case MSG_BATCH_DOWNLOAD: {
                    if (msg.obj != null && msg.obj instanceof BatchDownloadInfo) {
                        fragment.showBatchDownload((BatchDownloadInfo) msg.obj);
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.a9m, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case MSG_EVENT: {
                    fragment.handleEventMessage(msg);
                    break;
                }
                case MSG_LAUNCH: {
                    // msg.obj must be a non-null JSONObject. A "from" that can't be read stays
                    // null, which gives the placement "webview".
                    JSONObject params = (JSONObject) msg.obj;
                    String from = null;
                    if (params.has("from")) {
                        try {
                            from = params.getString("from");
                        } catch (JSONException e) {
                            //nothing
                        }
                    }
                    Intent launchIntent = null;
                    if (params.has("returnUri")) {
                        try {
                            // The returnUri comes from the page's JSON, so it is parsed as an
                            // intent: URI and then narrowed. The intent gets the BROWSABLE
                            // category, its component and selector are cleared so it can only
                            // resolve the way a link would, and all four URI grant flags are
                            // masked off. If parsing throws, launchIntent stays null and
                            // openLoginPage() falls back to a clone of getActivity().getIntent().
                            launchIntent = Intent.parseUri(params.getString("returnUri"), Intent.URI_INTENT_SCHEME);
                            launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            launchIntent.setComponent(null);
                            launchIntent.setSelector(null);
                            launchIntent.setFlags(launchIntent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        } catch (JSONException | URISyntaxException e) {
                            //nothing
                        }
                    }

                    fragment.openLoginPage(from, launchIntent);
                    break;
                }

                case MSG_HIDE_KEYBOARD: {
                    fragment.dismissKeyboard();
                    break;
                }

                case MSG_VIDEO_INTERCEPT:
                    fragment.handleVideoIntercept(msg);
                    break;
                case MSG_BACK:
                    fragment.handleBackPress();
                    break;
                case MSG_SHOW_DIALOG: {
                    // A dismissal still pending from an earlier dialog is removed, so it can't
                    // close this one early. This dialog then closes itself after 10 * 1000 = 10000
                    // ms unless a url change closes it sooner, and its DismissListener then sends
                    // the url to the JsBridge.
                    removeMessages(MSG_DISMISS_DIALOG);
                    String youtubeUrl = (String) msg.obj;
                    fragment.dismissListener = new DismissListener(youtubeUrl, fragment);
                    DialogHelper.showDialog(fragment.getActivity(), fragment.getString(R.string.yl), fragment.dismissListener);
                    sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 10 * 1000);
                    break;
                }
                case MSG_DISMISS_DIALOG:
                    DialogHelper.dismissDialog();
                    break;
            }
        }
    }

    /**
     * Holds the fragment weakly and carries the url to pass on. When the dialog closes for any
     * reason, the url goes to the JsBridge if the fragment still exists.
     */
    static class DismissListener implements DialogInterface.OnDismissListener {

        private WeakReference<VideoWebViewFragment> fragmentRef;

        private String url;

        public DismissListener(String url, VideoWebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            VideoWebViewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.forwardToJsBridge(url);
            }
        }
    }

    /**
     * Host activities implement this to hear each url the fragment loads, gains focus on or
     * changes to.
     */
    public interface UrlListener {
        void onUrlSelected(String url);
    }

    /**
     * The states that updateDownloadButton understands. Both disabled states keep the button
     * visible with an explanatory dialog, LOADING and GONE hide it, and the enabled kinds differ
     * in what a click does.
     */
    enum DownloadButtonStatus {
        GONE,
        /**
         * not in detail page.
         */
        DISABLE_NOT_IN_DETAIL_PAGE,
        /**
         * in detail page, wait for correct videoInfo.
         */
        DISABLE_WAIT_FOR_VIDEO_TAG,
        /**
         * in detail page, correct videoInfo found, user can enter detail page.
         */
        ENABLE,
        /**
         * in detail page, correct videoInfo found from videoTag, user can download directly.
         */
        ENABLE_BY_VIDEO_TAG,
        /**
         * A click asks the JsBridge to start the download itself.
         */
        ENABLE_BY_JSBRIDGE,
        /**
         * Set by MSG_NEED_PARSE_VIDEO and hides the button in the same way as GONE.
         */
        LOADING,

        /**
         * A click clears the bridge state and reports a multi-select click for the current url.
         */
        MULTI_SELECT
    }

    /**
     * Fixed at false, so createPlugins adds DefaultPlugin instead of MultiSelectPlugin.
     */
    private boolean isMultiSelectEnabled() {
        return false;
    }

    /**
     * Used for the image chooser started in openFileChooser and matched in onActivityResult.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 10000;

    /**
     * Message codes handled by FragmentHandler. Their values must not collide with MSG_BACK,
     * MSG_VIDEO_INTERCEPT or MSG_DELAY_CHECK_DOWNLOAD_BUTTON.
     */
    private static final int MSG_BATCH_DOWNLOAD = 19;
    private static final int MSG_CHECK_LAZY_MIME_TYPE = 1;
    private static final int MSG_DISMISS_DIALOG = 8;
    private static final int MSG_DOWNLOAD_ACTION = 17;
    private static final int MSG_EVENT = 23;
    private static final int MSG_EXTRACTED_VIDEO_INFO = 3;
    private static final int MSG_FORWARD_TO_CHOOSE_FORMAT = 5;
    private static final int MSG_HIDE_KEYBOARD = 25;
    private static final int MSG_LAUNCH = 24;
    private static final int MSG_MULTI_SELECT = 21;
    private static final int MSG_NEED_PARSE_VIDEO = 20;
    private static final int MSG_OPEN_SHARE_POPUP = 22;
    private static final int MSG_OPEN_VIDEO_DETAIL = 4;
    private static final int MSG_SHARE_ACTION = 18;
    private static final int MSG_SHOW_DIALOG = 7;
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON = 9;
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON_BY_JSBRIDGE = 6;
    private static final int MSG_UPDATE_DOWNLOAD_BUTTON_WAITING = 16;
}
