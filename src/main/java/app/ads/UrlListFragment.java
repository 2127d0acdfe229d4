/*
 * Shows a paged card list fetched by URL from ListPageApi, while MixedListFragment supplies the
 * list UI. onCreate reads the arguments set through setUrlArgument and setRefreshArgument.
 * loadData clears nextOffset and requests page 0, requestData asks for page 1, and both go through
 * onStateChanged, which cancels the running request before loadPage subscribes to fetchPage on the
 * main thread. Each response passes preprocessResponse, goes to onCardsLoaded and then supplies
 * nextOffset for the next request. Failures go to onLoadError, which reports them through
 * EventLogger when ReportGate allows.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.mixed_list.data.CacheControl;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.em.common.proto.ListPageResponse;

import java.io.IOException;

import javax.inject.Inject;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UrlListFragment extends MixedListFragment implements UrlProvider {
    @Inject
    ListPageApi listService;

    @Inject
    ResourceService resourceService;

    @Inject
    ReportGate reportGate;

    @Inject
    EventLogger eventLogger;

    @Inject
    ListSettings settings;

    /**
     * Set from the "url" argument in onCreate; null when no arguments were given.
     */
    protected String url;
    /**
     * Offset from the last response; null before the first page and after loadData.
     */
    protected String nextOffset;
    /**
     * Protected and final so subclasses can pass the same error route to their own subscriptions.
     */
    protected final Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            onLoadError(throwable);
        }
    };
    private Subscription subscription;

    @Override
    public String getUrl() {
        return this.url;
    }

    public UrlListFragment setUrlArgument(String url) {

        // Reuses the existing argument bundle so other keys survive; it must run before onCreate
        // reads the arguments.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("url", url);
        setArguments(args);
        return this;
    }

    public UrlListFragment setRefreshArgument(boolean refresh) {

        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putBoolean("refresh", refresh);
        setArguments(args);
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((UrlListComponent) ComponentLocator.getComponent(context)).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, url stays null and the flags keep their inherited values.
        if (args == null) {
            return;
        }

        url = args.getString("url");
        // Defaults: refresh false, refresh_on_resume false, show_list_divider true.
        isLoadingEnabled = args.getBoolean("refresh", false);
        useCache = args.getBoolean("refresh_on_resume", false);
        isDecorationEnabled = args.getBoolean("show_list_divider", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setRefreshEnabled(isLoadingEnabled);
        return v;
    }

    @Override
    public boolean isRefreshable() {
        return settings.isRefreshEnabled();
    }

    @Override
    public void refreshIfNeeded() {
        // A list view is logged only when settings allow refreshing, and before the base refresh
        // runs.
        if (isRefreshable()) {
            reportListView();
        }
        super.refreshIfNeeded();
    }

    private void reportListView() {
        String fullUrl = url;
        String listUrl;
        if (TextUtils.isEmpty(url)) {
            listUrl = "invalid-url";
        } else {
            Uri uri = Uri.parse(url);
            listUrl = uri.getPath();
        }
        eventLogger.log(listUrl, new ReportPropertyBuilder().setProperty("full_url", fullUrl));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void loadData(boolean triggerFromUser) {
        super.loadData(triggerFromUser);
        // nextOffset is cleared after the base loadData, so the page 0 request starts without an
        // offset.
        nextOffset = null;
        onStateChanged(triggerFromUser, 0);
    }

    @Override
    protected void requestData() {
        onStateChanged(true, 1);
    }

    @Override
    protected void onStateChanged(boolean triggerFromUser, final int page) {
        stopLoading();

        // Cancelling first drops any response from a superseded request before the new one is
        // made.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loadPage(triggerFromUser, page);
    }

    public void loadPage(final boolean triggerFromUser, final int page) {
        // reportClick runs even when the activity is no longer valid and nothing is loaded.
        reportClick(page, url, nextOffset);

        if (!SystemUtil.isActivityValid(getActivity())) {
            return;
        }

        Observable<ListPageResponse> pageObserver = fetchPage(triggerFromUser, page);

        // A subclass may return null from fetchPage to skip loading; the previous subscription
        // stays cancelled.
        if (pageObserver == null) {
            return;
        }

        subscription = pageObserver
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ListPageResponse>() {
                            @Override
                            public void call(ListPageResponse response) {
                                onResponse(response);
                            }

                            public void onResponse(ListPageResponse listPageResponse) {
                                ListPageResponse pageResponse = preprocessResponse(listPageResponse);

                                // A null page or null card list becomes an exception instead of
                                // reaching onCardsLoaded.
                                if (pageResponse == null || pageResponse.card == null) {
                                    throw new RuntimeException((pageResponse == null ? "page=null" : "page.card=null"));
                                }

                                // onCardsLoaded must run before nextOffset is updated, so
                                // isFirstPage() still sees the previous page's offset.
                                UrlListFragment.this.onCardsLoaded(pageResponse.card, hasNextPage(pageResponse), isFirstPage(), page);
                                nextOffset = pageResponse.nextOffset;
                            }
                        },
                        errorHandler);
    }

    public boolean isFirstPage() {
        // True while nextOffset is null or empty, i.e. before any response has supplied an offset.
        return TextUtils.isEmpty(nextOffset);
    }

    public Observable<ListPageResponse> fetchPage(boolean triggerFromUser, int page) {
        // User-triggered loads use CacheControl.NORMAL; all others force NO_CACHE.
        return listService.getListPage(url, nextOffset, getPageSize(), false,
                triggerFromUser ? CacheControl.NORMAL : CacheControl.NO_CACHE);
    }

    protected boolean hasNextPage(ListPageResponse page) {
        // Any non-null offset, even an empty string, counts as another page.
        return page.nextOffset != null;
    }

    @Override
    protected void onLoadError(Throwable ex) {
        super.onLoadError(ex);

        // When the gate declines, the method returns after the base handling and skips both the
        // report and throwExceptForDebugging.
        if (!reportGate.shouldReport()) {
            return;
        }

        String path;
        // If parsing the URL throws, the raw url is logged as the path.
        try {
            path = Uri.parse(url).getPath();
        } catch (Throwable e) {
            path = url;
        }
        // error_no is 1 for an IOException and 0 for any other failure.
        int errorCode = (ex instanceof IOException) ? 1:0;
        eventLogger.logEvent(new ReportPropertyBuilder()
                .setEventName("AppError")
                .setAction("list_error")
                .setProperty("error", ex.getMessage())
                .setProperty("error_no", String.valueOf(errorCode))
                .setProperty("list_url", url)
                .setProperty("path", path)
                .setProperty("stack", Log.getStackTraceString(ex)));

        ProductionEnv.throwExceptForDebugging(ex);
    }

    /**
     * Identity hook; its result is what loadPage checks for null and passes on.
     */
    public ListPageResponse preprocessResponse(ListPageResponse response) {
        return response;
    }
    public interface UrlListComponent {
        void inject(UrlListFragment fragment);
    }
}
