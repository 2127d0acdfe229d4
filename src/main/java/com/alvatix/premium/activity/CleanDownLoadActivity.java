/*
 * Shows downloaded media files in a list where the user can select rows, sort them by size or
 * date, and delete the selection. onCreate injects the repository, installs a CleanAdapter and
 * subscribes to an event bus. loadItems queries the repository, maps the playlist to wrapped items
 * and hands them to the adapter on the main thread. A MultiSelector owned by the adapter holds the
 * selection, and each holder reports the selected count through SelectionListener, which enables
 * the delete button and hides the sort submenu while anything is selected. Matching bus events
 * reload the list, and onDestroy drops all subscriptions.
 */
package com.alvatix.premium.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobiu.browser.R;
import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.TextUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AppComponent;
import app.ads.CleanUpTracker;
import app.ads.ComponentLocator;
import app.ads.ImageLoader2;
import common.Injected;
import app.ads.LocalVideoInfoWrapper;
import app.ads.MediaInfo;
import app.ads.MediaMenuActions;
import app.ads.MediaRepository;
import app.ads.MenuUtils;
import com.bignerdranch.android.multiselector.MultiSelector;
import app.ads.Playlist;
import app.ads.PlaylistMapper;
import app.ads.SelectableViewHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CleanDownLoadActivity extends BaseDelegateActivity {
    /**
     * Filled by the component injection in onCreate, so it must not be used before that call.
     */
    @Injected
    public MediaRepository downloadRepo;
    @BindView(R.id.fo)
    TextView mDeleteTv;
    @BindView(R.id.nd)
    View mLoadingView;
    @BindView(R.id.tv)
    RecyclerView mRecyclerView;
    private CleanAdapter adapter;
    /**
     * Inflated from a ViewStub the first time a load returns nothing; null until then.
     */
    private View emptyView;
    /**
     * Menu from the last onCreateOptionsMenu; null until the options menu exists, which the add
     * and remove helpers tolerate.
     */
    private Menu menu;
    /**
     * Receives the current selection count: with 3 selected, delete is enabled and the sort
     * submenu removed; at 0, delete is disabled and the submenu restored.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(int nSelected) {
            CleanDownLoadActivity.this.mDeleteTv.setEnabled(nSelected > 0);
            if (nSelected > 0) {
                CleanDownLoadActivity.this.removeCleanMenuItems(CleanDownLoadActivity.this.menu);
            } else {
                CleanDownLoadActivity.this.addCleanMenuItems(CleanDownLoadActivity.this.menu);
            }
        }
    };
    /**
     * Holds the load and bus subscriptions so unsubscribeAll can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Adapter over the loaded items that also serves as the Comparator for sortBy; it owns the
     * MultiSelector passed to every holder it creates.
     */
    public static class CleanAdapter extends RecyclerView.Adapter<CleanViewHolder> implements Comparator<LocalVideoInfoWrapper> {
        private SelectionListener listener;
        private List<LocalVideoInfoWrapper> items;
        /**
         * Selection is keyed by position, so it is cleared whenever the items are replaced or
         * reordered.
         */
        private MultiSelector selector = new MultiSelector();
        // 0/1: file size ascending/descending, 2/3: date ascending/descending
        private int sortType;

        public CleanAdapter(SelectionListener listener) {
            // Selectable mode is on from the start, so tapSelection toggles a row instead of doing
            // nothing.
            this.selector.setSelectable(true);
            this.listener = listener;
        }

        /**
         * Positions refer to the current item order, so they only hold until the next setItems or
         * sortBy.
         */
        public List<Integer> getSelectedPositions() {
            return this.selector.getSelectedPositions();
        }

        public void setItems(List<LocalVideoInfoWrapper> items) {
            // The list is kept by reference and later sorted in place; a null list is accepted and
            // counts as zero items.
            this.items = items;
            this.selector.clearSelections();
            notifyDataSetChanged();
        }

        /**
         * True for both a null and an empty list, through getItemCount.
         */
        public boolean isEmpty() {
            return getItemCount() <= 0;
        }

        @Override
        public CleanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder shares this adapter's selector and listener, which is how a tap in any
            // row reaches the activity.
            return new CleanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.el, parent, false), this.selector, this.listener);
        }

        @Override
        public void onBindViewHolder(CleanViewHolder holder, int position) {
            holder.bind(this.items.get(position));
        }

        @Override
        public int getItemCount() {
            return this.items != null ? this.items.size() : 0;
        }

        /**
         * Returns null instead of throwing for a missing list or an out-of-range position, e.g.
         * position 5 when there are 5 items.
         */
        public LocalVideoInfoWrapper getItem(int position) {
            if (this.items == null) {
                return null;
            }
            if (position < 0 || position >= this.items.size()) {
                return null;
            }
            return this.items.get(position);
        }

        public void sortBy(int type) {
            // sortType is stored before sorting because compare reads it; items must already have
            // been set.
            this.sortType = type;
            Collections.sort(this.items, this);
            this.selector.clearSelections();
            notifyDataSetChanged();
        }

        @Override
        public int compare(LocalVideoInfoWrapper w1, LocalVideoInfoWrapper w2) {
            return compareItems(w1, w2);
        }

        public int compareItems(LocalVideoInfoWrapper w1, LocalVideoInfoWrapper w2) {
            MediaInfo v1 = w1.getMediaInfo();
            MediaInfo v2 = w2.getMediaInfo();
            // An item lacking MediaInfo compares equal to any other item.
            if (v1 == null || v2 == null) {
                return 0;
            }
            long d1;
            long d2;
            switch (this.sortType) {
                case 0:
                case 1:
                    // Example with sizes 10 and 20: type 0 returns -1 so 10 comes first; type 1
                    // returns 1 so 20 comes first.
                    if (v1.getSize() == v2.getSize()) {
                        return 0;
                    }
                    if (v1.getSize() > v2.getSize()) {
                        return this.sortType == 0 ? 1 : -1;
                    } else {
                        return this.sortType == 0 ? -1 : 1;
                    }
                case 2:
                case 3:
                    // Dates are compared by their getTime() values; type 2 puts the earlier item
                    // first and type 3 the later one.
                    d1 = v1.getDate().getTime();
                    d2 = v2.getDate().getTime();
                    if (d1 == d2) {
                        return 0;
                    }
                    if (d1 > d2) {
                        return this.sortType == 2 ? 1 : -1;
                    } else {
                        return this.sortType == 2 ? -1 : 1;
                    }
                // Any other type makes every pair equal, so the stable sort leaves the order
                // unchanged.
                default:
                    return 0;
            }
        }
    }

    /**
     * Selection state lives in the MultiSelector shared with the adapter, not in the holder, so a
     * recycled holder must re-read it in bind.
     */
    static class CleanViewHolder extends SelectableViewHolder {
        @BindView(R.id.ea)
        View clickView;
        @BindView(R.id.dm)
        ImageView checkedImg;
        @BindView(R.id.f7)
        ImageView coverImg;
        @BindView(R.id.gq)
        TextView durationTv;
        @BindView(R.id.ib)
        TextView fileSizeTv;
        private SelectionListener listener;
        private MultiSelector selector;
        @BindView(R.id.title)
        TextView titleTv;

        public CleanViewHolder(View itemView, MultiSelector selector, SelectionListener listener) {
            // The selector goes to the superclass and is also kept here; ButterKnife.bind then
            // fills the @BindView fields from itemView.
            super(itemView, selector);
            this.selector = selector;
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        public void bind(LocalVideoInfoWrapper video) {
            // The click listener is set again on each bind; a tap toggles this holder in the
            // shared selector, which then calls setActivated.
            this.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CleanViewHolder.this.selector.tapSelection(CleanViewHolder.this);
                }
            });
            bindFileInfo(video.getMediaInfo());
            // Reads the selection for this position so a recycled holder drops the previous row's
            // check mark; this also fires the listener with the current count.
            updateChecked(this.selector.isSelected(getAdapterPosition(), getItemId()));
        }

        @Override
        public void setActivated(boolean isActivated) {
            // Called by the selector when this holder's state changes, which keeps the check mark
            // in step with taps.
            super.setActivated(isActivated);
            updateChecked(isActivated);
        }

        private void updateChecked(boolean activated) {
            this.clickView.setSelected(activated);
            this.checkedImg.setVisibility(activated ? View.VISIBLE : View.GONE);
            if (this.listener != null) {
                // The count covers all rows, not just this one, so the activity always sees the
                // whole selection.
                this.listener.onSelectionChanged(this.selector.getSelectedPositions().size());
            }
        }

        private void bindFileInfo(MediaInfo info) {
            if (info != null) {
                // Duration arrives in seconds and becomes milliseconds, e.g. 125 becomes 125000; a
                // duration of zero or less, or an empty formatted string, hides the duration view.
                long durationMs = info.getDuration() * 1000L;
                String durationStr = null;
                if (durationMs > 0) {
                    durationStr = TextUtil.formatTimeMillis(durationMs);
                }
                if (TextUtils.isEmpty(durationStr)) {
                    this.durationTv.setVisibility(View.GONE);
                } else {
                    this.durationTv.setText(durationStr);
                    this.durationTv.setVisibility(View.VISIBLE);
                }
                this.titleTv.setText(info.getTitle());
                this.fileSizeTv.setText(TextUtil.formatSizeInfo(info.getSize()));
                // Media type 2 uses the thumbnail-first cover lookup with its own placeholder;
                // every other type uses loadCover.
                if (2 == info.getMediaType()) {
                    loadAlternateCover(info);
                } else {
                    loadCover(info);
                }
            }
        }

        private void loadCover(MediaInfo file) {
            String videoCover = file.getCoverUrl();
            // A cover URL takes precedence; without one the cover is loaded from the local file
            // path, with the same placeholder in both cases.
            if (TextUtils.isEmpty(videoCover)) {
                ImageLoader2.loadLocalCover(this.coverImg, file.getPath(), R.drawable.v6);
            } else {
                ImageLoader2.loadImage(this.coverImg, videoCover, R.drawable.v6);
            }
        }

        private void loadAlternateCover(MediaInfo file) {
            String audioCover = file.getThumbnailUrl();
            // Falls back from the thumbnail URL to the cover URL and then to the local file path,
            // in that order.
            if (TextUtils.isEmpty(audioCover)) {
                audioCover = file.getCoverUrl();
            }
            if (TextUtils.isEmpty(audioCover)) {
                ImageLoader2.loadLocalAlternateCover(this.coverImg, file.getPath(), R.drawable.uz);
            } else {
                ImageLoader2.loadImage(this.coverImg, audioCover, R.drawable.uz);
            }
        }
    }

    /**
     * Receives the number of selected rows after each holder update.
     */
    public interface SelectionListener {
        void onSelectionChanged(int i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind looks up views in it, and injection must
        // come before subscribeToBus starts the first load with downloadRepo.
        setContentView(R.layout.ak);
        ButterKnife.bind(this);
        ((AppComponent) ComponentLocator.getComponent(getApplicationContext())).inject(this);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new CleanAdapter(this.selectionListener);
        this.mRecyclerView.setAdapter(this.adapter);
        subscribeToBus();
    }

    @OnClick(R.id.fo)
    void onDeleteClickListener(View view) {
        // The dialog receives the adapter and the selected positions; the callback reports the
        // freed size, formatted, together with the number of deleted files.
        MediaMenuActions.showDeleteDialog(view.getContext(), this.adapter.getSelectedPositions(), this.adapter, new MediaMenuActions.ResultCallback() {
            @Override
            public void onResult(long size, int deleteFileCount) {
                CleanUpTracker.report("clean_download", TextUtil.formatSizeInfo(size), deleteFileCount);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.cy);
        }
        // Kept so selection and load callbacks can change the submenu later; the menu may be
        // created after the first load finishes, so the current list state is also applied here.
        this.menu = menu;
        if (this.adapter == null || this.adapter.isEmpty()) {
            removeCleanMenuItems(menu);
        } else {
            addCleanMenuItems(menu);
        }
        return true;
    }

    private void addCleanMenuItems(Menu menu) {
        // The findItem check stops repeated calls from adding a second sort submenu.
        if (menu != null && menu.findItem(R.id.pd) == null) {
            SubMenu subMenu = menu.addSubMenu(0, R.id.pd, 0, R.string.s_);
            subMenu.setIcon(R.drawable.ks);
            // In onOptionsItemSelected, p_ and pa map to size sorts 0 and 1, and p8 and p9 map to
            // date sorts 2 and 3.
            subMenu.add(0, R.id.p_, 0, R.string.a38);
            subMenu.add(0, R.id.pa, 0, R.string.a39);
            subMenu.add(0, R.id.p8, 0, R.string.a37);
            subMenu.add(0, R.id.p9, 0, R.string.a36);
            MenuUtils.setShowAsAction(subMenu.getItem(), 2);
        }
    }

    private void removeCleanMenuItems(Menu menu) {
        if (menu != null && menu.findItem(R.id.pd) != null) {
            menu.removeItem(R.id.pd);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.p8) {
            this.adapter.sortBy(2);
        } else if (i == R.id.p9) {
            this.adapter.sortBy(3);
        } else if (i == R.id.p_) {
            this.adapter.sortBy(0);
        } else if (i == R.id.pa) {
            this.adapter.sortBy(1);
        }
        // Unmatched items, such as the home button, go to the superclass; sort items also pass
        // through after sorting.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load and bus subscriptions so no callback touches the views after
        // destruction.
        unsubscribeAll();
    }

    private void subscribeToBus() {
        // Clearing earlier subscriptions first means a repeated call leaves no duplicate bus
        // listener.
        unsubscribeAll();
        loadItems();
        // Reload only for Long.MAX_VALUE or the all-audios / all-videos playlist ids
        this.subscriptions.add(RxBus.getInstance().filter(9).filter(new Func1<RxBus.Event, Boolean>() {
            @Override
            public Boolean call(RxBus.Event event) {
                // Events whose obj1 is not a Long are ignored.
                if (!(event.obj1 instanceof Long)) {
                    return Boolean.valueOf(false);
                }
                Long id = (Long) event.obj1;
                if (Long.MAX_VALUE == id.longValue()) {
                    return Boolean.valueOf(true);
                }
                return Boolean.valueOf(DefaultPlaylist.ALL_AUDIOS.getId() == id.longValue() || DefaultPlaylist.ALL_VIDEOS.getId() == id.longValue());
            }
        }).debounce(100, TimeUnit.MILLISECONDS).compose(RxBus.OBSERVE_ON_DB).subscribe(new Action1<RxBus.Event>() {
            @Override
            public void call(RxBus.Event event) {
                // Each reload adds another subscription to the same composite, and onDestroy
                // clears them all.
                CleanDownLoadActivity.this.loadItems();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ProductionEnv.throwExceptForDebugging(throwable);
            }
        }));
    }

    private void loadItems() {
        // Queries both default playlists with their content directory names, flattens the playlist
        // into wrapped items, and switches to the main thread before touching the adapter.
        this.subscriptions.add(this.downloadRepo.queryFileInfo(DefaultPlaylist.ALL_AUDIOS.getId(), DefaultPlaylist.ALL_VIDEOS.getId(), Config.contentDirNames[Config.ContentDir.AUDIO.ordinal()], Config.contentDirNames[Config.ContentDir.VIDEO.ordinal()]).map(new Func1<Playlist, List<LocalVideoInfoWrapper>>() {
            @Override
            public List<LocalVideoInfoWrapper> call(Playlist playlist) {
                return PlaylistMapper.toVideoList(PlaylistMapper.toRawList(playlist));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LocalVideoInfoWrapper>>() {
            @Override
            public void call(List<LocalVideoInfoWrapper> items) {
                // setItems also clears the selection, so after a reload, for example one that
                // follows a deletion, nothing is selected.
                CleanDownLoadActivity.this.adapter.setItems(items);
                CleanDownLoadActivity.this.showEmptyState(CleanDownLoadActivity.this.adapter.isEmpty());
                if (CleanDownLoadActivity.this.adapter.isEmpty()) {
                    CleanDownLoadActivity.this.removeCleanMenuItems(CleanDownLoadActivity.this.menu);
                } else {
                    CleanDownLoadActivity.this.addCleanMenuItems(CleanDownLoadActivity.this.menu);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the current list stays in place; the submenu is removed only when no
                // items are shown.
                if (CleanDownLoadActivity.this.adapter.isEmpty()) {
                    CleanDownLoadActivity.this.removeCleanMenuItems(CleanDownLoadActivity.this.menu);
                }
                ProductionEnv.throwExceptForDebugging(throwable);
            }
        }));
    }

    private void unsubscribeAll() {
        // clear() cancels the held subscriptions but keeps the composite usable, so later
        // subscribeToBus and loadItems calls can add to it again.
        this.subscriptions.clear();
    }

    private void showEmptyState(boolean isEmpty) {
        // The loading view is hidden on the first result, whether it is empty or not.
        this.mLoadingView.setVisibility(View.GONE);
        if (isEmpty) {
            if (this.emptyView == null) {
                // A ViewStub leaves the layout once inflated, so the inflated view is kept in
                // emptyView for later calls.
                this.emptyView = ((ViewStub) findViewById(R.id.h0)).inflate();
            }
            this.emptyView.setVisibility(View.VISIBLE);
            this.mRecyclerView.setVisibility(View.GONE);
            this.mDeleteTv.setVisibility(View.GONE);
            return;
        }
        // emptyView is non-null only after an earlier empty result.
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        this.mRecyclerView.setVisibility(View.VISIBLE);
        this.mDeleteTv.setVisibility(View.VISIBLE);
    }
}
