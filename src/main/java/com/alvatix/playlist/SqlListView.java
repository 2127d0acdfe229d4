/*
 * Supplies the data side of the list by loading one playlist from an injected repository with
 * RxJava and keeping the adapter in sync with app events. Injection runs in the constructor, so
 * the repository is set before inflation calls bindSubscriptions. Binding first clears all
 * subscriptions and fetches once, then listens for the playing media id, for bus events that name
 * this playlist and trigger a new fetch, and for other bus events that only redraw the adapter.
 * Every subscription shares one composite, which is cleared on detach and before each rebind, so
 * refresh does not stack listeners.
 */
package com.alvatix.playlist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AppComponent;
import app.ads.ComponentLocator;
import app.ads.LocalVideoInfoWrapper;
import app.ads.MediaFileUtil;
import app.ads.MediaRepository;
import app.ads.Playlist;
import app.ads.PlaylistMapper;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public abstract class SqlListView extends ListView {
  public SqlListView(Context context) {
    this(context, null);
  }

  public SqlListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SqlListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ((AppComponent) ComponentLocator.getComponent(context.getApplicationContext())).inject(SqlListView.this);
  }

  @Inject
  public MediaRepository dataRepository;

  /**
   * clear() unsubscribes everything but keeps the composite usable, which lets bindSubscriptions
   * run many times.
   */
  private CompositeSubscription subscriptions = new CompositeSubscription();

  @Override protected void bindSubscriptions() {
    clearSubscriptions();

    fetchPlaylist();

    // Each playing-media id becomes the adapter's query on the main thread, and errors on this
    // stream are ignored.
    subscriptions.add(
            PhoenixApplication.getInstance().getPlayingMediaIdSubject()
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<String>() {
              @Override
              public void call(String query) {
                getAdapter().setQuery(query);
              }
            }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // do nothing
          }
        }));
    // Bursts of matching events are debounced to 100 ms, so three events within that window give
    // one fetch, which starts on the scheduler supplied by RxBus.OBSERVE_ON_DB.
    subscriptions.add(
            RxBus.getInstance().filter(9)
            .filter(new Func1<RxBus.Event, Boolean>() {
              @Override public Boolean call(RxBus.Event event) {
                // Only Long payloads count: with playlist 7, a payload of 7L or Long.MAX_VALUE
                // passes, while 3L or an Integer 7 is dropped.
                if (!(event.obj1 instanceof Long)) {
                  return false;
                }

                final long playlistId = (long) event.obj1;
                return playlistId == getPlaylistId() || playlistId == Long.MAX_VALUE;
              }
            })
            .debounce(100, TimeUnit.MILLISECONDS)
            .compose(RxBus.OBSERVE_ON_DB)
            .subscribe(new Action1<RxBus.Event>() {
              @Override public void call(RxBus.Event event) {
                fetchPlaylist();
              }
            }, new Action1<Throwable>() {
              @Override public void call(final Throwable throwable) {
                ProductionEnv.throwExceptForDebugging(throwable);
              }
            }));
    // These events only redraw the current adapter data on the main thread and do not fetch again.
    subscriptions.add(
        RxBus.getInstance().filter(1021, 1040)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            getAdapter().refresh();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(throwable);
          }
        }));
  }

  /**
   * Queries the playlist, maps it to a raw list and then to a video list, may filter by duration,
   * and on the main thread filters by the secret folder and hands the result to the adapter.
   */
  private void fetchPlaylist() {

    subscriptions.add(dataRepository.queryPlaylist(getPlaylistId())
        .doOnSubscribe(new Action0() {
          @Override public void call() {
            Log.d("media", "start to fetch playlist: " + getPlaylistId());
          }
        })
        .doOnCompleted(new Action0() {
          @Override public void call() {
            Log.d("media", "success to fetch playlist: " + getPlaylistId());
          }
        })
        .map(new Func1<Playlist, List<LocalVideoInfoWrapper>>() {
          @Override public List<LocalVideoInfoWrapper> call(Playlist playlist) {
            List<LocalVideoInfoWrapper> videoList = PlaylistMapper.toRawList(playlist);
            return PlaylistMapper.toVideoList(videoList);
          }
        })
        .map(new Func1<List<LocalVideoInfoWrapper>, List<LocalVideoInfoWrapper>>() {
          @Override
          public List<LocalVideoInfoWrapper> call(List<LocalVideoInfoWrapper> videoList) {
            // With the filter on, entries with no media info or a duration of 5 or less are
            // dropped, e.g. 5 is dropped and 6 is kept.
            if (Config.isMediaDurationFilterOn()) {
              List<LocalVideoInfoWrapper> newList = new ArrayList<>();
              for (LocalVideoInfoWrapper localVideoInfoWrapper : videoList) {
                if (localVideoInfoWrapper.getMediaInfo() != null && localVideoInfoWrapper.getMediaInfo().getDuration() > 5L) {
                  newList.add(localVideoInfoWrapper);
                }
              }
              videoList = newList;
            }

            return videoList;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<LocalVideoInfoWrapper>>() {
          @Override public void call(List<LocalVideoInfoWrapper> data) {
            // If the context is not an Activity, setItems is never called and the list keeps its
            // old data.
            if (getContext() instanceof Activity) {
              Activity activity = (Activity) getContext();
              List<LocalVideoInfoWrapper> newData = new ArrayList<>();
              boolean secretFlag = MediaFileUtil.isSecretActivity(activity);
              for (LocalVideoInfoWrapper localVideoInfoWrapper : data) {
                if (localVideoInfoWrapper.getMediaInfo() == null) {
                  continue;
                }
                String path = localVideoInfoWrapper.getMediaInfo().getPath();
                Log.e("list", path);
                // An item is kept only when its location inside or outside the secret folder
                // matches whether the activity is the secret one; entries with no media info were
                // skipped above.
                if (!secretFlag && !MediaFileUtil.isInSecretDir(path)) {
                  //当前不是隐私空间，需要显示的全是非隐私文件
                  newData.add(localVideoInfoWrapper);
                } else if (secretFlag && MediaFileUtil.isInSecretDir(path)) {
                  //当前是隐私空间，需要显示的全是隐私文件
                  newData.add(localVideoInfoWrapper);
                }
              }
              getAdapter().setItems(newData);
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(final Throwable throwable) {
            Log.e("media", "failed to fetch playlist: " + throwable);
            ProductionEnv.throwExceptForDebugging(throwable);
          }
        }));
  }

  @Override protected void clearSubscriptions() {
    subscriptions.clear();
  }

  @Override
  public void refresh() {
    // Rebinding clears every subscription and fetches the playlist again.
    bindSubscriptions();
  }



}
