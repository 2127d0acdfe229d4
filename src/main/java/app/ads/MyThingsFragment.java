/*
 * Shows a four-page pager of downloads, music, videos and playlists. Each page is a view built by
 * MyThingItem.newView and held by the inner adapter. The start page comes from saved state or from
 * a navigate intent. If the fragment is not resumed yet, that choice waits in pendingItem until
 * startTracking applies it. startTracking and stopTracking pair up the preference listener and a
 * background storage query, whose results become rows in the download page's menu. Menu actions
 * work on the view the adapter last made primary, and only when it is a ListView or
 * DownloadListView.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobiu.browser.R;
import com.miterix.extensions.PagerSlidingTabStrip;
import com.miterix.view.CommonViewPager;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.media.MediaFileScanner;
import com.alvatix.playlist.ListView;
import com.alvatix.playlist.download.DownloadListView;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.mything.MyThingItem;
import com.alvatix.premium.receiver.ReceiverMonitor;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.MimeTypeUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.TextUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyThingsFragment extends BaseEventFragment implements ArgumentsReceiver {
  private CommonViewPager viewPager;
  private PagerSlidingTabStrip tabStrip;
  private MyThingsFragment.MyThingsPagerAdapter adapter;
  /**
   * Set by the media-state listener on every event; startTracking refreshes once and clears it, so
   * several events before the next startTracking cause a single refresh.
   */
  private boolean needsRefresh = false;
  /**
   * Written only on the main thread by showStorages and read when the download page's menu is
   * built; empty until the first query completes, so the first menu has no storage rows.
   */
  private List<MyThingsFragment.StorageInfo> storages = new LinkedList();
  /**
   * Kept so stopTracking can cancel a storage query that has not delivered yet.
   */
  private Subscription storageSubscription;
  private ReceiverMonitor.MediaStateListener mediaStateListener = new ReceiverMonitor.MediaStateListener() {
    @Override
    public void onMediaState(ReceiverMonitor.MediaState state) {
      MyThingsFragment.this.needsRefresh = true;
    }
  };
  /**
   * A page asked for while the fragment was not resumed; applyPendingItem consumes and clears it.
   */
  private MyThingItem pendingItem = null;
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
      // Menu contents depend on the page, so the menu is rebuilt on each page change.
      MyThingsFragment.this.getActivity().invalidateOptionsMenu();
      String tag = MyThingsFragment.this.adapter.getPageName(MyThingsFragment.this.viewPager.getCurrentItem());
      // Pages without a name are not reported as screens.
      if (!TextUtils.isEmpty(tag)) {
        Analytics.getInstance().trackScreen(ScreenTracker.toScreenPath(tag), null);
      }

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
  };
  /**
   * Guards registration so repeated startTracking or stopTracking calls neither add the listener
   * twice nor remove it when absent.
   */
  private boolean prefListenerRegistered;
  private android.content.SharedPreferences.OnSharedPreferenceChangeListener prefListener = new android.content.SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // Only a change to this key re-broadcasts the default player; other preference changes are
      // ignored.
      if ("KEY_DEFAULT_MUSIC_PLAYER_NAME".equals(key)) {
        MyThingsFragment.this.sendMusicPlayerEvent();
      }

    }
  };

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected callbacks.
    this.setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d("MyThingsFragment", "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
    View view = inflater.inflate(R.layout.gy, container, false);
    this.viewPager = (CommonViewPager)view.findViewById(R.id.ry);
    this.tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.z6);
    this.getActivity().setTitle(R.string.sr);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log.d("MyThingsFragment", "onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");
    // This order fixes the page indexes (0 downloads, 1 music, 2 videos, 3 playlists) that
    // getItem, indexOf and the saved page id all rely on.
    MyThingItem[] items = new MyThingItem[]{MyThingItem.DOWNLOAD, MyThingItem.ALL_MUSICS, MyThingItem.ALL_VIDEOS, MyThingItem.PLAYLIST};
    this.adapter = new MyThingsFragment.MyThingsPagerAdapter(items);
    this.viewPager.setAdapter(this.adapter);
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    // The limit equals the page count, so all pages stay alive; refreshLists reaches them through
    // getChildAt, and no page is destroyed while swiping.
    this.viewPager.setOffscreenPageLimit(this.adapter.getCount());
    this.tabStrip.setViewPager(this.viewPager);
    // Registered here and removed in onDestroy, so it outlives stop and start cycles.
    ReceiverMonitor.getInstance().addListener(this.mediaStateListener);
    ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    // The activity's launch intent is used; when saved state exists it takes precedence over the
    // intent in resolveItem.
    this.handleIntent(this.getActivity().getIntent(), savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.d("MyThingsFragment", "onStart() called");
  }

  @Override
  public void startTracking() {
    super.startTracking();
    Log.d("MyThingsFragment", "onRealResume called");
    StatCounter.getInstance().count(10211);
    PhoenixApplication.getMediaFileScanner().scan(MediaFileScanner.From.MY_THINGS_ACTIVITY_START);
    MediaManager.clearAll();
    // Lists reload only if a media state arrived since the last refresh.
    if (this.needsRefresh) {
      this.refreshLists();
      this.needsRefresh = false;
    }

    this.registerPrefListener();
    // If the fragment is still not resumed, selectItem parks the item again instead of moving the
    // pager.
    this.applyPendingItem();
    this.loadStorages();
    Analytics.getInstance().trackScreen("/mything/", null);
  }

  /**
   * Paths and sizes are read on the computation scheduler, skipping empty paths, and the list is
   * delivered to showStorages on the main thread; each call replaces storageSubscription.
   */
  private void loadStorages() {
    this.storageSubscription = Observable.fromCallable(new Callable<List<MyThingsFragment.StorageInfo>>() {
      @Override
      public List<StorageInfo> call() throws Exception {
        List<String> paths = StorageManager.getInstance().getAvailableStorages(false);
        List<StorageInfo> storages = new LinkedList();
        Iterator<String> pathIterator = paths.iterator();

        while(pathIterator.hasNext()) {
          String path = pathIterator.next();
          if (!TextUtils.isEmpty(path)) {
            storages.add(new StorageInfo(path, FileUtil.getAllBytes(path), FileUtil.getAvailableBytes(path)));
          }
        }

        return storages;
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Action1<List<MyThingsFragment.StorageInfo>>() {
      @Override
      public void call(List<MyThingsFragment.StorageInfo> storages) {
        MyThingsFragment.this.showStorages(storages);
      }
    });
  }

  /**
   * A result arriving after the fragment has left its activity is dropped; otherwise the list is
   * replaced whole and the menu rebuilt so the storage rows show the new sizes.
   */
  private void showStorages(List<MyThingsFragment.StorageInfo> storages) {
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      this.storages.clear();
      this.storages.addAll(storages);
      activity.invalidateOptionsMenu();
    }
  }

  /**
   * A bus event goes out first, then each pager child that is a ListView refreshes; other child
   * types are skipped.
   */
  private void refreshLists() {
    RxBus.getInstance().send(new RxBus.Event(2));

    for(int i = 0; i < this.viewPager.getChildCount(); ++i) {
      View view = this.viewPager.getChildAt(i);
      if (view instanceof ListView) {
        ((ListView)view).refresh();
      }
    }

  }

  @Override
  public void stopTracking() {
    super.stopTracking();
    this.unregisterPrefListener();
    // Only a query still in flight is cancelled, so its result cannot reach showStorages after
    // tracking stops.
    if (this.storageSubscription != null && !this.storageSubscription.isUnsubscribed()) {
      this.storageSubscription.unsubscribe();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    Log.d("MyThingsFragment", "onStop() called");
    MediaFileMover.getInstance().moveWaitingFiles();
  }

  @Override
  public void onDestroy() {
    Log.d("MyThingsFragment", "onDestroy() called");
    // Pairs with the addListener call in onViewCreated.
    ReceiverMonitor.getInstance().removeListener(this.mediaStateListener);
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Log.d("MyThingsFragment", "onSaveInstanceState() called with: outState = [" + outState + "]");
    // Stores the current page's id for resolveItem; nothing is stored when the pager index maps to
    // no item.
    if (outState != null) {
      MyThingItem item = this.adapter.getItem(this.viewPager.getCurrentItem());
      if (item != null) {
        outState.putInt("current_mythings_item", item.getMyThingId());
      }
    }

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu can be requested before onViewCreated has set the pager and adapter; in that case
    // it stays empty.
    if (this.viewPager != null && this.adapter != null) {
      ActionBar actionBar = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.show();
      }

      int index = this.viewPager.getCurrentItem();
      // The download page gets the in-progress, music-count, video-count and clear actions plus
      // storage rows; every other page gets a display-mode submenu and a reload action.
      if (this.adapter.getItem(index) == MyThingItem.DOWNLOAD) {
        MenuItem inProgressItem = menu.add(0, R.id.p7, 0, R.string.a1l).setIcon(R.drawable.j_);
        int inProgressShowAs = 2;
        MenuUtils.setShowAsAction(inProgressItem, inProgressShowAs);
        MenuUtils.setShowAsAction(menu.add(0, R.id.p0, 0, R.string.kg), 0);
        MenuUtils.setShowAsAction(menu.add(0, R.id.p3, 0, R.string.ki), 0);
        MenuUtils.setShowAsAction(menu.add(0, R.id.om, 0, R.string.by), 0);
        this.addStorageMenuItems(menu);
      } else {
        SubMenu modeMenu = menu.addSubMenu(0, R.id.pd, 1, R.string.s_);
        modeMenu.setIcon(R.drawable.ks);
        modeMenu.add(0, R.id.p8, 0, R.string.a36);
        modeMenu.add(0, R.id.p9, 0, R.string.a37);
        modeMenu.add(0, R.id.pb, 0, R.string.a3_);
        modeMenu.add(0, R.id.pc, 0, R.string.a3a);
        MenuItem modeItem = modeMenu.getItem();
        int modeShowAs = 2;
        MenuUtils.setShowAsAction(modeItem, modeShowAs);
        int reloadOrder = 2;
        MenuUtils.setShowAsAction(menu.add(0, R.id.p2, reloadOrder, R.string.s8).setIcon(R.drawable.kb), 2);
      }

      // The item that opens the password dialog is left out when isSecretActivity is true for the
      // host activity.
      if (!MediaFileUtil.isSecretActivity(this.getActivity())) {
        MenuUtils.setShowAsAction(menu.add(0, R.id.p4, 2, R.string.s9).setIcon(R.drawable.js), 2);
      }

    }
  }

  /**
   * Adds one row per known storage with its free and total size; the storage whose path matches
   * the external storage directory gets its own icon. If that directory lookup throws
   * NullPointerException, no rows are added.
   */
  private void addStorageMenuItems(Menu menu) {
    String path;
    try {
      path = Environment.getExternalStorageDirectory().getAbsolutePath();
    } catch (NullPointerException e) {
      ProductionEnv.throwExceptForDebugging(e);
      return;
    }

    Iterator<StorageInfo> storageIterator = this.storages.iterator();

    while(storageIterator.hasNext()) {
      StorageInfo info = storageIterator.next();
      String size = TextUtil.formatSizeInfo(info.totalBytes);
      MenuItem item = menu.add(0, 0, 0, String.format("%s FREE / %s", TextUtil.formatSizeInfo(info.availableBytes), size));
      if (FileNameUtil.isPathEqual(info.path, path)) {
        item.setIcon(R.drawable.kz);
      } else {
        item.setIcon(R.drawable.l0);
      }

      // Rows are for display only: disabled, shown with action mode 0, and their id 0 matches no
      // branch in onOptionsItemSelected.
      item.setEnabled(false);
      MenuUtils.setShowAsAction(item, 0);
    }

  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Makes icons of overflow menu items visible
    if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
      // Any failure of the reflective call is swallowed, and the menu is shown without those
      // icons.
      try {
        Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
        m.setAccessible(true);
        m.invoke(menu, true);
      } catch (Exception e) {
      }
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The four mode items pass codes 1, 0, 3 and 2 to applyListMode in the order they appear in
    // the submenu; every branch still falls through to super for the return value.
    int i = item.getItemId();
    if (i == R.id.p7) {
      this.filterInProgressDownloads();
    } else if (i == R.id.p8) {
      this.applyListMode(1);
    } else if (i == R.id.p9) {
      this.applyListMode(0);
    } else if (i == R.id.pb) {
      this.applyListMode(3);
    } else if (i == R.id.pc) {
      this.applyListMode(2);
    } else if (i == R.id.p2) {
      this.reloadList();
    } else if (i == R.id.p0) {
      this.showMusicCount();
    } else if (i == R.id.p3) {
      this.showVideoCount();
    } else if (i == R.id.om) {
      this.clearDownloadList();
    } else if (i == R.id.p4) {
      SecretFileHelper.openPasswordDialog(this.getActivity());
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onArgumentsUpdated(Bundle bundle) {
    // The wrapped intent is handled only when it has no extras or its extras already carry a class
    // loader; saved state is passed as null so resolveItem reads the intent.
    if (bundle.containsKey("extra_intent_wrap")) {
      Intent intent = (Intent)bundle.get("extra_intent_wrap");
      if (intent != null && (intent.getExtras() == null || intent.getExtras().getClassLoader() != null)) {
        this.handleIntent(intent, (Bundle)null);
      }
    }

  }

  /**
   * The page is selected first. The media-opening steps run only on a fresh start, with no saved
   * state, so they are skipped on recreation. An audio open request also re-broadcasts the default
   * player.
   */
  private void handleIntent(Intent intent, Bundle savedInstanceState) {
    MyThingItem item = this.resolveItem(intent, savedInstanceState);
    this.selectItem(item);
    if (savedInstanceState == null) {
      MediaFileOpener.handleIntent(this.getActivity(), intent);
      OpenMediaFileAction openMediaAction = (OpenMediaFileAction)intent.getParcelableExtra("open_media_param");
      if (openMediaAction != null && this.isAudioAction(openMediaAction)) {
        this.sendMusicPlayerEvent();
      }
    }

  }

  private boolean isAudioAction(OpenMediaFileAction openMediaFileAction) {
    // Audio when the declared media type is AUDIO, or else when the extension taken from filePath
    // is an audio one.
    return MediaUtil.MediaType.AUDIO == openMediaFileAction.mediaType || MediaUtil.isAudio(MimeTypeUtil.getFileExtensionFromUrl(openMediaFileAction.filePath));
  }

  /**
   * A null item is ignored, and an item not in the adapter falls back to page 0. When isResumed() is
   * false, the item is kept and applied later by applyPendingItem.
   */
  private void selectItem(MyThingItem item) {
    if (item != null) {
      if (this.isResumed()) {
        int index = this.adapter.indexOf(item);
        if (index < 0) {
          index = 0;
        }

        this.viewPager.setCurrentItem(index);
      } else {
        this.setPendingItem(item);
      }

    }
  }

  private void setPendingItem(MyThingItem item) {
    this.pendingItem = item;
  }

  /**
   * The field is cleared before selectItem runs, so if selectItem parks the item again the new
   * value is not wiped.
   */
  private void applyPendingItem() {
    if (this.pendingItem != null) {
      MyThingItem item = this.pendingItem;
      this.pendingItem = null;
      this.selectItem(item);
    }

  }

  /**
   * Saved state wins: its stored id (-1 when absent) goes through MyThingItem.fromId, and with
   * saved state the intent is never read. Otherwise a navigate intent's URI last segment is
   * matched against enum constant names, so a path ending in DOWNLOAD selects DOWNLOAD. A missing
   * or unknown segment makes valueOf throw, which yields null and leaves the page unchanged.
   */
  private MyThingItem resolveItem(Intent intent, Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      int id = savedInstanceState.getInt("current_mythings_item", -1);
      if (id != -1) {
        return MyThingItem.fromId(id);
      }
    } else if (intent != null && TextUtils.equals("phoenix.intent.action.MY_THINGS_NAVIGATE", intent.getAction())) {
      Uri data = intent.getData();
      if (data != null) {
        try {
          MyThingItem e = MyThingItem.valueOf(data.getLastPathSegment());
          return e;
        } catch (Exception e) {
          return null;
        }
      }
    }

    return null;
  }

  /**
   * Null when the current page is not a ListView; callers then do nothing.
   */
  private ListView getCurrentListView() {
    View child = this.adapter.primaryView;
    return child instanceof ListView?(ListView)child:null;
  }

  private void applyListMode(int mode) {
    ListView view = this.getCurrentListView();
    if (view != null) {
      // The mode code is passed unchanged to the current list's saveItemPosition.
      view.saveItemPosition(mode);
    }

  }

  private void reloadList() {
    // Reads the view last made primary by the adapter; pages of other types are not reloaded.
    View child = this.adapter.primaryView;
    if (child instanceof ListView) {
      ListView listView = (ListView)child;
      listView.fadeOutAndRefresh();
    }

  }

  private void showMusicCount() {
    // Counting runs on the background scheduler and the toast on the main thread; the plural form
    // follows the count.
    Observable.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return TaskStatusUpdater.countMusicTasks();
      }
    }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Integer>() {
      @Override
      public void call(Integer count) {
        // The count can arrive after the fragment is detached; the toast is then dropped.
        if (!MyThingsFragment.this.isAdded()) {
          return;
        }
        // getQuantityString picks the plural form from the count and formats the count into it, so
        // 1 and 3 get different wording.
        int resId = R.plurals.e;
        int quantity = count.intValue();
        Object[] args = new Object[]{count};
        String toast = MyThingsFragment.this.getResources().getQuantityString(resId, quantity, args);
        Toast.makeText(MyThingsFragment.this.getActivity(), toast, Toast.LENGTH_SHORT).show();
      }
    }).subscribeOn(LogSchedulers.BACKGROUND).subscribe();
  }

  /**
   * Same flow as showMusicCount, using the video task count and the video plural resource.
   */
  private void showVideoCount() {
    Observable.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return TaskStatusUpdater.countVideoTasks();
      }
    }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Integer>() {
      @Override
      public void call(Integer count) {
        if (!MyThingsFragment.this.isAdded()) {
          return;
        }
        int resId = R.plurals.f;
        int quantity = count.intValue();
        Object[] args = new Object[]{count};
        String toast = MyThingsFragment.this.getResources().getQuantityString(resId, quantity, args);
        Toast.makeText(MyThingsFragment.this.requireActivity(), toast, Toast.LENGTH_SHORT).show();
      }
    }).subscribeOn(LogSchedulers.BACKGROUND).subscribe();
  }

  /**
   * Starts multi-select mode on the download page; on any other page nothing happens.
   */
  private void clearDownloadList() {
    View child = this.adapter.primaryView;
    if (child instanceof DownloadListView) {
      ((DownloadListView)child).startMultiSelect();
    }

  }

  /**
   * Starts a selection keyed by the in-progress tag on the download page; on other pages nothing
   * happens.
   */
  private void filterInProgressDownloads() {
    View child = this.adapter.primaryView;
    if (child instanceof DownloadListView) {
      ((DownloadListView)child).startSelectionWith("mything_in_progress");
    }

  }

  private void sendMusicPlayerEvent() {
    RxBus bus = RxBus.getInstance();
    int eventId = 1053;
    // The event carries 1 when the built-in player is the default, otherwise 2.
    int player = Config.isBuiltinPlayerDefault(false)?1:2;
    RxBus.Event event = new RxBus.Event(eventId, player);
    bus.send(event);
  }

  private void registerPrefListener() {
    if (!this.prefListenerRegistered) {
      Config.genericPrefs().registerOnSharedPreferenceChangeListener(this.prefListener);
      this.prefListenerRegistered = true;
    }

  }

  private void unregisterPrefListener() {
    if (this.prefListenerRegistered) {
      Config.genericPrefs().unregisterOnSharedPreferenceChangeListener(this.prefListener);
      this.prefListenerRegistered = false;
    }

  }

  /**
   * An immutable snapshot of one storage path with its total and free bytes, taken on the
   * background thread.
   */
  static final class StorageInfo {
    private final String path;
    private final long totalBytes;
    private final long availableBytes;

    private StorageInfo(String path, long totalBytes, long availableBytes) {
      this.path = path;
      this.totalBytes = totalBytes;
      this.availableBytes = availableBytes;
    }
  }

  /**
   * Builds page views from the items array, each view serving as its own page key. Out-of-range
   * positions yield null titles, names, items and views.
   */
  class MyThingsPagerAdapter extends PagerAdapter {
    private final MyThingItem[] items;
    private View primaryView;

    public MyThingsPagerAdapter(MyThingItem[] items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return this.items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return position >= 0 && position < this.items.length?PhoenixApplication.getAppContext().getString(this.items[position].getTitleResId()):null;
    }

    public String getPageName(int position) {
      return position >= 0 && position < this.items.length?this.items[position].getName():null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position >= 0 && position < this.items.length) {
        View newView = MyThingItem.newView(this.items[position], container.getContext());
        // If no view can be built for the item, nothing is added and null is the page key.
        if (newView == null) {
          return null;
        } else {
          // Only the two list types receive the pager and tab strip; other page views are added
          // without them.
          if (newView instanceof ListView) {
            ((ListView)newView).setPagerAndStrip(MyThingsFragment.this.viewPager, MyThingsFragment.this.tabStrip);
          } else if (newView instanceof DownloadListView) {
            ((DownloadListView)newView).setPagerAndStrip(MyThingsFragment.this.viewPager, MyThingsFragment.this.tabStrip);
          }

          // -1 is MATCH_PARENT, so each page fills the pager in both directions.
          newView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
          container.addView(newView);
          return newView;
        }
      } else {
        return null;
      }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      // Tracks the page shown to the user; the menu actions read this field to find their target.
      this.primaryView = (View)object;
    }

    public MyThingItem getItem(int currentItem) {
      return currentItem >= 0 && currentItem < this.items.length?this.items[currentItem]:null;
    }

    /**
     * Compares by identity and returns -1 when absent, which selectItem turns into page 0.
     */
    public int indexOf(MyThingItem myThingItem) {
      for(int i = 0; i < this.items.length; ++i) {
        if (this.items[i] == myThingItem) {
          return i;
        }
      }

      return -1;
    }
  }
}
