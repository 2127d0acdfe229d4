/*
 * A FrameLayout that hosts a RecyclerView listing download tasks and local video albums, and
 * manages multi-selection over them. When attached to a window it subscribes to several RxBus
 * streams. Code 1 events reload the task list on LogSchedulers.scheduler, sorted and wrapped as
 * cards. Code 2 events load albums through LocalAlbumCache and filter them by secret directory.
 * Both lists reach the adapter on the main thread, and further bus codes refresh, reload or scroll
 * to an item. Every subscription goes into one CompositeSubscription that is cleared on detach.
 * Selection state lives in one MultiSelector, driven either by the built-in action mode view or by
 * a SelectionActionMode helper, and updateActionMode routes to whichever is active.
 */
package com.alvatix.playlist.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import androidx.appcompat.view.ActionMode;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.miterix.extensions.PagerSlidingTabStrip;
import com.miterix.view.CommonViewPager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.CheckSetActionModeView;
import com.brarofen.base.view.EventSimpleMaterialDesignDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AlbumItem;
import app.ads.DeleteTasksDialog;
import app.ads.DownloadAdapter;
import app.ads.DownloadCardFactory;
import app.ads.DownloadCardModel;
import app.ads.LocalAlbumCache;
import app.ads.LogSchedulers;
import app.ads.MediaFileUtil;
import app.ads.MediaMenuActions;
import app.ads.SelectionActionMode;
import app.ads.TaskDeleter;
import app.ads.TaskStatusUpdater;

import app.ads.ActionModeCallback;
import app.ads.ViewAnimator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Subscriptions exist only while attached: onAttachedToWindow creates them and
 * onDetachedFromWindow clears them, so a view that is re-attached subscribes afresh.
 */
public class DownloadListView extends FrameLayout {

  /**
   * Pairs an adapter view-type code with its data. This class builds type 2 items holding
   * DownloadCardModel and type 3 items holding AlbumItem. handleMenuItem tells them apart by the
   * runtime class of data, not by type.
   */
  public static class TypedItem<T> {
    public int type;
    public T data;

    public TypedItem(int type, T data) {
      this.type = type;
      this.data = data;
    }
  }

  /**
   * Slows smooth scrolls. calculateSpeedPerPixel returns milliseconds per pixel as 50 /
   * densityDpi. At 480 dpi that is about 0.104 ms per pixel, so a 1000 px scroll takes roughly 104
   * ms. A larger constant gives a slower scroll.
   */
  class SmoothLayoutManager extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 50f;

    public SmoothLayoutManager(Context context) {
      super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
          return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }
      };
      linearSmoothScroller.setTargetPosition(position);
      startSmoothScroll(linearSmoothScroller);
    }
  }

  /**
   * tabStrip and viewPager stay null until setPagerAndStrip is called, so every use is
   * null-checked.
   */
  private PagerSlidingTabStrip tabStrip;
  private CommonViewPager viewPager;
  private RecyclerView recyclerView;
  private DownloadAdapter adapter;
  /**
   * Created lazily by addSubscription and reused across attach cycles, because clear() leaves it
   * usable.
   */
  private CompositeSubscription subscriptions;
  private SmoothLayoutManager layoutManager;

  public DownloadListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DownloadListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DownloadListView(Context context) {
    super(context);
  }

  /**
   * The inflated layout must contain a RecyclerView with id android.R.id.list. The cast result is
   * used without a null check, and all later list methods depend on these fields being set here.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    recyclerView = (RecyclerView) findViewById(android.R.id.list);
    layoutManager = new SmoothLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    // Tells RecyclerView that adapter content changes do not alter the list's own size, so it can
    // skip a full relayout of its parent.
    recyclerView.setHasFixedSize(true);
    adapter = new DownloadAdapter(getContext(), this);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle is where a scroll started by subscribeScrollToItem finishes: the pending id is
        // highlighted only after the smooth scroll has stopped.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          adapter.onScrollIdle();
          if (pendingScrollId >= 0) {
            scrollToItemId(pendingScrollId);
          }
        }
      }
    });
  }

  /**
   * Each subscribe method adds its own subscriptions before firing its initial load. The code 1
   * trigger is posted, and the code 2 trigger is emitted after its pipeline exists.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Log.d("rxjava", "attached to window");
    subscribeTaskListChanges();
    subscribeLocalVideoChanges();
    subscribeRefreshEvents();
    subscribeAdapterReload();
    subscribeScrollToItem();
  }

  /**
   * Only SETTLING counts, meaning a fling or programmatic smooth scroll. A finger drag reports
   * DRAGGING, so this returns false then.
   */
  public boolean isScrolling() {
    return recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
  }

  public boolean canScrollUp() {
    return recyclerView != null && recyclerView.canScrollVertically(-1);
  }

  /**
   * Posted so the visible positions are read after any pending layout.
   */
  public void scrollToTop() {
    if (recyclerView != null) {
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
          int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
          // The visible span is used to jump close to the top before animating. For example, with
          // first 40 and last 47 the span is 7; since 47 > 7, the list jumps to position 7 and
          // then smooth-scrolls only about one screen to 0. With a span of 0, or when already near
          // the top, only the smooth scroll runs.
          int scrollTArget = lastVisiblePosition - firstVisiblePosition;
          if (lastVisiblePosition > scrollTArget && scrollTArget > 0) {
            recyclerView.scrollToPosition(scrollTArget);
          }
          recyclerView.smoothScrollToPosition(0);
        }
      });
    }
  }

  public DownloadAdapter getAdapter() {
    return adapter;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // CompositeSubscription.clear unsubscribes every member but, unlike unsubscribe, keeps the
    // composite reusable for the next attach.
    if (subscriptions != null) {
      Log.d("rxjava", "detached from window");
      subscriptions.clear();
    }
  }

  protected void addSubscription(Subscription subscription) {
    if (subscriptions == null) {
      subscriptions = new CompositeSubscription();
    }
    subscriptions.add(subscription);
  }

  /**
   * Bus events from filter(1) are sampled every 300 ms, so a burst collapses to at most one event
   * per window. The result is forwarded into eventSubject, which both list pipelines share, so
   * each pipeline filters on event.what itself.
   */
  private void subscribeTaskListChanges() {
    addSubscription(RxBus.getInstance().filter(1).sample(300, TimeUnit.MILLISECONDS).subscribe(eventSubject));
    addSubscription(eventSubject.filter(new Func1<RxBus.Event, Boolean>() {
      @Override
      public Boolean call(RxBus.Event event) {
        Log.d("rxjava", "subscriber1, receive event from trigger" + event.what);
        return event.what == 1;
      }
    }).observeOn(LogSchedulers.scheduler).map(new Func1<RxBus.Event, List<TaskInfo>>() {
      @Override
      public List<TaskInfo> call(RxBus.Event event) {
        return TaskStatusUpdater.getAllTasks();
      }
    }).filter(new Func1<List<TaskInfo>, Boolean>() {
      @Override
      public Boolean call(List<TaskInfo> list) {
        return true;
      }
    }).map(new Func1<List<TaskInfo>, List<TypedItem>>() {
      @Override
      public List<TypedItem> call(List<TaskInfo> taskInfos) {
        // Sorts the list returned by getAllTasks in place using taskComparator, before wrapping
        // each task as a type 2 card.
        Collections.sort(taskInfos, taskComparator);
        List<TypedItem> list = new ArrayList<>();
        for (TaskInfo task : taskInfos) {
          list.add(new TypedItem(2, DownloadCardFactory.createCardModel(task)));
        }
        return list;
      }
    }).onBackpressureLatest()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<TypedItem>>() {
          @Override
          public void call(List<TypedItem> list) {
            adapter.setTaskItems(list);
          }
        }, new Action1<Throwable>() {
          // An error terminates this RxJava subscription, so no more task updates arrive until the
          // view is re-attached.
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        }));

    // Trigger the data load manually.
    Log.d("rxjava", "trigger task list change");
    // eventSubject is a PublishSubject: an event sent before a subscriber is attached is lost.
    // Posting delivers this trigger after onAttachedToWindow has finished every subscribe call.
    post(new Runnable() {
      @Override
      public void run() {
        eventSubject.onNext(new RxBus.Event(1));
      }
    });
  }

  /**
   * Serialized because onNext arrives from the bus sampling thread and from the main thread (the
   * manual triggers). Instance initializers run before the constructor body, so both subjects
   * exist before onAttachedToWindow subscribes to them.
   */
  final Subject<RxBus.Event, RxBus.Event> eventSubject =
      new SerializedSubject<RxBus.Event, RxBus.Event>(PublishSubject.<RxBus.Event>create());
  /**
   * Fed only from the onAlbumsLoaded callback below. Its consumer switches to the main thread
   * before touching the adapter, whatever thread the callback ran on.
   */
  final Subject<List<TypedItem>, List<TypedItem>> listSubject =
      new SerializedSubject<>(PublishSubject.<List<TypedItem>>create());

  /**
   * There is no observeOn before loadAlbums. It is called on the thread that emitted into
   * eventSubject: sample's scheduler for bus events, and the caller's thread for the manual
   * trigger at the end of this method.
   */
  private void subscribeLocalVideoChanges() {
    addSubscription(RxBus.getInstance().filter(2).sample(300, TimeUnit.MILLISECONDS).subscribe(eventSubject));
    addSubscription(eventSubject
        .filter(new Func1<RxBus.Event, Boolean>() {
          @Override
          public Boolean call(RxBus.Event event) {
            Log.d("rxjava", "subscriber2, receive from trigger " + event.what);
            return event.what == 2;
          }
        })
        .onBackpressureLatest()
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            LocalAlbumCache.getInstance().loadAlbums(new LocalAlbumCache.AlbumsCallback() {
              @Override
              public void onAlbumsLoaded(List<AlbumItem> albums) {
                List<TypedItem> list = new ArrayList<>();
                for (AlbumItem album : albums) {
                  list.add(new TypedItem(3, album));
                }
                // Routing through listSubject, rather than calling the adapter here, moves
                // delivery to the main thread and applies onBackpressureLatest.
                listSubject.onNext(list);
              }
            });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        }));

    addSubscription(listSubject
        .onBackpressureLatest()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<TypedItem>>() {
          @Override
          public void call(List<TypedItem> list) {
            // Filtering needs an Activity. Any other context, such as a plain ContextWrapper,
            // returns early and leaves the local items unchanged.
            if (getContext() == null || !(getContext() instanceof Activity)) {
              return;
            }
            Activity activity = (Activity) getContext();
            List<TypedItem> filteredList = new ArrayList<>();
            // Keeps an album only when its location matches the activity. In a secret activity
            // only files inside the secret directory remain; elsewhere only files outside it
            // remain. A secret-directory file in a normal activity is dropped.
            boolean isSecretActivity = MediaFileUtil.isSecretActivity(activity);
            for (TypedItem item : list) {
              // The cast holds because listSubject only ever receives type 3 AlbumItem lists. Each
              // album must also have a media item with local video info, since the chain is not
              // null-checked.
              AlbumItem albumItem1 = (AlbumItem) item.data;
              String p = albumItem1.getMediaItem().getLocalVideoInfo().getFilePath();
              Log.e("downloaded", p);
              if (!isSecretActivity && !MediaFileUtil.isInSecretDir(p)) {
                filteredList.add(item);
              } else if (isSecretActivity && MediaFileUtil.isInSecretDir(p)) {
                filteredList.add(item);
              }
            }
            adapter.setLocalItems(filteredList);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        }));

    // Trigger the data load manually.
    Log.d("rxjava", "trigger local video list change");
    // Emitted directly because the code 2 filter subscription above already exists, so the event
    // is not lost.
    eventSubject.onNext(new RxBus.Event(2));
  }

  /**
   * Code 1021 bus events, observed on the main thread, ask the adapter to refresh its items.
   */
  private void subscribeRefreshEvents() {
    addSubscription(RxBus.getInstance()
        .filter(1021)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            getAdapter().refreshItems();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(throwable);
          }
        }));
  }

  /**
   * Code 1040 bus events, observed on the main thread, ask the adapter to reload its items.
   */
  private void subscribeAdapterReload() {
    addSubscription(RxBus.getInstance()
        .filter(1040)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            getAdapter().reloadItems();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(throwable);
          }
        }));
  }

  /**
   * Orders tasks by status ordinal ascending, and within one status by createTime ascending, so
   * older tasks come first. For ordinals 0 and 3 it returns -3, putting lhs first. Subtracting
   * small non-negative ordinals cannot overflow.
   */
  private final Comparator<TaskInfo> taskComparator = new Comparator<TaskInfo>() {
    @Override
    public int compare(TaskInfo lhs, TaskInfo rhs) {
      if (lhs.status != rhs.status) {
        return lhs.status.ordinal() - rhs.status.ordinal();
      }
      return Long.compare(lhs.createTime, rhs.createTime);
    }
  };

  /**
   * Code 1082 events carry the target item id as a Long in obj1. Anything else, or an id the
   * adapter cannot find (position < 0), is ignored.
   */
  private void subscribeScrollToItem() {
    addSubscription(RxBus.getInstance()
        .filter(1082)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(final RxBus.Event event) {
            if (event == null || !(event.obj1 instanceof Long)) {
              return;
            }
            final int position = getAdapter().findPosition((Long) event.obj1);
            if (position < 0) {
              return;
            }

            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePosition != position) {
              int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
              // Jumps instantly to within one visible span of the target so the smooth scroll
              // stays short. With first 20, last 26 (span 6), a target of 5 jumps to 11, and a
              // target of 50 jumps to 44. Each jump happens only if it stays inside the list.
              int visibleItemCount = lastVisiblePosition - firstVisiblePosition;
              int currentSize = getAdapter().getItemCount();
              int jumpPosition;
              if (position < firstVisiblePosition) {
                jumpPosition = position + visibleItemCount;
                if (jumpPosition < currentSize) {
                  recyclerView.scrollToPosition(jumpPosition);
                }
              } else if (position > lastVisiblePosition) {
                jumpPosition = position - visibleItemCount;
                if (jumpPosition > 0) {
                  recyclerView.scrollToPosition(jumpPosition);
                }
              }
              // Posted so the visible range is read after the jump has been laid out.
              recyclerView.post(new Runnable() {
                @Override
                public void run() {
                  int targetPosition = position;
                  int size = getAdapter().getItemCount();
                  int first = layoutManager.findFirstVisibleItemPosition();
                  int last = layoutManager.findLastVisibleItemPosition();
                  if (targetPosition > first) {
                    // A target below the first visible row is pushed further by its distance minus
                    // one. For example, with first 44 and last 50, target 50 becomes 55, then is
                    // clamped to size - 1. Target 45 stays 45, lies in view, and is highlighted at
                    // once.
                    targetPosition += targetPosition - first - 1;
                  }
                  if (targetPosition >= size) {
                    targetPosition = size - 1;
                  }
                  if (targetPosition >= first && targetPosition <= last) {
                    scrollToItemId(((Long) event.obj1));
                  } else {
                    recyclerView.smoothScrollToPosition(targetPosition);
                    // Set after the smooth scroll starts, so the idle listener in onFinishInflate
                    // highlights the item once scrolling stops.
                    pendingScrollId = (Long) event.obj1;
                  }
                }
              });
            } else {
              scrollToItemId(((Long) event.obj1));
            }
            // Runs for every handled event. It is an empty hook in this class.
            onSelectionChanged(false, false);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(throwable);
          }
        }));
  }

  /**
   * -1 means no scroll is pending. The idle listener acts only on values >= 0.
   */
  private long pendingScrollId = -1;

  /**
   * Cleared first so the idle listener completes a pending scroll only once. The search covers
   * only the child views currently attached, so an item not laid out is neither scrolled to nor
   * animated.
   */
  private void scrollToItemId(long id) {
    pendingScrollId = -1;
    View scrollTargetView = null;
    if (id >= 0) {
      int count = recyclerView.getChildCount();
      for (int i = 0; i < count; ++i) {
        View view = recyclerView.getChildAt(i);
        // Children without an adapter position report NO_POSITION (-1), which is passed to
        // matchesId unchanged.
        int pos = recyclerView.getChildAdapterPosition(view);
        if (getAdapter().matchesId(pos, id)) {
          scrollTargetView = view;
          break;
        }
      }
    }

    if (scrollTargetView != null) {
      recyclerView.scrollToPosition(recyclerView.getChildAdapterPosition(scrollTargetView));
      // CycleInterpolator(1) makes the fraction follow one sine period that returns to 0. The 1.05
      // scale therefore reads as a 300 ms pulse rather than a lasting change.
      ViewAnimator.animate(new View[]{scrollTargetView})
          .scaleX(1.05f).scaleY(1.05f)
          .interpolator(new CycleInterpolator(1))
          .duration(300L)
          .start();
    }
  }

  /**
   * Non-null only between startActionMode and onDestroyActionMode. getMenu and finishActionMode
   * use it as the marker for the built-in mode.
   */
  CheckSetActionModeView actionModeView;

  protected void updateMenuState() {
    Menu menu = getMenu();
    if (menu == null) {
      return;
    }
    // Shows the favorite and delete actions when at least one position is selected, and hides them
    // when none is.
    int count = getMultiSelector().getSelectedPositions().size();
    if (count >= 1) {
      MediaMenuActions.setFavoriteVisible(menu, true);
      MediaMenuActions.setDeleteVisible(menu, true);
    } else if (count == 0) {
      MediaMenuActions.setFavoriteVisible(menu, false);
      MediaMenuActions.setDeleteVisible(menu, false);
    }
  }

  /**
   * Empty hook that subclasses can override.
   */
  protected void onSelectionChanged(boolean updateAdapter, boolean exitWhenEmpty) {
  }

  /**
   * Locks pager swiping and tabs for as long as the action mode lives; unlockScrolling reverses
   * this when it is destroyed. Adds a single R.id.oo item shown as an action at all times.
   */
  protected boolean setupActionMenu(Menu menu) {
    if (viewPager != null) {
      viewPager.setScrollEnabled(false);
    }
    if (tabStrip != null) {
      tabStrip.setAllTabEnabled(false);
    }
    MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.oo, 0, R.string.i9).setIcon(R.drawable.gu), MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  protected void unlockScrolling() {
    if (viewPager != null) {
      viewPager.setScrollEnabled(true);
    }
    if (tabStrip != null) {
      tabStrip.setAllTabEnabled(true);
    }
  }

  /**
   * Splits the selection into TaskInfos from card models and local video infos from album items,
   * skipping entries whose nested objects are null. Any local video opens DeleteTasksDialog with
   * both lists. Tasks alone open a confirmation dialog, and an empty result shows nothing. It
   * returns true for every item id.
   */
  protected boolean handleMenuItem(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.oo:
        List<LocalVideoAlbumInfo> list = new ArrayList<>();
        final List<TaskInfo> tasks = new ArrayList<>();
        List<Integer> selectedPositions = getMultiSelector().getSelectedPositions();
        int size = selectedPositions.size();
        for (int i = 0; i < size; i++) {
          int position = selectedPositions.get(i);
          TypedItem item = getAdapter().getItem(position);
          if (item != null) {
            if (item.data instanceof DownloadCardModel) {
              DownloadCardModel model = (DownloadCardModel) item.data;
              if (model.getDownloadTask() != null && model.getDownloadTask().getTaskInfo() != null) {
                tasks.add(model.getDownloadTask().getTaskInfo());
              }
            } else if (item.data instanceof AlbumItem) {
              AlbumItem albumItem = (AlbumItem) item.data;
              if (albumItem.getMediaItem() != null && albumItem.getMediaItem().getLocalVideoInfo() != null) {
                list.add(albumItem.getMediaItem().getLocalVideoInfo());
              }
            }
          }
        }

        if (list.size() > 0) {
          new DeleteTasksDialog(getContext(), list, tasks).setCloseOnStop(Config.shouldClosePopupWhenActivityStop(getContext())).showDialog();
        } else if (tasks.size() > 0) {
          new EventSimpleMaterialDesignDialog.Builder(getContext())
              .setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(getContext()))
              .setTitle(R.string.i_)
              .setMessage(getContext().getResources().getQuantityString(R.plurals.i, tasks.size(), tasks.size()))
              .setPositiveButton(R.string.i9, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // The tasks list is a snapshot. onActionItemClicked clears the selection right
                  // after this method returns, yet the dialog still deletes exactly what was
                  // selected. Each task is deleted and then marked DELETED.
                  for (TaskInfo task : tasks) {
                    TaskDeleter.delete(task);
                    TaskStatusUpdater.updateStatus(task.id, TaskInfo.TaskStatus.DELETED);
                  }
                  Toast.makeText(getContext(), R.string.a8t, Toast.LENGTH_SHORT).show();
                }
              })
              .setNegativeButton(R.string.c9, null)
              .show();
        }
        break;
    }

    return true;
  }

  /**
   * Matches buildTitles: index 0 holds the count title, and index 1 holds the select-all toggle.
   */
  private static final int SELECT_ALL_ITEM_INDEX = 1;

  /**
   * The view must be a TextView. Index 1 clears the selection when every selectable item is
   * already selected and selects all otherwise. For other rows, when the first space-separated
   * token equals the selectable count, all is selected; with 5 selectable items a text starting
   * with "5 " does this.
   */
  private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      TextView textView = (TextView) view;
      String content = textView.getText().toString();
      if (position == SELECT_ALL_ITEM_INDEX) {
        if (DownloadListView.this.getAdapter().getSelectableCount() == DownloadListView.this.multiSelector.getSelectedPositions().size()) {
          DownloadListView.this.clearSelection();
        } else {
          DownloadListView.this.selectAllVisible();
        }
      } else {
        String[] outs = content.split(" ");
        if (outs[0].equalsIgnoreCase(Integer.toString(DownloadListView.this.getAdapter().getSelectableCount()))) {
          DownloadListView.this.selectAllVisible();
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  };

  /**
   * Shared by the adapter-facing callback and the SelectionActionMode helper. It is declared
   * before actionModeCallback, and initializers run in textual order, so it is non-null when
   * passed below.
   */
  public MultiSelector multiSelector = new MultiSelector();

  private final ActionModeCallback actionModeCallback = new ActionModeCallback(multiSelector) {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      return setupActionMenu(menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return isSelectable();
    }

    // Clears actionModeView before clearSelection, so the updateActionMode that follows finds no
    // menu and only the selection is reset.
    @Override
    public void onDestroyActionMode(ActionMode mode) {
      unlockScrolling();
      actionModeView = null;
      multiSelector.setSelectable(false);
      clearSelection();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
      // The menu item is handled before finishing, because finishing destroys the mode and clears
      // the selection that handleMenuItem reads.
      boolean result = handleMenuItem(menuItem);
      finishActionMode();
      return result;
    }
  };

  /**
   * Hook used as onPrepareActionMode's result. It returns true here.
   */
  protected boolean isSelectable() {
    return true;
  }

  /**
   * Iterates every adapter position, on screen or not, selecting only those the adapter reports as
   * selectable.
   */
  protected void selectAllVisible() {
    for (int i = 0; i < getAdapter().getItemCount(); ++i) {
      if (getAdapter().isSelectableAt(i)) {
        long id = getAdapter().getItemId(i);
        multiSelector.setSelected(i, id, true);
      }
    }
    updateActionMode();
  }

  protected void clearSelection() {
    multiSelector.clearSelections();
    updateActionMode();
  }

  public void finishActionMode() {
    if (actionModeView != null) {
      actionModeView.finish();
    }
  }

  /**
   * The action mode view is created once and reused while it lives. The titles and menu are
   * refreshed on every call.
   */
  public void startActionMode(Context context) {
    if (actionModeView == null) {
      actionModeView = CheckSetActionModeView.newInstance(context, actionModeCallback);
      actionModeView.setSelectListener(itemSelectedListener);
    }
    updateActionMode();
  }

  /**
   * An active helper takes precedence, and the built-in view and menu are left untouched.
   */
  public void updateActionMode() {
    if (isHelperActive()) {
      selectionHelper.updateMenuState();
      return;
    }
    if (actionModeView != null) {
      List<String> list = buildTitles(getContext());
      actionModeView.updateContent(list);
    }
    updateMenuState();
  }

  private List<String> buildTitles(Context context) {
    List<String> list = new ArrayList<>();
    int count = multiSelector.getSelectedPositions().size();
    list.add(context.getString(R.string.zt, count));
    // The second title flips once every selectable item is selected: 4 of 4 gives R.string.ap, and
    // 2 of 4 gives R.string.an.
    if (shouldShowSelectAll()) {
      if (getAdapter().getSelectableCount() == count) {
        list.add(context.getString(R.string.ap));
      } else {
        list.add(context.getString(R.string.an));
      }
    }
    return list;
  }

  /**
   * ensureHelper also binds these views, so setPagerAndStrip can be called either before or after
   * the helper exists.
   */
  public void setPagerAndStrip(CommonViewPager viewPager, PagerSlidingTabStrip tabStrip) {
    this.viewPager = viewPager;
    this.tabStrip = tabStrip;
    if (selectionHelper != null) {
      selectionHelper.bindTabViews(viewPager, tabStrip);
    }
  }

  protected boolean shouldShowSelectAll() {
    return true;
  }

  public MultiSelector getMultiSelector() {
    return multiSelector;
  }

  protected Menu getMenu() {
    return actionModeView != null ? actionModeView.getMenu() : null;
  }

  public void startMultiSelect() {
    getMultiSelector().setSelectable(true);
    startActionMode(getContext());
  }

  public SelectionActionMode selectionHelper;

  /**
   * With nothing selectable it shows a toast and starts no mode. Otherwise it creates the helper
   * on first use, starts its mode, sets the share title and refreshes the adapter.
   */
  public void startSelectionWith(String title) {
    if (getAdapter().getSelectableCount() <= 0) {
      Toast.makeText(PhoenixApplication.getAppContext(), R.string.a5b, Toast.LENGTH_SHORT).show();
      return;
    }
    ensureHelper();
    selectionHelper.startActionMode(getContext());
    selectionHelper.setShareTitle(title);
    getAdapter().refreshItems();
  }

  /**
   * The helper shares this view's adapter and MultiSelector, so both selection paths operate on
   * the same selected positions.
   */
  private void ensureHelper() {
    if (selectionHelper == null) {
      selectionHelper = new SelectionActionMode(SystemUtil.getActivityFromContext(getContext()), getAdapter(), multiSelector);
      selectionHelper.bindTabViews(viewPager, tabStrip);
    }
  }

  public boolean isHelperActive() {
    return selectionHelper != null && selectionHelper.isActionMode();
  }
}
