/*
 * Shows the favorite-audios playlist. Once inflated, it injects a repository and HTTP client from
 * the application component. It then starts a one-off conversion that imports favorites from an
 * older media library file through RealmDataConverterServerImpl. A progress bar is shown while the
 * conversion runs, and the conversion is cancelled when the view is detached. Item actions and
 * multi-select handling follow the same pattern as the all-music list, but offer delete and remove
 * entries.
 */
package com.alvatix.playlist.music;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.mobiu.browser.R;
import com.miterix.view.button.SubActionButton;
import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.playlist.SqlListView;

import java.util.List;

import app.ads.ActionMenuFactory;
import app.ads.AppComponent;
import app.ads.ComponentLocator;
import common.DataConverter;
import app.ads.LocalVideoInfoWrapper;
import app.ads.LogSchedulers;
import app.ads.MediaMenuActions;
import app.ads.MediaRepository;
import okhttp3.OkHttpClient;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class MusicPlaylistView extends SqlListView {
  /**
   * Filled by appComponent.inject in onFinishInflate; null before that.
   */
  @Inject
  public MediaRepository playlistRepository;
  @Inject
  @Named("app")
  public OkHttpClient httpClient;
  /**
   * Kept so onDetachedFromWindow can cancel a running conversion; it is reset to null afterwards,
   * so a later detach skips the unsubscribe.
   */
  private Subscription convertSubscription;

  public MusicPlaylistView(Context context) {
    super(context);
  }

  public MusicPlaylistView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MusicPlaylistView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    AppComponent appComponent = (AppComponent) ComponentLocator
        .getComponent(getContext().getApplicationContext());
    // Injection has to happen before fetchPlaylist, which hands both injected fields to the
    // converter.
    appComponent.inject(this);
    fetchPlaylist();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unsubscribing stops later callbacks from being delivered, including the one that hides the
    // progress bar.
    if (convertSubscription != null) {
      convertSubscription.unsubscribe();
      convertSubscription = null;
    }
  }

  @Override
  public long getPlaylistId() {
    return DefaultPlaylist.FAVORITE_AUDIOS.getId();
  }

  @Override
  public int getPlaylistType() {
    return DefaultPlaylist.FAVORITE_AUDIOS.getType();
  }

  @Override
  public void appendActions(List<SubActionButton.ActionItem> actions, LocalVideoInfoWrapper info) {
    if (info == null) return;
    Context context = getContext();
    // Delete is offered whenever the wrapper exists, even without media info; the remaining
    // entries need the media path and are skipped otherwise.
    ActionMenuFactory.addDeleteItem(context, actions, info);
    if (info.getMediaInfo() == null) return;
    ActionMenuFactory.addSongInfoItemFromMedia(context, actions, info);
    ActionMenuFactory.addTaggedMediaItem(context, actions, info, "music_playlist");
    ActionMenuFactory.addOpenItem(context, actions, info.getMediaInfo().getPath());
    ActionMenuFactory.addPrivateToggleItem(context, actions, info.getMediaInfo().getPath());
  }

  @Override
  public void onSelectionUpdated() {
    Menu menu = getMenu();
    if (menu == null) return;
    int count = getMultiSelector().getSelectedPositions().size();
    // The remove entry is shown for one or more selected rows and hidden when none are selected.
    if (count >= 1) {
      MediaMenuActions.setRemoveVisible(menu, true);
    } else if (count == 0) {
      MediaMenuActions.setRemoveVisible(menu, false);
    }
  }

  @Override
  public boolean lockPagerAndTabs(Menu menu) {
    MediaMenuActions.addRemoveMenu(menu);
    return super.lockPagerAndTabs(menu);
  }

  @Override
  public boolean onActionItemClicked(MenuItem item) {
    return MediaMenuActions.onMenuItemClicked(this, item) || super.onActionItemClicked(item);
  }

  private void fetchPlaylist() {
    DataConverter converter = new RealmDataConverterServerImpl(playlistRepository, httpClient);
    // Returns early when the converter reports no media library, so the progress bar is only shown
    // when there is something to convert.
    if (!converter.isConvertible(getContext())) return;

    final ProgressBar progressBar = (ProgressBar) findViewById(R.id.t9);
    // The conversion is subscribed on LogSchedulers.scheduler and observed on the main thread, so
    // doOnTerminate hides the progress bar on the UI thread after both completion and error.
    // doOnSubscribe runs on the subscribing thread, which here is the inflation thread.
    convertSubscription = converter.convert(getContext()).subscribeOn(LogSchedulers.scheduler)
        .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
          @Override
          public void call() {
            progressBar.setVisibility(VISIBLE);
          }
        }).doOnTerminate(new Action0() {
          @Override
          public void call() {
            progressBar.setVisibility(GONE);
          }
        }).doOnError(new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Log.e("playlist", "Failed to convert realm data: " + throwable);
          }
        }).subscribe(new Action1<Integer>() {
          // The emitted count is not used. The empty error handler is needed because, in RxJava 1,
          // a subscribe without one turns the error that doOnError has already logged into
          // OnErrorNotImplementedException.
          @Override
          public void call(Integer integer) {

          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
          }
        });
  }
}
