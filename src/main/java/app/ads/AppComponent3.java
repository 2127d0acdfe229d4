package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;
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

import dagger.internal.MembersInjectors;

/**
 * Root component for app-wide dependencies. Every field is assigned once, in initialize(), before
 * the constructor returns. SubComponentImpl and ScreenComponentImpl are inner classes that read
 * these fields directly, so they see the fully wired values.
 */
public final class AppComponent3 implements AppComponent {
  private Provider2<EventTracker> eventTrackerProvider;

  private Provider2<Logger> loggerProvider;

  private Provider2<ThemeManager> themeManagerProvider;

  private Provider2<LoginConfig> loginConfigProvider;

  private Provider2<LoginTracker> loginTrackerProvider;

  private Provider2<AccountManager> accountManagerProvider;

  private Provider2<TaskMessageCenter> taskMessageCenterProvider;

  private Provider2<VideoPreloader> videoPreloaderProvider;

  private Provider2<ContentApi> contentApiProvider;

  private Provider2<ShareLinkApi> shareLinkApiProvider;

  private Provider2<SyncApi> syncApiProvider;

  private Provider2<BitmapCache> bitmapCacheProvider;

  private Provider2<StartupConfig> startupConfigProvider;

  private MembersInjector<StartupTask> startupTaskInjector;

  private Provider2<PlayerSettings> playerSettingsProvider;

  private Provider2<Cache> cacheProvider;

  private Provider2<DataSourceCreator> dataSourceCreatorProvider;

  private Provider2<ReportApi> reportApiProvider;

  private Provider2<VideoExtractReporter> videoExtractReporterProvider;

  private Provider2<VideoExtractReportApi> videoExtractReportApiProvider;

  private Provider2<DistributedVideoExtractor> distributedVideoExtractorProvider;

  private MembersInjector<VideoPreloader> videoPreloaderInjector;

  private MembersInjector<NetworkStateTracker> networkStateTrackerInjector;

  private MembersInjector<VideoPlaybackManager> videoPlaybackManagerInjector;

  private Provider2<NetworkStatus> networkStatusProvider;

  private MembersInjector<NetworkTipView> networkTipViewInjector;

  private MembersInjector<NetworkStateView> networkStateViewInjector;

  private MembersInjector<Analytics> analyticsInjector;

  private Provider2<ImageLoader> imageLoaderProvider;

  private MembersInjector<SuggestionLoader> suggestionLoaderInjector;

  private MembersInjector<DownloadAndSharePopupFragment> downloadPopupInjector;

  private MembersInjector<ExtractResultHandler> extractResultHandlerInjector;

  private Provider2<MediaRepository> mediaRepositoryProvider;

  private MembersInjector<PhoenixApplication> applicationInjector;

  private MembersInjector<PlayerController> playerControllerInjector;

  private MembersInjector<SqlListView> sqlListViewInjector;

  private MembersInjector<MusicPlaylistView> musicPlaylistViewInjector;

  private MembersInjector<PlayerService> playerServiceInjector;

  private MembersInjector<ExtractorClient> extractorClientInjector;

  private MembersInjector<CleanDownLoadActivity> cleanDownloadActivityInjector;

  private MembersInjector<CleanSettingActivity> cleanSettingActivityInjector;

  private Provider2<ClientSettings> clientSettingsProvider;

  private Provider2<CardActionListener> cardActionListenerProvider;

  /**
   * Only AppComponentBuilder.build() calls this, and only after all three modules are checked as
   * set. The assert runs only when the VM has assertions enabled, so it is no runtime guard by
   * itself.
   */
  private AppComponent3(AppComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a fresh builder with no modules set. Its build() throws until all three
   * modules are supplied.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {

    // Assigned first because themeManagerProvider below and several ScreenComponentImpl injectors
    // take it.
    this.clientSettingsProvider =
        SingleInstanceProvider.create(ClientSettingsFactory.create(builder.networkModule));
    this.imageLoaderProvider = SingleInstanceProvider.create(ImageLoaderFactory.create(builder.networkModule));
    this.eventTrackerProvider = SingleInstanceProvider.create(EventTrackerFactory.create(builder.appModule));
    this.loggerProvider = SingleInstanceProvider.create(LoggerFactory.create(builder.appModule));

    // This is the app-level ThemeManager, built from networkModule. SubComponentImpl declares its
    // own themeManagerProvider from dataModule, and inside the nested classes that one shadows
    // this field.
    this.themeManagerProvider =
        SingleInstanceProvider.create(ThemeManagerFactory.create(builder.networkModule, clientSettingsProvider));

    // loginConfigProvider, loginTrackerProvider and accountManagerProvider form a chain on
    // themeManagerProvider. They must stay below it and in this order.
    this.loginConfigProvider = SingleInstanceProvider.create(LoginConfigFactory.create(builder.accountModule, themeManagerProvider));

    this.loginTrackerProvider = SingleInstanceProvider.create(LoginTrackerFactory.create(builder.accountModule, themeManagerProvider));

    this.accountManagerProvider =
        SingleInstanceProvider.create(AccountManagerFactory.create(builder.accountModule, loginConfigProvider, loginTrackerProvider));

    this.taskMessageCenterProvider = SingleInstanceProvider.create(TaskMessageCenterFactory.create(builder.appModule));

    this.videoPreloaderProvider = SingleInstanceProvider.create(VideoPreloaderFactory.create(builder.appModule));

    this.contentApiProvider =
        SingleInstanceProvider.create(ContentApiFactory.create(builder.appModule, themeManagerProvider));

    this.shareLinkApiProvider =
        SingleInstanceProvider.create(ShareLinkApiFactory.create(builder.appModule, themeManagerProvider));

    this.syncApiProvider =
        SingleInstanceProvider.create(SyncApiFactory.create(builder.appModule, themeManagerProvider));

    this.bitmapCacheProvider = SingleInstanceProvider.create(BitmapCacheFactory.create(builder.appModule));

    this.startupConfigProvider = SingleInstanceProvider.create(StartupConfigFactory.create(builder.appModule));

    this.startupTaskInjector = StartupTaskMembersInjector.create(startupConfigProvider, themeManagerProvider);

    this.playerSettingsProvider = SingleInstanceProvider.create(PlayerSettingsFactory.create(builder.appModule));

    // Reads videoPreloaderProvider and playerSettingsProvider, both assigned above.
    this.playerControllerInjector = PlayerMembersInjector.create(videoPreloaderProvider, playerSettingsProvider);

    this.cacheProvider = SingleInstanceProvider.create(VideoCacheFactory.create(builder.appModule));

    // Needs themeManagerProvider, cacheProvider and playerSettingsProvider already set.
    // videoPreloaderInjector and videoPlaybackManagerInjector later take this provider.
    this.dataSourceCreatorProvider =
        SingleInstanceProvider.create(
            DataSourceCreatorFactory.create(
                builder.appModule, themeManagerProvider, cacheProvider, playerSettingsProvider));

    this.reportApiProvider =
        SingleInstanceProvider.create(ReportApiFactory.create(builder.appModule, themeManagerProvider));

    // This one is not wrapped in SingleInstanceProvider. The wrapped form is
    // videoExtractReportApiProvider on the next line, so the VideoExtractReporter factory backs
    // the VideoExtractReportApi binding. Only the wrapped provider reaches
    // distributedVideoExtractorProvider.
    this.videoExtractReporterProvider = VideoExtractReporterFactory.create(reportApiProvider);

    this.videoExtractReportApiProvider = SingleInstanceProvider.create(videoExtractReporterProvider);

    // Must follow videoExtractReportApiProvider. It must precede videoPreloaderInjector and
    // videoPlaybackManagerInjector, which both take it.
    this.distributedVideoExtractorProvider = SingleInstanceProvider.create(DistributedVideoExtractorFactory.create(builder.appModule, videoExtractReportApiProvider));

    this.videoPreloaderInjector =
        VideoPreloaderMembersInjector.create(playerSettingsProvider, dataSourceCreatorProvider, cacheProvider, distributedVideoExtractorProvider);

    this.networkStateTrackerInjector = NetworkStateTrackerMembersInjector.create(eventTrackerProvider);

    this.videoPlaybackManagerInjector =
        VideoPlaybackManagerMembersInjector.create(dataSourceCreatorProvider, cacheProvider, playerSettingsProvider, eventTrackerProvider, distributedVideoExtractorProvider);

    this.extractResultHandlerInjector = ExtractResultHandlerMembersInjector.create(eventTrackerProvider, loggerProvider);

    // Besides the two view injectors below, ScreenComponentImpl's tabListFragmentInjector also
    // reads this field.
    this.networkStatusProvider = SingleInstanceProvider.create(NetworkStatusFactory.create(builder.appModule));

    this.networkTipViewInjector = NetworkTipViewMembersInjector.create(networkStatusProvider, eventTrackerProvider);

    this.networkStateViewInjector = NetworkStateViewMembersInjector.create(networkStatusProvider);

    this.analyticsInjector = AnalyticsMembersInjector.create(accountManagerProvider);

    this.suggestionLoaderInjector = SuggestionLoaderMembersInjector.create(themeManagerProvider);

    this.downloadPopupInjector = DownloadAndSharePopupFragmentInjector.create(playerSettingsProvider);

    this.mediaRepositoryProvider = SingleInstanceProvider.create(MediaRepositoryFactory.create(builder.appModule));

    this.applicationInjector =
        PhoenixApplicationMembersInjector.create(accountManagerProvider, themeManagerProvider, mediaRepositoryProvider);

    this.sqlListViewInjector = SqlListViewMembersInjector.create(mediaRepositoryProvider);

    this.musicPlaylistViewInjector = MusicPlaylistViewMembersInjector.create(mediaRepositoryProvider, themeManagerProvider);

    this.playerServiceInjector = PlayerServiceMembersInjector.create(mediaRepositoryProvider);

    this.extractorClientInjector = ExtractorClientMembersInjector.create(themeManagerProvider);

    this.cleanDownloadActivityInjector = CleanDownLoadActivityMembersInjector.create(mediaRepositoryProvider);

    this.cleanSettingActivityInjector = CleanSettingActivityMembersInjector.create(mediaRepositoryProvider);

    // Assigned last. Only ScreenComponentImpl reads it, and one can only exist after this
    // constructor has returned.
    this.cardActionListenerProvider = SingleInstanceProvider.create(CardActionListenerFactory.create(builder.appModule));
  }

  @Override
  public EventTracker getEventTracker() {
    // Getters delegate to the matching provider. Whether repeated calls return one object is
    // decided by the provider, not here.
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

  @Override
  public void inject(BaseActivity activity) {
    // BaseActivity and BaseFragment get no members injected. The no-op injector leaves the
    // instance as it is.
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
   * Each call starts an independent subcomponent. Every build() creates a SubComponentImpl with
   * its own provider fields, while this component's providers are shared by all of them.
   */
  @Override
  public SubComponent.Builder subComponentBuilder() {
    return new SubComponentBuilder();
  }

  /**
   * All three modules are mandatory. Setters may be called in any order and repeated, with the
   * last value winning. Completeness is checked only in build().
   */
  public static final class AppComponentBuilder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private AccountModule accountModule;

    private AppComponentBuilder() {}

    /**
     * Checks run in the order network, app, account, so when several modules are missing the
     * message names the first. The component copies the module values during construction and
     * keeps no reference to the builder. Later setter calls therefore do not affect a component
     * already built, and building twice yields two independent components.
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

    public AppComponentBuilder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = NullChecks.checkNotNull(networkModule);
      return this;
    }

    public AppComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = NullChecks.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder setAccountModule(AccountModule accountModule) {
      this.accountModule = NullChecks.checkNotNull(accountModule);
      return this;
    }
  }

  /**
   * Non-static inner class, so the SubComponentImpl it builds is bound to this AppComponent3
   * instance and its providers.
   */
  final class SubComponentBuilder implements SubComponent.Builder {
    private DataModule dataModule;

    private PlaybackModule playbackModule;

    private SubComponentBuilder() {}

    @Override
    public SubComponentBuilder setDataModule(DataModule dataModule) {
      this.dataModule = NullChecks.checkNotNull(dataModule);
      return this;
    }

    @Override
    public SubComponentBuilder setPlaybackModule(PlaybackModule playbackModule) {
      this.playbackModule = NullChecks.checkNotNull(playbackModule);
      return this;
    }

    @Override
    public SubComponent build() {
      if (dataModule == null) {
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      // An unset playbackModule is replaced by a default-constructed PlaybackModule, so only
      // dataModule is required. The default is stored back in the builder, so a second build()
      // reuses that same module.
      if (playbackModule == null) {
        this.playbackModule = new PlaybackModule();
      }
      return new SubComponentImpl(this);
    }
  }

  /**
   * Providers declared here belong to this instance. Names not declared here, such as
   * accountManagerProvider, clientSettingsProvider and imageLoaderProvider, resolve to the
   * enclosing AppComponent3 fields.
   */
  final class SubComponentImpl implements SubComponent {
    private Provider2<CommentRepository> commentRepositoryProvider;

    private Provider2<HeaderProvider> headerProviderProvider;

    /**
     * Shadows AppComponent3.themeManagerProvider. Within this class and ScreenComponentImpl the
     * name means this dataModule-based provider, not the app-level one.
     */
    private Provider2<ThemeManager> themeManagerProvider;

    private Provider2<CommentClient> commentClientProvider;

    private Provider2<CommentModel> commentModelProvider;

    private Provider2<CommentDataSource> commentDataSourceProvider;

    private Provider2<FeedRepository> feedRepositoryProvider;

    private Provider2<CardApi> cardApiProvider;

    private Provider2<ContentRouter> contentRouterProvider;

    private Provider2<CommentApi> commentApiProvider;

    private MembersInjector<FeedPreloader> feedPreloaderInjector;

    private MembersInjector<CommentInputView> commentInputViewInjector;

    private Provider2<FeedCache> feedCacheProvider;

    private MembersInjector<MediaDependencies> mediaDependenciesInjector;

    private Provider2<PlayHistoryController> playHistoryControllerProvider;

    private Provider2<NextVideoLoader> nextVideoLoaderProvider;

    private Provider2<CardRepository> cardRepositoryProvider;

    private Provider2<AdapterFactory.TabViewFactory> tabViewFactoryProvider;

    private Provider2<SubscriptionApi> subscriptionApiProvider;

    private Provider2<ListConfig> listConfigProvider;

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

      this.headerProviderProvider = SingleInstanceProvider.create(HeaderProviderFactory.create(builder.dataModule));

      // Mixes the shared accountManagerProvider and clientSettingsProvider with this
      // subcomponent's headerProviderProvider.
      this.themeManagerProvider =
          SingleInstanceProvider.create(
              DataModuleThemeManagerFactory.create(
                  builder.dataModule, accountManagerProvider, clientSettingsProvider, headerProviderProvider));

      this.subscriptionApiProvider =
          SingleInstanceProvider.create(SubscriptionApiFactory.create(builder.dataModule, themeManagerProvider));

      this.feedCacheProvider = SingleInstanceProvider.create(FeedCacheFactory.create(builder.dataModule));

      this.commentClientProvider =
          SingleInstanceProvider.create(CommentClientFactory.create(builder.dataModule, themeManagerProvider));

      // The unwrapped factory. commentDataSourceProvider wraps it, and only the wrapped provider
      // goes to feedRepositoryProvider and the comment injectors.
      this.commentModelProvider = CommentModelFactory.create(commentClientProvider);

      this.commentDataSourceProvider = SingleInstanceProvider.create(commentModelProvider);

      // Needs subscriptionApiProvider, feedCacheProvider and commentDataSourceProvider assigned
      // above. nextVideoLoaderProvider and the playlist and related-video injectors below take it.
      this.feedRepositoryProvider =
          SingleInstanceProvider.create(
              FeedRepositoryFactory.create(
                  builder.dataModule,
                  themeManagerProvider,
                  subscriptionApiProvider,
                  feedCacheProvider,
                  accountManagerProvider,
                  commentDataSourceProvider));

      this.contentRouterProvider =
          SingleInstanceProvider.create(ContentRouterFactory.create(builder.dataModule, themeManagerProvider));

      this.mediaDependenciesInjector = MediaDependenciesMembersInjector.create(contentRouterProvider, themeManagerProvider);

      this.feedPreloaderInjector = FeedPreloaderMembersInjector.create(feedRepositoryProvider);

      this.commentInputViewInjector = CommentInputViewMembersInjector.create(commentDataSourceProvider);

      // builder.playbackModule is never null here, because build() substitutes a default.
      this.playHistoryControllerProvider = SingleInstanceProvider.create(PlayHistoryControllerFactory.create(builder.playbackModule));

      this.nextVideoLoaderProvider =
          SingleInstanceProvider.create(NextVideoLoaderFactory.create(builder.playbackModule, feedRepositoryProvider));

      this.videoWebViewFragmentInjector =
          VideoWebViewFragmentMembersInjector.create(accountManagerProvider, contentRouterProvider);

      this.nextVideoViewModelInjector = NextVideoViewModelMembersInjector.create(commentDataSourceProvider);

      this.playerPlaylistViewInjector = PlayerPlaylistViewMembersInjector.create(feedRepositoryProvider);

      this.relatedVideoViewInjector = RelatedVideoViewMembersInjector.create(feedRepositoryProvider);

      this.listConfigProvider = SingleInstanceProvider.create(ListConfigFactory.create(builder.dataModule));

      this.commentApiProvider =
          SingleInstanceProvider.create(CommentApiFactory.create(builder.dataModule, themeManagerProvider));

      this.commentRepositoryProvider =
          SingleInstanceProvider.create(CommentRepositoryFactory.create(builder.dataModule, themeManagerProvider, commentApiProvider));

      this.cardApiProvider =
          SingleInstanceProvider.create(CardApiFactory.create(builder.dataModule, themeManagerProvider));

      this.cardRepositoryProvider =
          SingleInstanceProvider.create(CardRepositoryFactory.create(builder.dataModule, cardApiProvider));

      this.tabViewFactoryProvider =
          SingleInstanceProvider.create(TabViewFactoryFactory.create(builder.dataModule, contentRouterProvider));
    }

    @Override
    public HeaderProvider getHeaderProvider() {
      return headerProviderProvider.get();
    }

    @Override
    public AccountManager getAccountManager() {
      // Returns the shared app-level provider. SubComponentImpl declares no accountManagerProvider
      // of its own.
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
    public void inject(VideoWebViewFragment fragment) {
      videoWebViewFragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(NextVideoViewModel viewModel) {
      nextVideoViewModelInjector.injectMembers(viewModel);
    }

    /**
     * Each call yields a builder for a new ScreenComponentImpl bound to this subcomponent.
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
        this.screenModule = NullChecks.checkNotNull(screenModule);
        return this;
      }

      @Override
      public ScreenComponent build() {
        // Unlike playbackModule, screenModule has no default and must be set.
        if (screenModule == null) {
          throw new IllegalStateException(ScreenModule.class.getCanonicalName() + " must be set");
        }
        return new ScreenComponentImpl(this);
      }
    }

    /**
     * Its only own provider is pageContextProvider, built from screenModule. Everything else comes
     * from SubComponentImpl or AppComponent3, and themeManagerProvider means the SubComponentImpl
     * one.
     */
    final class ScreenComponentImpl implements ScreenComponent {
      private Provider2<PageContext> pageContextProvider;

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

        this.hotQueriesActivityInjector = HotQueriesActivityMembersInjector.create(contentRouterProvider);

        // Must precede the fragment injectors that take pageContextProvider.
        // hotQueriesActivityInjector above does not use it.
        this.pageContextProvider = SingleInstanceProvider.create(PageContextFactory.create(builder.screenModule));

        this.playHistoryFragmentInjector =
            PlayHistoryFragmentMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider,
                playHistoryControllerProvider);

        this.commentDetailFragmentInjector =
            CommentDetailMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider,
                commentRepositoryProvider);

        this.commentListFragmentInjector =
            CommentListFragmentMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider,
                commentRepositoryProvider);

        this.channelFragmentInjector = ChannelFragmentMembersInjector.create(listConfigProvider, themeManagerProvider);

        this.channelListFragmentInjector = ChannelListFragmentMembersInjector.create(themeManagerProvider, listConfigProvider);

        this.commentViewHolderInjector =
            CommentViewHolderMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider, accountManagerProvider, commentRepositoryProvider);

        this.videoCardViewHolderInjector =
            VideoCardViewHolderMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider, accountManagerProvider);

        this.injectableActionInjector = InjectableMembersInjector.create(accountManagerProvider);

        this.baseCardInjector =
            BaseCardMembersInjector.create(
                themeManagerProvider, eventTrackerProvider, cardRepositoryProvider, cardActionListenerProvider);

        this.cardViewFactoryInjector = CardViewFactoryInjector.create(contentRouterProvider);

        this.tabListFragmentInjector =
            TabListFragmentMembersInjector.create(
                tabViewFactoryProvider, feedRepositoryProvider, feedCacheProvider, eventTrackerProvider, networkStatusProvider);

        this.mixedListFragmentInjector = BaseListFragmentMembersInjector.create(listConfigProvider, imageLoaderProvider);

        this.urlListFragmentInjector =
            UrlListFragmentMembersInjector.create(
                listConfigProvider,
                imageLoaderProvider,
                feedRepositoryProvider,
                contentRouterProvider,
                clientSettingsProvider,
                eventTrackerProvider,
                pageContextProvider);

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

      /**
       * These screen types get no members injected. The no-op injector leaves each instance
       * unchanged.
       */
      @Override
      public void inject(VideoWebViewActivity activity) {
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

      @Override
      public void inject(MixedListFragment fragment) {
        mixedListFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(UrlListFragment fragment) {
        urlListFragmentInjector.injectMembers(fragment);
      }

      @Override
      public void inject(DislikeCard card) {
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
