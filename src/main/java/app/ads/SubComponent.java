/*
 * Built from a DataModule and a PlaybackModule through its Builder; the application keeps the
 * built instance behind Holder, so views, fragments and view models reach the shared data objects
 * and open screen-level components from it.
 */
package app.ads;

import com.alvatix.premium.fragment.VideoWebViewFragment;

/**
 * The data-level component under AppComponent: the data APIs and the screens' builder.
 */
public interface SubComponent {
  HeaderProvider getHeaderProvider();

  AccountManager getAccountManager();

  PlayHistoryController getPlayHistoryController();

  SubscriptionApi getSubscriptionApi();

  void inject(CommentInputView view);

  void inject(VideoWebViewFragment fragment);

  void inject(NextVideoViewModel viewModel);

  ScreenComponent.Builder screenBuilder();

  interface Builder {
    Builder setDataModule(DataModule dataModule);

    Builder setPlaybackModule(PlaybackModule playbackModule);

    SubComponent build();
  }

  /**
   * Implemented by the application, which holds the app's SubComponent.
   */
  interface Holder {
    SubComponent getComponent();
  }
}
