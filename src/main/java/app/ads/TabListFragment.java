/*
 * Loads a list of tabs for a URL taken from the fragment arguments, builds a child tab for each
 * usable entry and picks which tab opens first. After injection, onFragmentCreated reads the
 * arguments and starts a request; its result arrives on the main thread and goes to
 * onTabsReceived. A failure shows the no-network view, and tapping that view reloads without
 * cache. Later navigation intents are matched against the recorded tab URLs and paths to switch
 * tabs.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alvatix.mixed_list.data.CacheControl;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;
import com.brarofen.em.common.proto.Tab;
import com.brarofen.em.common.proto.TabResponse;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class TabListFragment extends BaseTabFragment implements ViewPager.OnPageChangeListener, ActionListener, BackHandler {
    public static final String TAG = "isx";

    /**
     * Holds the path of each built tab's intent data. onTabsReceived fills it and onCardIntent
     * searches it.
     */
    private final IndexedList<String> tabPaths = new IndexedList<>();
    /**
     * Holds the full data string of each built tab's intent, kept alongside tabPaths.
     */
    private final IndexedList<String> tabUrls = new IndexedList<>();
    @Inject
    AdapterFactory.TabViewFactory tabViewFactory;
    @Inject
    ListPageApi listApi;
    @Inject
    CardRepository cardRepository;
    @Inject
    EventLogger reporter;

    @Inject
    NetworkStatus networkStatus;
    /**
     * The list URL from the arguments. Every non-empty loadUrl overwrites it, and reloads and
     * error reports use it.
     */
    private String url;
    /**
     * Optional default-tab keys from the arguments, null when absent, matched in onTabsReceived.
     */
    private String defaultTabPath;
    private String defaultTabUrl;
    /**
     * When non-empty, copied onto every tab intent as the pos extra.
     */
    private String pos;
    /**
     * In requestTabs this runs on the main thread, because errors are observed there.
     */
    protected final Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable err) {
            // View changes happen only while the fragment is attached; the logging below still
            // runs for a detached fragment.
            if (isAdded()) {
                showLoading(false);
                showNoNetwork(true);
            }
            // An UnknownHostException while the internet is unreachable is expected and skips the
            // debugging hook. Every other error, and a host failure while the internet is
            // reachable, goes to that hook.
            if (!(err instanceof UnknownHostException) || NetworkUtil.isInternetAccessible(getContext())) {
                ProductionEnv.throwExceptForDebugging(err);
            }

            reporter.logEvent(new ReportPropertyBuilder()
                    .setEventName("AppError")
                    .setAction("tab_error")
                    .setProperty("error", err.getMessage())
                    .setProperty("list_url", TabListFragment.this.url)
                    .setProperty("stack", Log.getStackTraceString(err)));
            // A second, separate event is logged only while networkStatus reports blocked.
            if (networkStatus.isBlocked()) {
                reporter.logEvent(new ReportPropertyBuilder()
                        .setEventName("NetworkBlockade")
                        .setAction("bypass_fail")
                        .setProperty("list_url", getUrl())
                        .setProperty("error", err.getMessage())
                        .setProperty("stack", Log.getStackTraceString(err)));
            }
        }
    };
    /**
     * The current tab request. It is unsubscribed before a new load and by cancelPendingLoad, so a
     * late response cannot replace newer tabs.
     */
    private Subscription subscription;
    private int selectedIndex;
    private final Action1<TabResponse> responseHandler = new Action1<TabResponse>() {
        @Override
        public void call(TabResponse tabResponse) {
            handleResponse(tabResponse);
        }

        public void handleResponse(TabResponse response) {
            onTabsReceived(response);
        }
    };
    /**
     * Flags only the first DiscoveryFragment tab built during this fragment's lifetime. It is
     * never reset, so later responses do not flag another one.
     */
    private boolean discoveryShown = false;

    @Override
    public boolean onBackPressed() {
        Fragment current = getCurrentFragment();
        // Returns false when the current child is absent or is not a BackHandler, which leaves
        // back handling to the caller.
        return current instanceof BackHandler && ((BackHandler) current).onBackPressed();
    }

    @Override
    public List<TabSpec> getTabList() {
        return new ArrayList<>();
    }

    @Override
    public boolean onCardIntent(Context context, Card card, Intent intent) {
        // Handles only the explore-navigate action and ACTION_VIEW; any other intent returns false
        // untouched.
        if (!TextUtils.equals("phoenix.intent.action.EXPLORE_NAVIGATE", intent.getAction()) &&
                !TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            return false;
        }

        // Keys are tried in order: the url_of_default_tab extra, then the intent's full data
        // string, then its path. The first key that names a built tab selects it.
        if (navigateToDefaultTab(tabUrls, getDefaultTabUrl(intent))) {
            return true;
        }

        if (navigateToDefaultTab(tabUrls, getUrlFromIntent(intent))) {
            return true;
        }

        if (navigateToDefaultTab(tabPaths, getPathFromIntent(intent))) {
            return true;
        }

        // An explore-navigate intent is consumed even when no tab matches, while an unmatched
        // ACTION_VIEW returns false.
        if (TextUtils.equals("phoenix.intent.action.EXPLORE_NAVIGATE", intent.getAction())) {
            return true;
        }

        return false;
    }

    private int indexOfTab(IndexedList<String> tabValues, String urlOrPath) {
        if (TextUtils.equals(urlOrPath, "tab/first")) {
            // "tab/first" always means the first tab.
            return 0;
        }
        // Linear scan that returns the first equal entry, or -1 if none matches.
        for (int i = 0; i < tabValues.size(); i++) {
            if (TextUtils.equals(tabValues.get(i), urlOrPath)) {
                return i;
            }
        }
        return -1;
    }

    private boolean navigateToDefaultTab(IndexedList<String> tabValues, String defaultTabUrlOrPath) {
        // A null list or an empty key selects nothing, so a missing extra or missing data falls
        // through to the next key.
        if (tabValues == null || TextUtils.isEmpty(defaultTabUrlOrPath)) {
            return false;
        }
        int index = indexOfTab(tabValues, defaultTabUrlOrPath);
        if (index == -1) {
            return false;
        }
        selectTab(index, null);
        Log.d(TAG, "navigateToTab: found default tab= " + defaultTabUrlOrPath);
        return true;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void cancelPendingLoad() {
        super.cancelPendingLoad();
        // Cleared to null so that a later loadUrl has nothing left to unsubscribe.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment so that page changes reach onPageSelected.
        registerPageListener((ViewPager.OnPageChangeListener) this);
        // Tapping the no-network view hides it and reloads the same url with NO_CACHE, bypassing
        // any cached tab list.
        getView().findViewById(ResourceIds.Id.tab_no_network_tips_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNoNetwork(false);
                        loadUrl(url, false);
                    }
                });
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        ((TabListFragment.Injector) ComponentLocator.getComponent(getActivity())).inject(this);

        // Injection must come first, because loadUrl and its handlers use listApi, reporter and
        // networkStatus.
        parseArgs(getArguments());
        loadUrl(url, true);
    }

    private void notifyFragmentVisible(Fragment fragment) {
        // Null or detached fragments are skipped. The three interface checks are independent, so a
        // fragment that implements several of them gets refreshIfNeeded, scheduleInitialLoad and
        // retry, in that order.
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment instanceof IncognitoSource) {
            ((IncognitoSource) fragment).refreshIfNeeded();
        }
        if (fragment instanceof MixedListFragment) {
            ((MixedListFragment) fragment).scheduleInitialLoad();
        }
        if (fragment instanceof Retryable) {
            ((Retryable) fragment).retry();
        }
    }

    private void parseArgs(Bundle args) {
        // Null arguments leave the fields unset, so the loadUrl that follows returns without
        // loading.
        if (args == null) {
            return;
        }
        Bundle b = args;
        url = b.getString("url");
        defaultTabPath = b.getString("path_of_default_tab", null);
        defaultTabUrl = b.getString("url_of_default_tab", null);
        pos = b.getString("pos");
        Log.d(TAG, "parseArgs: url= " + url + ", default tab url= " + defaultTabUrl + ", default tab path= " + defaultTabPath + ", pos= " + pos);
    }

    private final void loadUrl(String url, boolean withCache) {
        // An empty url changes nothing: no loading indicator is shown and any running request
        // keeps going.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        showLoading(true);
        // Initial loads may use the cache (NORMAL); retries pass false and get NO_CACHE.
        subscription = requestTabs(url, withCache ? CacheControl.NORMAL : CacheControl.NO_CACHE);
    }

    protected Subscription requestTabs(String url, CacheControl cacheControl) {
        // The size 5 is passed through unchanged. Results are observed on the main thread so both
        // handlers may touch views, and null responses are filtered out before they reach
        // onTabsReceived.
        return listApi.getTabs(url, 5, cacheControl)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<TabResponse, Boolean>() {
                    @Override
                    public Boolean call(TabResponse response) {
                        return isNotNull(response);
                    }

                    public Boolean isNotNull(TabResponse obj) {
                        return obj != null;
                    }
                })
                .subscribe(responseHandler, errorHandler);
    }

    /**
     * Hook for subclasses to change the response before tabs are built; the default returns it
     * unchanged.
     */
    public TabResponse preprocessResponse(TabResponse response) {
        return response;
    }

    /**
     * Rebuilds all tabs. The default tab is the first whose path or URL matches the path or URL
     * argument (the path checked first on each tab), else the last with the server's selected
     * flag, else index 0; its index is its place among the tabs built, which skip the unusable
     * entries. A path or URL match locks the choice; a selected flag does not.
     */
    protected final void onTabsReceived(TabResponse response) {
        TabResponse preprocessedResponse = preprocessResponse(response);
        showLoading(false);
        // Both lookups are cleared before rebuilding, so they hold only this response's tabs.
        tabPaths.clear();
        tabUrls.clear();
        List<TabSpec> tabs = new ArrayList<>(preprocessedResponse.tab.size());
        int defaultTabIndex = 0;
        Tab serverDefaultTab = null;
        boolean defaultTabFound = false;
        for (int i = 0, size = preprocessedResponse.tab.size(); i < size; ++i) {
            Tab tab = preprocessedResponse.tab.get(i);
            Intent intent;
            try {
                intent = Intent.parseUri(tab.action, Intent.URI_INTENT_SCHEME);
            } catch (Throwable e) {
                ProductionEnv.throwExceptForDebugging(e);
                continue;
            }
            if (!TextUtils.isEmpty(pos)) {
                intent.putExtra("pos", pos);
            }
            TabSpec tabSpec = tabViewFactory.createTab(tab.name, intent);
            if (tabSpec != null) {
                prepareTabArguments(tabSpec);
                tabPaths.put(i, getPathFromIntent(intent));
                tabUrls.put(i, getUrlFromIntent(intent));
                tabs.add(tabSpec);

                // 1.Find default tab in tab path
                if (!defaultTabFound && !TextUtils.isEmpty(defaultTabPath)) {
                    String tabPath = getPathFromIntent(intent);
                    if (TextUtils.equals(defaultTabPath, tabPath)) {
                        Log.d(TAG, "onReceiveTabs: found default tab= " + defaultTabPath);
                        // tabs.size() - 1 is the place of the tab just added. For example, with
                        // entries A (unparsable), B and C, a match on C gives index 1.
                        defaultTabIndex = tabs.size() - 1;
                        defaultTabFound = true;
                    }
                }

                // 2.Find default tab in tab url
                if (!defaultTabFound && !TextUtils.isEmpty(defaultTabUrl)) {
                    String tabUrl = getUrlFromIntent(intent);
                    // Cannot be null here, because the empty check above ruled that out.
                    if (defaultTabUrl.equals(tabUrl)) {
                        Log.d(TAG, "onReceiveTabs: found default tab= " + defaultTabUrl);
                        defaultTabIndex = tabs.size() - 1;
                        defaultTabFound = true;
                    }
                }

                // 3.Find default tab flag from service
                if (tab.selected != null && tab.selected) {
                    serverDefaultTab = tab;
                    if (!defaultTabFound) {
                        defaultTabIndex = tabs.size() - 1;
                    }
                }
            }
        }

        // The response's first page is the server's default tab's (the one it flags selected), so
        // it is kept under that tab's url, whichever tab the arguments pick.
        if (serverDefaultTab != null) {
            if (preprocessedResponse.page != null) {
                cacheFirstPage(serverDefaultTab, preprocessedResponse.page);
            }
        }
        selectedIndex = defaultTabIndex;
        setTabs(tabs, defaultTabIndex);

        final int defaultTabIndex2 = defaultTabIndex;
        // Posts to the current thread's looper, which is the main one here, so selection runs
        // after this method and setTabs return.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Read before selecting, to tell whether selectTab will change the page.
                int previousTab = getCurrentPosition();
                selectTab(defaultTabIndex2, (Bundle) null);
                if (defaultTabIndex2 == previousTab) {
                    // Selecting the current position fires no page change, so notify directly.
                    onPageSelected(defaultTabIndex2);
                }
                // 4.Preload the tabs that ask for it
                for (TabSpec tab : getTabs()) {
                    if (TabPreloader.INSTANCE.shouldPreload(tab)) {
                        tab.getTab().preload();
                    }
                }
            }
        });
    }

    private void prepareTabArguments(TabSpec tabSpec) {
        // A tab without args gets a new Bundle, and setArgs below writes the bundle back in either
        // case.
        Bundle args = tabSpec.getArgs();
        if (args == null) {
            args = new Bundle();
        }
        // No auto load when the tab fragment is created
        args.putBoolean("auto_load_when_create", false);
        // Matched by simple class name, so a class with the same name in another package also
        // counts.
        if (!discoveryShown && "DiscoveryFragment".equals(tabSpec.getFragmentClass().getSimpleName())) {
            discoveryShown = true;
            args.putBoolean("arg_is_first_discovery", true);
        }
        tabSpec.setArgs(args);
    }

    private void cacheFirstPage(Tab tab, ListPageResponse page) {
        // Null pages, pages without cards and pages with an empty card list are not cached.
        if (page == null || page.card == null || page.card.isEmpty()) {
            return;
        }
        String url;
        try {
            // The cache key is derived from the tab action's data URI by UrlParser; if parsing
            // fails, nothing is cached.
            Uri data = Intent.parseUri(tab.action, Intent.URI_INTENT_SCHEME)
                    .getData();
            url = UrlParser.parse(data);
        } catch (Throwable e) {
            ProductionEnv.throwExceptForDebugging(e);
            return;
        }
        // Stored with a null page key. ListPageApiAdapter.getListPage looks pages up in a
        // CardRepository by url and page key before fetching, unless the load is NO_CACHE.
        cardRepository.put(url, null, page);
    }

    @Override
    protected int getSelectedIndex() {
        return selectedIndex;
    }

    private void showLoading(boolean loading) {
        View view = getView().findViewById(ResourceIds.Id.tab_loading);
        view.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showNoNetwork(boolean show) {
        // Shows the tips view in place of the content, with a 160 ms fade from full to 10%
        // opacity. Because fillAfter is false, the view returns to full opacity when the animation
        // ends.
        if (show) {
            getView().findViewById(ResourceIds.Id.content)
                    .setVisibility(View.GONE);
            getView().findViewById(ResourceIds.Id.tab_no_network_tips_view)
                    .setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(1, 0.1f);
            animation.setDuration(160);
            animation.setFillAfter(false);
            getView().findViewById(ResourceIds.Id.tab_no_network_tips_view)
                    .startAnimation(animation);
        } else {
            getView().findViewById(ResourceIds.Id.content)
                    .setVisibility(View.VISIBLE);
            getView().findViewById(ResourceIds.Id.tab_no_network_tips_view)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The current child is notified first; then the tab at this position loads if it is ready.
        notifyFragmentVisible(getCurrentFragment());
        List<TabSpec> tabSpecs = getTabs();
        if (tabSpecs != null && tabSpecs.size() > position) {
            final TabSpec tabSpec = tabSpecs.get(position);
            // Tabs that are not ready are neither preloaded nor loaded here.
            if (tabSpec.getTab().isReady()) {
                TabPreloader.INSTANCE.preloadTab(tabSpec);
                tabSpec.getTab().load();
            }
        }
    }

    private String getUrlFromIntent(Intent intent) {
        return intent.getDataString();
    }

    private String getPathFromIntent(Intent intent) {
        return intent.getData() != null ? intent.getData().getPath() : null;
    }

    private String getDefaultTabUrl(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        return intent.getExtras().getString("url_of_default_tab", null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * onFragmentCreated casts the component that ComponentLocator returns for the activity to this
     * interface, so that component must implement it.
     */
    public interface Injector {
        void inject(TabListFragment fragment);
    }
}
