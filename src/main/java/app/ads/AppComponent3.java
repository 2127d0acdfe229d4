/*
 * Wires the app's object graph in three nested levels: this app-wide component built from network,
 * app and account modules, a subcomponent built from a data and a playback module, and a screen
 * component built from a screen module. Each level fills its provider and members-injector fields
 * once, in initialize, in dependency order. After that, its getters and inject methods only read
 * those fields. Providers wrapped in DoubleCheck hand out one instance per component object. The
 * nested classes are inner classes, so they read the outer components' fields directly and share
 * their singletons. A component comes only from its builder, and build checks that the required
 * modules are set before initialize runs.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.alvatix.account.SampleLoginActivity;
import com.alvatix.base.BaseActivity;
import com.alvatix.mixed_list.view.card.CommentViewHolder;
import com.alvatix.playlist.SqlListView;
import com.alvatix.playlist.music.MusicPlaylistView;
import com.alvatix.premium.activity.ChooseInsFormatActivity;
import com.alvatix.premium.activity.CleanDownLoadActivity;
import com.alvatix.premium.activity.CleanSettingActivity;
import com.alvatix.premium.activity.VideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.premium.search.HotQueriesActivity;
import com.alvatix.premium.service.PlayerService;
import com.alvatix.premium.sites.BookmarkActivity;
import com.alvatix.taskManager.TaskMessageCenter;

import common.CookieStore;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * App-wide component. Its provider fields are also read by the nested SubComponentImpl and
 * ScreenComponentImpl, so the objects they supply are shared by every subcomponent and screen
 * component built from this instance.
 */
public final class AppComponent3 implements AppComponent {
  private Provider<EventLogger> eventTrackerProvider;

  private Provider<Logger> loggerProvider;

  /**
   * Supplies the app-level OkHttpClient. The login, content, share-link, sync, startup,
   * data-source, report, suggestion, application, playlist and extractor wiring all take this
   * provider.
   */
  private Provider<OkHttpClient> themeManagerProvider;

  private Provider<LoginConfig> loginConfigProvider;

  private Provider<LoginTracker> loginTrackerProvider;

  private Provider<AccountManager> accountManagerProvider;

  private Provider<TaskMessageCenter> taskMessageCenterProvider;

  private Provider<PlayerManager> videoPreloaderProvider;

  private Provider<ContentApi> contentApiProvider;

  private Provider<ShareLinkApi> shareLinkApiProvider;

  private Provider<SyncApi> syncApiProvider;

  private Provider<BitmapCache> bitmapCacheProvider;

  /**
   * Created eagerly with the component rather than through a provider, so getCookieStore returns
   * this same object for the component's whole life.
   */
  private final CookieStore cookieStore = new CookieStore();

  private Provider<StartupConfig> startupConfigProvider;

  /**
   * Members injectors fill the injectable fields of an object that was constructed elsewhere; each
   * inject method below forwards to one of them.
   */
  private MembersInjector<StartupTask> startupTaskInjector;

  private Provider<AppConfig> playerSettingsProvider;

  private Provider<Cache> cacheProvider;

  private Provider<DataSourceCreator> dataSourceCreatorProvider;

  private Provider<ReportApi> reportApiProvider;

  private Provider<VideoExtractReporter> videoExtractReporterProvider;

  private Provider<VideoExtractReportApi> videoExtractReportApiProvider;

  private Provider<DistributedVideoExtractor> distributedVideoExtractorProvider;

  private MembersInjector<VideoPreloader> videoPreloaderInjector;

  private MembersInjector<NetworkStateTracker> networkStateTrackerInjector;

  private MembersInjector<VideoPlaybackManager> videoPlaybackManagerInjector;

  private Provider<NetworkStatus> networkStatusProvider;

  private MembersInjector<NetworkTipView> networkTipViewInjector;

  private MembersInjector<NetworkStateView> networkStateViewInjector;

  private MembersInjector<Analytics> analyticsInjector;

  private Provider<LoadingController> imageLoaderProvider;

  private MembersInjector<SuggestionLoader> suggestionLoaderInjector;

  private MembersInjector<DownloadAndSharePopupFragment> downloadPopupInjector;

  private MembersInjector<ExtractResultHandler> extractResultHandlerInjector;

  private Provider<MediaRepository> mediaRepositoryProvider;

  private MembersInjector<PhoenixApplication> applicationInjector;

  private MembersInjector<PlayerController> playerControllerInjector;

  private MembersInjector<SqlListView> sqlListViewInjector;

  private MembersInjector<MusicPlaylistView> musicPlaylistViewInjector;

  private MembersInjector<PlayerService> playerServiceInjector;

  private MembersInjector<ExtractorClient> extractorClientInjector;

  private MembersInjector<CleanDownLoadActivity> cleanDownloadActivityInjector;

  private MembersInjector<CleanSettingActivity> cleanSettingActivityInjector;

  private Provider<ReportGate> clientSettingsProvider;

  private Provider<CardActionListener> cardActionListenerProvider;

  /**
   * Private, so a component can only come from AppComponentBuilder.build, which has already
   * rejected missing modules. The assert is checked only when Java assertions are enabled.
   */
  private AppComponent3(AppComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Starting point for callers; each builder collects the three modules and produces one
   * independent component.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Order matters here: a factory receives the provider field's current value, so a provider must
   * be assigned before any line that passes it, or the factory would capture null. For example,
   * clientSettingsProvider comes first because the OkHttpClient provider takes it, and that client
   * must exist before the login, content, report and data-source factories. The suppression covers
   * the raw Provider cast used for the extract report API.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {

    // DoubleCheck memoizes: the first get builds the object, and every later get on this component
    // returns that same instance, with the first build guarded against concurrent callers.
    this.clientSettingsProvider =
        DoubleCheck.provider(ClientSettingsFactory.create(builder.networkModule));
    this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create(builder.networkModule));
    this.eventTrackerProvider = DoubleCheck.provider(EventTrackerFactory.create(builder.appModule));
    this.loggerProvider = DoubleCheck.provider(LoggerFactory.create(builder.appModule));

    // This is the app-level OkHttpClient, built from networkModule. SubComponentImpl declares its
    // own themeManagerProvider from dataModule, and inside the nested classes that one shadows
    // this field.
    this.themeManagerProvider =
        DoubleCheck.provider(ThemeManagerFactory.create(builder.networkModule, clientSettingsProvider));

    // The login config and login tracker both take the app OkHttpClient, and both must be assigned
    // before the account manager, which takes their two providers.
    this.loginConfigProvider = DoubleCheck.provider(LoginConfigFactory.create(builder.accountModule, themeManagerProvider));

    this.loginTrackerProvider = DoubleCheck.provider(LoginTrackerFactory.create(builder.accountModule, themeManagerProvider));

    this.accountManagerProvider =
        DoubleCheck.provider(AccountManagerFactory.create(builder.accountModule, loginConfigProvider, loginTrackerProvider));

    // The task message center and the PlayerManager provider below need only the app module.
    this.taskMessageCenterProvider = DoubleCheck.provider(TaskMessageCenterFactory.create(builder.appModule));

    this.videoPreloaderProvider = DoubleCheck.provider(VideoPreloaderFactory.create(builder.appModule));

    this.contentApiProvider =
        DoubleCheck.provider(ContentApiFactory.create(builder.appModule, themeManagerProvider));

    this.shareLinkApiProvider =
        DoubleCheck.provider(ShareLinkApiFactory.create(builder.appModule, themeManagerProvider));

    this.syncApiProvider =
        DoubleCheck.provider(SyncApiFactory.create(builder.appModule, themeManagerProvider));

    this.bitmapCacheProvider = DoubleCheck.provider(BitmapCacheFactory.create(builder.appModule));

    this.startupConfigProvider = DoubleCheck.provider(StartupConfigFactory.create(builder.appModule));

    // Startup tasks receive the startup config and the app HTTP client through this injector.
    this.startupTaskInjector = StartupTaskMembersInjector.create(startupConfigProvider, themeManagerProvider);

    this.playerSettingsProvider = DoubleCheck.provider(PlayerSettingsFactory.create(builder.appModule));

    // Player controllers take the provider named videoPreloaderProvider, which supplies a
    // PlayerManager, and the AppConfig provider named playerSettingsProvider.
    this.playerControllerInjector = PlayerMembersInjector.create(videoPreloaderProvider, playerSettingsProvider);

    this.cacheProvider = DoubleCheck.provider(VideoCacheFactory.create(builder.appModule));

    // The data source creator combines the HTTP client, the video cache and the player settings,
    // so all three providers are assigned above it.
    this.dataSourceCreatorProvider =
        DoubleCheck.provider(
            DataSourceCreatorFactory.create(
                builder.appModule, themeManagerProvider, cacheProvider, playerSettingsProvider));

    this.reportApiProvider =
        DoubleCheck.provider(ReportApiFactory.create(builder.appModule, themeManagerProvider));

    // This provider is not wrapped in DoubleCheck, so each of its gets builds a new reporter. The
    // extractor below receives the wrapped provider instead, so it sees a single reporter.
    this.videoExtractReporterProvider = VideoExtractReporterFactory.create(reportApiProvider);

    // The raw cast lets the VideoExtractReporter provider be stored as a VideoExtractReportApi
    // provider. Its unchecked warning is what the method-level suppression covers.
    this.videoExtractReportApiProvider = DoubleCheck.provider((Provider) videoExtractReporterProvider);

    // A single memoized extractor serves video preloading, playback management,
    // getDistributedVideoExtractor and the popup's Extractor provider.
    this.distributedVideoExtractorProvider = DoubleCheck.provider(DistributedVideoExtractorFactory.create(builder.appModule, videoExtractReportApiProvider));

    // Preloaders get settings, data source creator, cache and extractor; the playback manager
    // injector below takes the same four plus the event tracker.
    this.videoPreloaderInjector =
        VideoPreloaderMembersInjector.create(playerSettingsProvider, dataSourceCreatorProvider, cacheProvider, distributedVideoExtractorProvider);

    this.networkStateTrackerInjector = NetworkStateTrackerMembersInjector.create(eventTrackerProvider);

    this.videoPlaybackManagerInjector =
        VideoPlaybackManagerMembersInjector.create(dataSourceCreatorProvider, cacheProvider, playerSettingsProvider, eventTrackerProvider, distributedVideoExtractorProvider);

    this.extractResultHandlerInjector = ExtractResultHandlerMembersInjector.create(eventTrackerProvider, loggerProvider);

    // Network status is memoized once here and later reused by the network views and by the screen
    // component's tab list fragments.
    this.networkStatusProvider = DoubleCheck.provider(NetworkStatusFactory.create(builder.appModule));

    this.networkTipViewInjector = NetworkTipViewMembersInjector.create(networkStatusProvider, eventTrackerProvider);

    this.networkStateViewInjector = NetworkStateViewMembersInjector.create(networkStatusProvider);

    // Analytics objects get only the account manager.
    this.analyticsInjector = AnalyticsMembersInjector.create(accountManagerProvider);

    this.suggestionLoaderInjector = SuggestionLoaderMembersInjector.create(themeManagerProvider);

    // The popup chooses formats with the app's extractor, the one distributedVideoExtractorProvider
    // holds.
    this.downloadPopupInjector =
        DownloadAndSharePopupFragmentInjector.create(
            new Provider<Extractor>() {
              // This anonymous provider is not memoized. Each get asks the shared distributed
              // extractor for its Extractor at that moment, so a popup receives whatever that
              // object returns at injection time.
              @Override
              public Extractor get() {
                return distributedVideoExtractorProvider.get().getExtractor();
              }
            });

    // One media repository is shared by the application, both playlist views, the player service,
    // both clean activities and the subcomponent's media dependencies.
    this.mediaRepositoryProvider = DoubleCheck.provider(MediaRepositoryFactory.create(builder.appModule));

    // The application object gets the account manager, the app HTTP client and the media
    // repository.
    this.applicationInjector =
        PhoenixApplicationMembersInjector.create(accountManagerProvider, themeManagerProvider, mediaRepositoryProvider);

    this.sqlListViewInjector = SqlListViewMembersInjector.create(mediaRepositoryProvider);

    this.musicPlaylistViewInjector = MusicPlaylistViewMembersInjector.create(mediaRepositoryProvider, themeManagerProvider);

    this.playerServiceInjector = PlayerServiceMembersInjector.create(mediaRepositoryProvider);

    this.extractorClientInjector = ExtractorClientMembersInjector.create(themeManagerProvider);

    this.cleanDownloadActivityInjector = CleanDownLoadActivityMembersInjector.create(mediaRepositoryProvider);

    this.cleanSettingActivityInjector = CleanSettingActivityMembersInjector.create(mediaRepositoryProvider);

    // Only ScreenComponentImpl's card injectors read this provider, and a screen component can
    // only be built after this initialize has finished, so its position at the end is enough.
    this.cardActionListenerProvider = DoubleCheck.provider(CardActionListenerFactory.create(builder.appModule));
  }

  /**
   * Each getter calls get on a memoized provider, so repeated calls return the same instance; the
   * first call may also build that object's dependencies.
   */
  @Override
  public EventLogger getEventTracker() {
    return eventTrackerProvider.get();
  }

  @Override
  public Logger getLogger() {
    return loggerProvider.get();
  }

  @Override
  public AccountManager getAccountManager() {
    return accountManagerProvider.get();
  }

  @Override
  public TaskMessageCenter getTaskMessageCenter() {
    return taskMessageCenterProvider.get();
  }

  @Override
  public ContentApi getContentApi() {
    return contentApiProvider.get();
  }

  @Override
  public ShareLinkApi getShareLinkApi() {
    return shareLinkApiProvider.get();
  }

  @Override
  public SyncApi getSyncApi() {
    return syncApiProvider.get();
  }

  @Override
  public BitmapCache getBitmapCache() {
    return bitmapCacheProvider.get();
  }

  /**
   * Returns the eagerly created field directly; no provider is involved.
   */
  @Override
  public CookieStore getCookieStore() {
    return cookieStore;
  }

  /**
   * Each inject method forwards to its members injector. Calling it twice on one object sets the
   * same fields again from the same providers.
   */
  @Override
  public void inject(StartupTask startupTask) {
    startupTaskInjector.injectMembers(startupTask);
  }

  @Override
  public void inject(PlayerController player) {
    playerControllerInjector.injectMembers(player);
  }

  @Override
  public void inject(VideoPreloader preloader) {
    videoPreloaderInjector.injectMembers(preloader);
  }

  @Override
  public void inject(NetworkStateTracker tracker) {
    networkStateTrackerInjector.injectMembers(tracker);
  }

  @Override
  public void inject(VideoPlaybackManager manager) {
    videoPlaybackManagerInjector.injectMembers(manager);
  }

  /**
   * Returns the same extractor that preloaders, playback managers and the popup provider use.
   */
  @Override
  public DistributedVideoExtractor getDistributedVideoExtractor() {
    return distributedVideoExtractorProvider.get();
  }

  @Override
  public void inject(ExtractResultHandler handler) {
    extractResultHandlerInjector.injectMembers(handler);
  }

  @Override
  public void inject(NetworkTipView view) {
    networkTipViewInjector.injectMembers(view);
  }

  @Override
  public void inject(NetworkStateView view) {
    networkStateViewInjector.injectMembers(view);
  }

  @Override
  public void inject(Analytics analytics) {
    analyticsInjector.injectMembers(analytics);
  }

  @Override
  public void inject(SuggestionLoader loader) {
    suggestionLoaderInjector.injectMembers(loader);
  }

  @Override
  public void inject(DownloadAndSharePopupFragment fragment) {
    downloadPopupInjector.injectMembers(fragment);
  }

  /**
   * The no-op injector leaves the activity untouched; the BaseFragment overload below behaves the
   * same way.
   */
  @Override
  public void inject(BaseActivity activity) {
    MembersInjectors.noOp().injectMembers(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    MembersInjectors.noOp().injectMembers(fragment);
  }

  @Override
  public MediaRepository getMediaRepository() {
    return mediaRepositoryProvider.get();
  }

  @Override
  public void inject(PhoenixApplication application) {
    applicationInjector.injectMembers(application);
  }

  @Override
  public void inject(SqlListView view) {
    sqlListViewInjector.injectMembers(view);
  }

  @Override
  public void inject(MusicPlaylistView view) {
    musicPlaylistViewInjector.injectMembers(view);
  }

  @Override
  public void inject(PlayerService service) {
    playerServiceInjector.injectMembers(service);
  }

  @Override
  public void inject(ExtractorClient client) {
    extractorClientInjector.injectMembers(client);
  }

  @Override
  public void inject(CleanDownLoadActivity activity) {
    cleanDownloadActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(CleanSettingActivity activity) {
    cleanSettingActivityInjector.injectMembers(activity);
  }

  /**
   * No members injector exists for this type; its loginManager field is assigned directly from the
   * shared account manager.
   */
  @Override
  public void inject(SampleLoginActivity activity) {
    activity.loginManager = accountManagerProvider.get();
  }

  /**
   * Events go to the Analytics singleton.
   */
  @Override
  public app.ads.EventReporter getEventManager() {
    // Unlike the other getters, this result does not come from a component provider, so it does
    // not depend on this component's modules.
    return Analytics.getInstance();
  }

  /**
   * Each call returns a fresh builder bound to this component. Every subcomponent it builds gets
   * its own memoized providers while sharing this component's.
   */
  @Override
  public SubComponent.Builder subComponentBuilder() {
    return new SubComponentBuilder();
  }

  /**
   * Static, so it can be created before any component exists. Each build call constructs a new
   * AppComponent3 whose singletons are separate from those of components built earlier.
   */
  public static final class AppComponentBuilder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private AccountModule accountModule;

    private AppComponentBuilder() {}

    /**
     * Checks the modules in network, app, account order and throws for the first one missing; with
     * only the app module set, for example, the message names NetworkModule.
     */
    public AppComponent build() {
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (accountModule == null) {
        throw new IllegalStateException(AccountModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponent3(this);
    }

    /**
     * checkNotNull makes a null module fail here, so null never reaches build's check. Each setter
     * returns the builder for chaining, and calling it again replaces the earlier module.
     */
    public AppComponentBuilder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public AppComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder setAccountModule(AccountModule accountModule) {
      this.accountModule = Preconditions.checkNotNull(accountModule);
      return this;
    }
  }

  /**
   * A non-static inner class, so each subcomponent it builds is tied to the enclosing
   * AppComponent3 and reads that component's providers.
   */
  final class SubComponentBuilder implements SubComponent.Builder {
    private DataModule dataModule;

    private PlaybackModule playbackModule;

    private SubComponentBuilder() {}

    @Override
    public SubComponentBuilder setDataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    @Override
    public SubComponentBuilder setPlaybackModule(PlaybackModule playbackModule) {
      this.playbackModule = Preconditions.checkNotNull(playbackModule);
      return this;
    }

    /**
     * The data module is required, but a missing playback module is replaced by a new default
     * PlaybackModule instead of failing.
     */
    @Override
    public SubComponent build() {
      if (dataModule == null) {
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      if (playbackModule == null) {
        this.playbackModule = new PlaybackModule();
      }
      return new SubComponentImpl(this);
    }
  }

  /**
   * Holds providers memoized per SubComponentImpl instance. Names it does not declare, such as
   * accountManagerProvider or mediaRepositoryProvider, resolve to the outer component's shared
   * fields.
   */
  final class SubComponentImpl implements SubComponent {
    private Provider<CommentApi> commentRepositoryProvider;

    private Provider<HeaderProvider> headerProviderProvider;

    private Provider<OkHttpClient> themeManagerProvider;

    private Provider<CommentModule> commentClientProvider;

    private Provider<CommentModel> commentModelProvider;

    /**
     * Both commentModelProvider and this field supply CommentModel; consumers receive this one,
     * the memoized wrapper.
     */
    private Provider<CommentModel> commentDataSourceProvider;

    private Provider<ListPageApi> feedRepositoryProvider;

    private Provider<CardApi> cardApiProvider;

    private Provider<DependencyD> contentRouterProvider;

    private Provider<CommentApi> commentApiProvider;

    private MembersInjector<FeedPreloader> feedPreloaderInjector;

    private MembersInjector<CommentInputView> commentInputViewInjector;

    private Provider<CardRepository> feedCacheProvider;

    private MembersInjector<MediaDependencies> mediaDependenciesInjector;

    private Provider<PlayHistoryController> playHistoryControllerProvider;

    private Provider<NextVideoLoader> nextVideoLoaderProvider;

    private Provider<CardRepository> cardRepositoryProvider;

    private Provider<AdapterFactory.TabViewFactory> tabViewFactoryProvider;

    private Provider<SubscriptionApi> subscriptionApiProvider;

    private Provider<ApiClient> listConfigProvider;

    private MembersInjector<VideoWebViewFragment> videoWebViewFragmentInjector;

    private MembersInjector<NextVideoViewModel> nextVideoViewModelInjector;

    private MembersInjector<PlayerPlaylistView> playerPlaylistViewInjector;

    private MembersInjector<RelatedVideoView> relatedVideoViewInjector;

    private SubComponentImpl(SubComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SubComponentBuilder builder) {

      // Assigned first because this subcomponent's OkHttpClient provider takes it.
      this.headerProviderProvider = DoubleCheck.provider(HeaderProviderFactory.create(builder.dataModule));

      // Built from the data module with the outer account manager and client settings plus the
      // local header provider. The subscription, comment, feed, content router and card factories
      // here all receive this client.
      this.themeManagerProvider =
          DoubleCheck.provider(
              DataModuleThemeManagerFactory.create(
                  builder.dataModule, accountManagerProvider, clientSettingsProvider, headerProviderProvider));

      this.subscriptionApiProvider =
          DoubleCheck.provider(SubscriptionApiFactory.create(builder.dataModule, themeManagerProvider));

      this.feedCacheProvider = DoubleCheck.provider(FeedCacheFactory.create(builder.dataModule));

      this.commentClientProvider =
          DoubleCheck.provider(CommentClientFactory.create(builder.dataModule, themeManagerProvider));

      // Unscoped, so each get builds a new model from the shared comment client. Wrapping it just
      // below lets the feed repository, the comment input view and the next-video view model share
      // one model.
      this.commentModelProvider = CommentModelFactory.create(commentClientProvider);

      this.commentDataSourceProvider = DoubleCheck.provider(commentModelProvider);

      // The feed repository needs the subscription API, the feed cache, the outer account manager
      // and the shared comment model, so all four are assigned above it. The next-video loader and
      // the feed, playlist and related-video injectors reuse this instance.
      this.feedRepositoryProvider =
          DoubleCheck.provider(
              FeedRepositoryFactory.create(
                  builder.dataModule,
                  themeManagerProvider,
                  subscriptionApiProvider,
                  feedCacheProvider,
                  accountManagerProvider,
                  commentDataSourceProvider));

      // The content router uses this subcomponent's client; the web view fragment, the tab view
      // factory and the screen component's list injectors read it.
      this.contentRouterProvider =
          DoubleCheck.provider(ContentRouterFactory.create(builder.dataModule, themeManagerProvider));

      this.mediaDependenciesInjector = MediaDependenciesMembersInjector.create(mediaRepositoryProvider, themeManagerProvider);

      this.feedPreloaderInjector = FeedPreloaderMembersInjector.create(feedRepositoryProvider);

      this.commentInputViewInjector = CommentInputViewMembersInjector.create(commentDataSourceProvider);

      // builder.playbackModule is never null here, because build substitutes a default module.
      this.playHistoryControllerProvider = DoubleCheck.provider(PlayHistoryControllerFactory.create(builder.playbackModule));

      this.nextVideoLoaderProvider =
          DoubleCheck.provider(NextVideoLoaderFactory.create(builder.playbackModule, feedRepositoryProvider));

      this.videoWebViewFragmentInjector =
          VideoWebViewFragmentMembersInjector.create(accountManagerProvider, contentRouterProvider);

      this.nextVideoViewModelInjector = NextVideoViewModelMembersInjector.create(commentDataSourceProvider);

      this.playerPlaylistViewInjector = PlayerPlaylistViewMembersInjector.create(feedRepositoryProvider);

      this.relatedVideoViewInjector = RelatedVideoViewMembersInjector.create(feedRepositoryProvider);

      // From here to the end, the providers are read only by ScreenComponentImpl, which is built
      // after this subcomponent's initialize has completed.
      this.listConfigProvider = DoubleCheck.provider(ListConfigFactory.create(builder.dataModule));

      this.commentApiProvider =
          DoubleCheck.provider(CommentApiFactory.create(builder.dataModule, themeManagerProvider));

      // The comment repository takes the comment API, so that provider must already be assigned.
      this.commentRepositoryProvider =
          DoubleCheck.provider(CommentRepositoryFactory.create(builder.dataModule, themeManagerProvider, commentApiProvider));

      this.cardApiProvider =
          DoubleCheck.provider(CardApiFactory.create(builder.dataModule, themeManagerProvider));

      // Likewise, the card repository takes the card API assigned just above.
      this.cardRepositoryProvider =
          DoubleCheck.provider(CardRepositoryFactory.create(builder.dataModule, cardApiProvider));

      // The tab view factory takes the content router, which is already set earlier in this
      // method.
      this.tabViewFactoryProvider =
          DoubleCheck.provider(TabViewFactoryFactory.create(builder.dataModule, contentRouterProvider));
    }

    @Override
    public HeaderProvider getHeaderProvider() {
      return headerProviderProvider.get();
    }

    /**
     * Qualified with AppComponent3.this, so it returns the same account manager instance as the
     * outer component's getter.
     */
    @Override
    public AccountManager getAccountManager() {
      return AppComponent3.this.accountManagerProvider.get();
    }

    @Override
    public void inject(CommentInputView view) {
      commentInputViewInjector.injectMembers(view);
    }

    @Override
    public PlayHistoryController getPlayHistoryController() {
      return playHistoryControllerProvider.get();
    }

    @Override
    public SubscriptionApi getSubscriptionApi() {
      return subscriptionApiProvider.get();
    }

    @Override
    public void inject(VideoWebViewFragment fragment) {
      videoWebViewFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(NextVideoViewModel viewModel) {
      nextVideoViewModelInjector.injectMembers(viewModel);
    }

    /**
     * Each call starts a new screen builder tied to this subcomponent. Each resulting screen
     * component gets its own page context while sharing this subcomponent's and the app's
     * providers.
     */
    @Override
    public ScreenComponent.Builder screenBuilder() {
      return new ScreenComponentBuilder();
    }

    final class ScreenComponentBuilder implements ScreenComponent.Builder {
      private ScreenModule screenModule;

      private ScreenComponentBuilder() {}

      @Override
      public ScreenComponentBuilder setScreenModule(ScreenModule screenModule) {
        this.screenModule = Preconditions.checkNotNull(screenModule);
        return this;
      }

      /**
       * A screen module is required and, unlike playback, has no default, so a missing one throws
       * IllegalStateException.
       */
      @Override
      public ScreenComponent build() {
        if (screenModule == null) {
          throw new IllegalStateException(ScreenModule.class.getCanonicalName() + " must be set");
        }
        return new ScreenComponentImpl(this);
      }
    }

    /**
     * Innermost component. Its initialize reads providers from SubComponentImpl and AppComponent3
     * through inner-class access, and adds only a page context provider of its own.
     */
    final class ScreenComponentImpl implements ScreenComponent {
      private Provider<ListSettings> pageContextProvider;

      private MembersInjector<HotQueriesActivity> hotQueriesActivityInjector;

      private MembersInjector<PlayHistoryFragment> playHistoryFragmentInjector;

      private MembersInjector<CommentDetailFragment> commentDetailFragmentInjector;

      private MembersInjector<CommentListFragment> commentListFragmentInjector;

      private MembersInjector<ChannelFragment> channelFragmentInjector;

      private MembersInjector<ChannelListFragment> channelListFragmentInjector;

      private MembersInjector<CommentViewHolder> commentViewHolderInjector;

      private MembersInjector<VideoCardViewHolder> videoCardViewHolderInjector;

      private MembersInjector<InjectableAction> injectableActionInjector;

      private MembersInjector<BaseCard> baseCardInjector;

      private MembersInjector<CardViewFactory> cardViewFactoryInjector;

      private MembersInjector<TabListFragment> tabListFragmentInjector;

      private MembersInjector<MixedListFragment> mixedListFragmentInjector;

      private MembersInjector<UrlListFragment> urlListFragmentInjector;

      private MembersInjector<DislikeCard> dislikeCardInjector;

      private MembersInjector<PlaylistCardViewHolder> playlistCardViewHolderInjector;

      private MembersInjector<SubscribeCardViewHolder> subscribeCardViewHolderInjector;

      private ScreenComponentImpl(ScreenComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final ScreenComponentBuilder builder) {

        // Needs only the content router, so it does not depend on the page context assigned next.
        this.hotQueriesActivityInjector = HotQueriesActivityMembersInjector.create(contentRouterProvider);

        // Memoized per screen component, so every list fragment injected through one screen
        // component shares a single ListSettings.
        this.pageContextProvider = DoubleCheck.provider(PageContextFactory.create(builder.screenModule));

        // The content router object also serves the lists as their resource service and card
        // registry, so its provider is handed on raw to those injectors.
        this.playHistoryFragmentInjector =
            PlayHistoryFragmentMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                (Provider) contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider,
                playHistoryControllerProvider);

        // The comment detail and comment list injectors take the same eight providers as the play
        // history injector, except that the last is the comment repository instead of the play
        // history controller.
        this.commentDetailFragmentInjector =
            CommentDetailMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                (Provider) contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider,
                commentRepositoryProvider);

        this.commentListFragmentInjector =
            CommentListFragmentMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                (Provider) contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider,
                commentRepositoryProvider);

        // Both channel injectors take the subcomponent's OkHttpClient and the list config, passed
        // in opposite orders.
        this.channelFragmentInjector = ChannelFragmentMembersInjector.create(listConfigProvider, themeManagerProvider);

        this.channelListFragmentInjector = ChannelListFragmentMembersInjector.create(themeManagerProvider, listConfigProvider);

        // The card holders share four leading providers: the subcomponent's client, the app event
        // tracker, the card repository and the app card action listener. Comment holders add the
        // account manager and the comment repository.
        this.commentViewHolderInjector =
            CommentViewHolderMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider, accountManagerProvider, commentRepositoryProvider);

        this.videoCardViewHolderInjector =
            VideoCardViewHolderMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider, accountManagerProvider);

        // Injectable actions receive only the account manager.
        this.injectableActionInjector = InjectableMembersInjector.create(accountManagerProvider);

        this.baseCardInjector =
            BaseCardMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider);

        // The card view factory gets the content router through the same raw cast used by the list
        // injectors.
        this.cardViewFactoryInjector = CardViewFactoryInjector.create((Provider) contentRouterProvider);

        // Tab lists mix levels: the tab view factory, feed repository and feed cache from the
        // subcomponent, and the event tracker and network status from the app component.
        this.tabListFragmentInjector =
            TabListFragmentMembersInjector.create(
                tabViewFactoryProvider, feedRepositoryProvider, feedCacheProvider, eventTrackerProvider, networkStatusProvider);

        // Mixed lists get only the list config and the image loader.
        this.mixedListFragmentInjector = BaseListFragmentMembersInjector.create(listConfigProvider, imageLoaderProvider);

        // The URL list takes the seven providers common to the comment and play history lists,
        // with no eighth one.
        this.urlListFragmentInjector =
            UrlListFragmentMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                (Provider) contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider);

        // The dislike card adds the list config to the four shared card providers.
        this.dislikeCardInjector =
            DislikeCardMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider, listConfigProvider);

        this.playlistCardViewHolderInjector =
            PlaylistCardViewHolderMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider);

        this.subscribeCardViewHolderInjector =
            SubscribeCardMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider, accountManagerProvider);
      }

      @Override
      public void inject(HotQueriesActivity activity) {
        hotQueriesActivityInjector.injectMembers(activity);
      }

      @Override
      public void inject(VideoWebViewActivity activity) {
        // No fields are injected for this activity; the no-op injector leaves it unchanged, as it
        // does for the other no-op overloads.
        MembersInjectors.noOp().injectMembers(activity);
      }

      @Override
      public void inject(BookmarkActivity activity) {
        MembersInjectors.noOp().injectMembers(activity);
      }

      @Override
      public void inject(SpeeddialFragment fragment) {
        MembersInjectors.noOp().injectMembers(fragment);
      }

      @Override
      public void inject(PlayHistoryFragment fragment) {
        playHistoryFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(CommentDetailFragment fragment) {
        commentDetailFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(CommentListFragment fragment) {
        commentListFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(ChannelListFragment fragment) {
        channelListFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(CommentViewHolder holder) {
        commentViewHolderInjector.injectMembers(holder);
      }

      @Override
      public void inject(VideoCardViewHolder holder) {
        videoCardViewHolderInjector.injectMembers(holder);
      }

      @Override
      public void inject(BaseCard card) {
        baseCardInjector.injectMembers(card);
      }

      @Override
      public void inject(CardViewFactory factory) {
        cardViewFactoryInjector.injectMembers(factory);
      }

      @Override
      public void inject(TabListFragment fragment) {
        tabListFragmentInjector.injectMembers(fragment);
      }

      /**
       * Forwards to the mixed list injector, so only the list config and the image loader are
       * filled.
       */
      @Override
      public void bind(MixedListFragment fragment) {
        mixedListFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(UrlListFragment fragment) {
        urlListFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void injectCard(DislikeCard card) {
        dislikeCardInjector.injectMembers(card);
      }

      @Override
      public void inject(PlaylistCardViewHolder holder) {
        playlistCardViewHolderInjector.injectMembers(holder);
      }

      @Override
      public void inject(SubscribeCardViewHolder holder) {
        subscribeCardViewHolderInjector.injectMembers(holder);
      }

      @Override
      public void inject(ChooseInsFormatActivity activity) {
        MembersInjectors.noOp().injectMembers(activity);
      }
    }
  }
}
