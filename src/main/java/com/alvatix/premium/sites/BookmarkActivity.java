/*
 * A screen that lists saved bookmarks, with an optional "other" section under a header row, and
 * lets the user open, select, delete or pin them to speed dial. BookmarkManager owns the data:
 * this activity registers as its listener, and onBookmarkChanged pulls both lists, merges them
 * into mergedSites and hands that list to SiteAdapter. Alongside this, an AsyncLoader fetches
 * BookmarkCategory data from BookmarkSource; a result led by a "data.version_" category is
 * converted and pushed to the manager with its version. SiteAdapter builds rows through
 * SiteController, which wires title, icon and speed-dial button clicks, and the adapter's
 * selection menu routes delete and speed-dial actions to the two listeners built in onCreate.
 */
package com.alvatix.premium.sites;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.BaseDelegateActivity;
import com.alvatix.premium.adapter.BaseCardSelectableAdapter;
import com.brarofen.base.view.SimpleMaterialDesignDialog;
import com.brarofen.em.common.proto.bookmark.BookmarkCategory;
import com.brarofen.mvc.BaseController;
import com.brarofen.mvc.BaseModel;
import com.brarofen.mvc.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.ads.AsyncLoader;
import app.ads.BookmarkEditHelper;
import app.ads.BookmarkManager;
import app.ads.BookmarkParser;
import app.ads.BookmarkSource;
import app.ads.ComponentLocator;
import app.ads.DataLoader;
import app.ads.ViewInflater;

public class BookmarkActivity extends BaseDelegateActivity
        implements BookmarkManager.BookmarkManagerListener {

    /**
     * The component returned by ComponentLocator is cast to this type, so that component must
     * implement it or onCreate fails with a ClassCastException.
     */
    public interface ActivityInjector {
        void inject(BookmarkActivity activity);
    }

    public interface DeleteListener {
        void onDelete(List<SiteInfo> sites);
    }

    public interface SpeedDialListener {
        void onAddToSpeedDial(List<SiteInfo> sites);
    }

    /**
     * sites and otherSites are replaced wholesale by whatever the manager returns; mergedSites is
     * one reused list that is cleared and refilled on each refresh.
     */
    private List<SiteInfo> sites;
    private List<SiteInfo> otherSites;
    private List<SiteInfo> mergedSites = new ArrayList<>();

    private ListView listView;
    private LinearLayout emptyView;
    private SiteAdapter adapter;

    private DeleteListener deleteListener;
    private SpeedDialListener speedDialListener;
    /**
     * Set only once the posted check in showGuideIfNeeded finds the R.id.oh view, so that later
     * loads skip the check.
     */
    private boolean guideShown;

    private BookmarkSource bookmarkSource;
    private AsyncLoader<BookmarkCategory> loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActivityInjector) ComponentLocator.getComponent(this)).inject(this);
        setContentView(R.layout.aj);
        setTitle(R.string.a6k);
        setSupportActionBar((Toolbar) findViewById(R.id.a17));
        ActionBar bar = getSupportActionBar();
        assert bar != null;
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.mv);
        emptyView = (LinearLayout) findViewById(R.id.tj);

        // Both lists are non-null before the first onBookmarkChanged, which replaces them with the
        // manager's lists.
        sites = new ArrayList<>();
        otherSites = new ArrayList<>();

        adapter = new SiteAdapter(this);
        listView.setAdapter(adapter);

        // Registered before the first onBookmarkChanged and refresh, so a change the manager
        // reports during setup still reaches this screen; it is unregistered in onDestroy.
        BookmarkManager.getInstance((Context) this).addListener(this);
        bookmarkSource = new BookmarkSource();
        // loadCallback is a field initializer, and initializers run during construction, before
        // onCreate, so it is already set when passed here even though it is declared further down.
        loader = new AsyncLoader<>(bookmarkSource, loadCallback, true);

        // Fills the list at once from the manager's current data, before the async load or refresh
        // has finished.
        onBookmarkChanged();

        loader.load();
        BookmarkManager.getInstance((Context) this).refresh();

        // Type 1 rows are deleted by id, and every other type is removed as a site object. The
        // toast reports how many rows were selected, not how many the manager actually removed.
        deleteListener = new DeleteListener() {
            @Override
            public void onDelete(List<SiteInfo> sites) {
                int len = sites.size();
                for (int i = 0; i < len; i++) {
                    SiteInfo info = sites.get(i);
                    if (info.getType() == 1) {
                        BookmarkManager.getInstance((Context) BookmarkActivity.this).deleteBookmark(
                                info.getId());
                    } else {
                        BookmarkManager.getInstance((Context) BookmarkActivity.this).removeSite(info);
                    }
                }
                ViewInflater.showToast(
                        String.format(BookmarkActivity.this.getString(R.string.a72), len),
                        Toast.LENGTH_LONG);
            }
        };

        // Rows with an empty URL, or a URL already in speed dial, are skipped, and addSpeeddial
        // returning -1 counts as a failure. Example: three selected rows, one with an empty URL,
        // one already pinned and one added, give count 1 and the long toast; if no row is added,
        // the short R.string.a7_ toast appears instead.
        speedDialListener = new SpeedDialListener() {
            @Override
            public void onAddToSpeedDial(List<SiteInfo> sites) {
                int len = sites.size();
                int count = 0;
                for (int i = 0; i < len; i++) {
                    SiteInfo site = sites.get(i);
                    if (TextUtils.isEmpty(site.getUrl())) {
                        continue;
                    }
                    if (BookmarkManager.getInstance((Context) BookmarkActivity.this).isInSpeeddial(site
                                                                                      .getUrl())) {
                        continue;
                    }
                    // The fields are passed in the same order and with the same constant 1 as in
                    // bindAddButton, so speed-dial entries are built alike from both paths.
                    SpeeddialInfo speeddialInfo = new SpeeddialInfo(site.getUrl(),
                                                                    site.getTitle(),
                                                                    site.getSmallIconUrl(),
                                                                    site.getLargeIconUrl(),
                                                                    site.getBackgroundColor(),
                                                                    site.getForegroundColor(),
                                                                    1,
                                                                    site.getTimestamp(),
                                                                    site.isHot());
                    if (-1 != BookmarkManager.getInstance((Context) BookmarkActivity.this).addSpeeddial(
                            speeddialInfo)) {
                        count++;
                    }
                }

                if (count > 0) {
                    ViewInflater.showToast(
                            String.format(BookmarkActivity.this.getString(R.string.a79), count),
                            Toast.LENGTH_LONG);
                } else {
                    ViewInflater.showToast(R.string.a7_, Toast.LENGTH_SHORT);
                }
            }
        };

        adapter.setDeleteListener(deleteListener);
        adapter.setSpeedDialListener(speedDialListener);
    }

    private DataLoader.LoadCallback<BookmarkCategory> loadCallback = new DataLoader.LoadCallback<BookmarkCategory>() {

        @Override
        public void onLoadSuccess(int transactionId, int totalPage,
                DataLoader.LoadResult<BookmarkCategory> result) {
            BookmarkActivity.this.onLoadSuccess(transactionId, totalPage, result);
        }

        @Override
        public void onLoadError(int transactionId, ExecutionException e) {
            BookmarkActivity.this.onLoadError(transactionId, e);
        }
    };

    /**
     * A null adapter or result is treated as a load error. The list is not rebuilt here; it
     * changes only in onBookmarkChanged. When the list is empty, selection mode is closed before
     * the list and empty views are switched.
     */
    private void onLoadSuccess(int transactionId, int totalPage,
            DataLoader.LoadResult<BookmarkCategory> result) {
        if (adapter == null || result == null) {
            ViewInflater.showToast(R.string.c3, Toast.LENGTH_LONG);
            return;
        }
        handleVersionCategory(result);
        if (adapter.isEmpty()) {
            adapter.finishSelection();
        }
        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        showGuideIfNeeded();
    }

    /**
     * Runs only for a non-empty list in portrait orientation, and only until guideShown is set.
     * The check is posted to the current thread's looper so it runs after the menu has had a
     * chance to create the R.id.oh item view; if that view is not found yet, guideShown stays
     * false and a later load tries again.
     */
    private void showGuideIfNeeded() {
        if (adapter.isEmpty() || guideShown || !isPortrait()) {
            return;
        }
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.oh) == null) {
                    return;
                }
                guideShown = true;
            }
        });
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    private void onLoadError(int transactionId, ExecutionException e) {
        ViewInflater.showToast(R.string.c3, Toast.LENGTH_LONG);
        e.printStackTrace();
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so that no bookmark change reaches this screen while it is
        // being torn down. releaseRefs then drops the loader and callback references.
        BookmarkManager.getInstance((Context) this).removeListener(this);
        releaseRefs();
        super.onDestroy();
    }

    private void releaseRefs() {
        loadCallback = null;
        loader = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The R.id.oh id given to this item is the same one showGuideIfNeeded looks for.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.oh, 1, R.string.a6f)
                                    .setIcon(R.drawable.d_), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The result of super is returned even after the edit screen is launched, so this item is
        // not reported as consumed here.
        if (itemId == R.id.oh) {
            BookmarkEditHelper.launch(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only URLs beginning with "http", which includes https, are opened, tagged with the source
     * "bookmark_activity". A null site, an empty URL or any other scheme does nothing, yet the
     * title click that calls this still finishes the activity.
     */
    private void openSite(SiteInfo site) {
        if (site == null) {
            return;
        }
        String url = site.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            NavigationManager.openYoutubeVideo(this, url, site.getTitle(), false, "bookmark_activity");
        }
    }

    @Override
    public void onBackPressed() {
        // Selection mode is closed before the default back handling runs.
        if (adapter != null) {
            adapter.finishSelection();
        }
        super.onBackPressed();
    }

    class SiteAdapter extends BaseCardSelectableAdapter<SiteInfo> {
        private DeleteListener deleteListener;
        private SpeedDialListener speedDialListener;

        public SiteAdapter(Context context) {
            super(context);
        }

        public void setDeleteListener(DeleteListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        public void setSpeedDialListener(SpeedDialListener speedDialListener) {
            this.speedDialListener = speedDialListener;
        }

        @Override
        protected BaseView createView(int position, SiteInfo siteInfo, ViewGroup parent) {
            return BookmarkView.newInstance(parent);
        }

        @Override
        protected BaseController createController(int position, SiteInfo siteInfo) {
            return new SiteController();
        }

        /**
         * Rows are identified by their SiteInfo id; a position with no item reports 0.
         */
        @Override
        public long getItemId(int position) {
            SiteInfo item = getItemAt(position);
            if (item != null) {
                return item.getId();
            }
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Type 4 header rows are created and bound anew on every call and ignore convertView.
            // Every other row goes through the base class's selectable card path, which uses
            // createView and createController below.
            SiteInfo site = getItemAt(position);
            // Section header rows are built fresh instead of going through the selectable card path
            if (site.getType() == 4) {
                BaseView baseView = createView(position, site, parent);
                BaseController baseController = createController(position, site);
                if (baseView != null && baseController != null) {
                    baseController.bind(baseView, site);
                }
                return baseView.getView();
            }
            return super.getView(position, convertView, parent);
        }

        /**
         * Selection mode adds an add-to-speed-dial action (R.id.oj) and a delete action (R.id.op),
         * both always shown as icons.
         */
        @Override
        public boolean onCreateSelectionMenu(Menu menu) {
            super.onCreateSelectionMenu(menu);
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.oj, Menu.NONE, R.string.a6g)
                                        .setIcon(R.drawable.dc), MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.op, Menu.NONE, R.string.i9)
                                        .setIcon(R.drawable.jp), MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onSelectionItemClicked(MenuItem item) {
            if (item.getItemId() == R.id.op) {
                // The selection is captured before the dialog opens, so the delete acts on the
                // rows chosen at that moment. Selection ends only on the positive button; the
                // negative button just dismisses the dialog.
                final List<SiteInfo> selected = getSelectedItems();

                new SimpleMaterialDesignDialog.Builder(context).setTitle(R.string.a6o)
                        .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (deleteListener != null) {
                                    deleteListener.onDelete(selected);
                                }
                                SiteAdapter.this.finishSelection();
                            }
                        }).setNegativeButton(R.string.c9, null).show();
                return true;
            } else if (item.getItemId() == R.id.oj) {
                // Speed-dial adds need no confirmation, and selection mode ends right after the
                // listener runs.
                List<SiteInfo> selected = getSelectedItems();
                if (speedDialListener != null) {
                    speedDialListener.onAddToSpeedDial(selected);
                }
                finishSelection();
                return true;
            }
            return super.onSelectionItemClicked(item);
        }
    }

    class SiteController implements BaseController {

        public SiteController() {}

        @Override
        public void bind(BaseView view, BaseModel model) {
            bindSite((BookmarkView) view, (SiteInfo) model);
        }

        /**
         * A type 4 row is styled as a section header: background R.color.ae, title only, not
         * clickable or long-clickable, and with no listeners attached. Other rows set all three
         * child views visible and attach their own listeners.
         */
        public void bindSite(BookmarkView view, SiteInfo site) {
            if (site == null || view == null) {
                return;
            }

            view.getTitleView().setText(site.getTitle());

            if (site.getType() == 4) {
                view.getView().setBackgroundColor(getResources()
                                                          .getColor(R.color.ae));
                view.getTitleView().setVisibility(View.VISIBLE);
                view.getIconView().setVisibility(View.GONE);
                view.getAddView().setVisibility(View.GONE);
                view.getTitleView().setClickable(false);
                view.getTitleView().setLongClickable(false);
            } else {
                view.getAddView().setVisibility(View.VISIBLE);
                view.getIconView().setVisibility(View.VISIBLE);
                view.getTitleView().setVisibility(View.VISIBLE);
                bindTitle(view, site);
                bindIcon(view, site);
                bindAddButton(view, site);
            }
        }

        /**
         * The site is stored as the button's tag and read back in each handler, so a click acts on
         * the row bound at that moment. Each handler checks speed-dial membership again at click
         * time: removeSpeeddial returning 1 means success, and addSpeeddial returning -1 means
         * failure.
         */
        private void bindAddButton(BookmarkView view, SiteInfo site) {
            if (BookmarkManager.getInstance((Context) BookmarkActivity.this).isInSpeeddial(
                    site.getUrl())) {
                view.getAddView().setImageResource(R.drawable.db);
                view.getAddView().setTag(site);
                view.getAddView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remove handler stays attached after a successful removal until the
                        // row is bound again; a second tap then fails the membership check and
                        // does nothing.
                        SiteInfo site = (SiteInfo) v.getTag();
                        if (BookmarkManager.getInstance((Context) BookmarkActivity.this).isInSpeeddial(
                                site.getUrl())) {
                            if (1 == BookmarkManager.getInstance((Context) BookmarkActivity.this).removeSpeeddial(
                                    site.getUrl())) {
                                ((ImageView) v).setImageResource(R.drawable.dc);
                                ViewInflater.showToast(R.string.a73, Toast.LENGTH_SHORT);
                            } else {
                                ViewInflater.showToast(R.string.a76, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            } else {
                view.getAddView().setImageResource(R.drawable.db);
                // This call follows the one above, so the not-pinned icon dc is the one shown.
                view.getAddView().setImageResource(R.drawable.dc);
                view.getAddView().setTag(site);
                view.getAddView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SiteInfo site = (SiteInfo) v.getTag();
                        // Already pinned since the row was bound, for example through the
                        // selection menu, so nothing is added and the icon is left unchanged.
                        if (BookmarkManager.getInstance((Context) BookmarkActivity.this).isInSpeeddial(
                                site.getUrl())) {
                            return;
                        }
                        long id = BookmarkManager.getInstance(
                                (Context) BookmarkActivity.this).addSpeeddial(
                                new SpeeddialInfo(site.getUrl(),
                                                  site.getTitle(),
                                                  site.getSmallIconUrl(),
                                                  site.getLargeIconUrl(),
                                                  site.getBackgroundColor(),
                                                  site.getForegroundColor(),
                                                  1,
                                                  site.getTimestamp(),
                                                  site.isHot()));
                        if (-1 != id) {
                            ((ImageView) v).setImageResource(R.drawable.db);
                            ViewInflater.showToast(R.string.a6w, Toast.LENGTH_SHORT);
                        } else {
                            ViewInflater.showToast(R.string.a75, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }

        private void bindIcon(BookmarkView view, SiteInfo site) {
            ImageView iconView = view.getIconView();
            // The site is stored under the key R.id.bx, separate from the plain tag that the title
            // and add button use.
            iconView.setTag(R.id.bx, site);
            String iconUrl = site.getSmallIconUrl();
            // Rows with no small icon URL show drawable sd directly; otherwise Glide shows sd as a
            // placeholder while it loads the URL.
            if (TextUtils.isEmpty(iconUrl)) {
                iconView.setImageResource(R.drawable.sd);
            } else {
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.sd);
                Glide.with(view.getContext()).load(iconUrl).apply(options)
                        .into(iconView);
            }
            // Tapping the icon toggles the row's selection by id instead of opening the site.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiteInfo site = (SiteInfo) v.getTag(R.id.bx);
                    if (adapter == null || site == null) {
                        return;
                    }
                    adapter.toggleSelection(site.getId());
                }
            });
        }

        /**
         * A tap opens the site and then always closes this screen. A long press toggles selection
         * and returns true, which consumes the event so no tap follows it.
         */
        private void bindTitle(BookmarkView view, SiteInfo site) {
            view.getTitleView().setTag(site);
            view.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiteInfo site = (SiteInfo) v.getTag();
                    if (adapter == null || site == null) {
                        return;
                    }
                    openSite(site);
                    finish();
                }
            });
            view.getTitleView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SiteInfo site = (SiteInfo) v.getTag();
                    if (adapter == null || site == null) {
                        return false;
                    }
                    adapter.toggleSelection(site.getId());
                    return true;
                }
            });
        }
    }

    /**
     * The two lists from the manager must not be null, since refreshSiteList calls isEmpty and
     * addAll on them. Selection mode is ended when the list becomes empty so that no stale
     * selection survives.
     */
    @Override
    public void onBookmarkChanged() {
        setOtherSites(BookmarkManager.getInstance((Context) this).getOtherBookmarks());
        setSites(BookmarkManager.getInstance((Context) this).getBookmarks());
        refreshSiteList();
        if (adapter.isEmpty()) {
            adapter.finishSelection();
        }
        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public List<SiteInfo> getSites() {
        return sites;
    }

    public List<SiteInfo> getOtherSites() {
        return otherSites;
    }

    public void setSites(List<SiteInfo> sites) {
        this.sites = sites;
    }

    public void setOtherSites(List<SiteInfo> otherSites) {
        this.otherSites = otherSites;
    }

    /**
     * The result's item list is changed in place: its first entry is removed before the rest are
     * converted.
     */
    public void handleVersionCategory(DataLoader.LoadResult<BookmarkCategory> result) {
        if (result.items == null || result.items.size() <= 0) {
            return;
        }
        // A leading category titled "data.version_<version>" marks a versioned bookmark set
        BookmarkCategory cate = result.items.get(0);
        if (cate == null || TextUtils.isEmpty(cate.getTitle()) ||
                !cate.getTitle().startsWith("data.version_")) {
            return;
        }
        // "data.version_" is 13 characters long, so the version is everything after it; for
        // example, a title of "data.version_7" gives "7". A title that is just the prefix gives an
        // empty version and returns with the list untouched.
        String version = cate.getTitle().substring(13);
        if (TextUtils.isEmpty(version)) {
            return;
        }
        result.items.remove(0);
        List<SiteInfo> fetchedSites = BookmarkParser.toSiteInfos(result.items);
        if (fetchedSites == null || fetchedSites.isEmpty()) {
            return;
        }
        // The manager is updated only when at least one site was parsed.
        BookmarkManager.getInstance((Context) this).updateBookmarks(fetchedSites, version);
    }

    /**
     * Worked example: two other bookmarks and three regular ones give six rows in this order: the
     * header, the two other bookmarks, then the three regular ones. When there are no other
     * bookmarks, neither the header nor that section appears.
     */
    private void refreshSiteList() {
        mergedSites.clear();
        if (!getOtherSites().isEmpty()) {
            addSite(createHeaderSite());
            addSites(getOtherSites());
        }
        addSites(getSites());
        adapter.setData(mergedSites);
    }

    /**
     * Builds the row placed above the other bookmarks, titled with R.string.c4.
     */
    public SiteInfo createHeaderSite() {
        return new SiteInfo(getString(R.string.c4));
    }

    public void addSite(SiteInfo siteInfo) {
        mergedSites.add(siteInfo);
    }

    public void addSites(List<SiteInfo> siteInfos) {
        mergedSites.addAll(siteInfos);
    }

}
