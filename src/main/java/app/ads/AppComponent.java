/*
 * Declares what the app-wide object graph hands out: getters for shared services, and inject
 * methods that fill the @Inject fields of app classes created outside the graph, such as
 * activities, views and services. It also combines the injector interfaces of several screens and
 * offers a builder for a sub-component.
 */
package app.ads;

import com.alvatix.account.SampleLoginActivity;
import com.alvatix.base.BaseActivity;
import com.alvatix.playlist.SqlListView;
import com.alvatix.playlist.music.MusicPlaylistView;
import com.alvatix.premium.activity.CleanDownLoadActivity;
import com.alvatix.premium.activity.CleanSettingActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;
import com.alvatix.premium.service.PlayerService;
import com.alvatix.taskManager.TaskMessageCenter;

import app.EventReporter;
import common.CookieStore;

/**
 * The app-wide component: app-level objects and injection of app-level classes. It is what
 * ComponentLocator.getComponent returns for the application context.
 */
public interface AppComponent extends MediaComponent, EventReporter, PlayerController.Injector,
    DownloadAndSharePopupFragment.Injector, SampleLoginActivity.Injector {
  EventLogger getEventTracker();

  Logger getLogger();

  AccountManager getAccountManager();

  TaskMessageCenter getTaskMessageCenter();

  ContentApi getContentApi();

  ShareLinkApi getShareLinkApi();

  SyncApi getSyncApi();

  BitmapCache getBitmapCache();

  CookieStore getCookieStore();

  DistributedVideoExtractor getDistributedVideoExtractor();

  void inject(StartupTask startupTask);

  void inject(VideoPreloader preloader);

  void inject(NetworkStateTracker tracker);

  void inject(VideoPlaybackManager manager);

  void inject(ExtractResultHandler handler);

  void inject(NetworkTipView view);

  void inject(NetworkStateView view);

  /**
   * Fills Analytics's accountManager; until this runs on the singleton, events report logged_in as
   * false.
   */
  void inject(Analytics analytics);

  void inject(SuggestionLoader loader);

  void inject(BaseActivity activity);

  void inject(BaseFragment fragment);

  void inject(PhoenixApplication application);

  void inject(SqlListView view);

  void inject(MusicPlaylistView view);

  void inject(PlayerService service);

  void inject(ExtractorClient client);

  void inject(CleanDownLoadActivity activity);

  void inject(CleanSettingActivity activity);

  SubComponent.Builder subComponentBuilder();
}
