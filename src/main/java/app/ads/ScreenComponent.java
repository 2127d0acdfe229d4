/*
 * Declares what one screen's component can inject. It extends the injector interfaces of the
 * fragments, cards, view holders and activities, and adds inject methods for the screens and
 * holders that have no injector interface of their own. A component is created only through
 * Builder.
 */
package app.ads;

import com.alvatix.mixed_list.view.card.CommentViewHolder;
import com.alvatix.premium.activity.ChooseInsFormatActivity;
import com.alvatix.premium.activity.VideoWebViewActivity;
import com.alvatix.premium.search.HotQueriesActivity;
import com.alvatix.premium.sites.BookmarkActivity;

/**
 * The component of one activity: ComponentLocator.getComponent returns it for a context inside
 * that activity, and the screen's fragments, cards and views are injected through it.
 */
public interface ScreenComponent extends PlayHistoryFragment.FragmentInjector,
    CommentDetailFragment.CommentDetailInjector, CommentListFragment.CommentListComponent,
    UrlListFragment.UrlListComponent, TabListFragment.Injector, MixedListFragment.FragmentBinder,
    CardViewFactory.CardViewFactoryHost, DislikeCard.Injector, SubscribeCardViewHolder.Injector,
    CommentViewHolder.Injector, ChooseInsFormatActivity.InsFormatInjector, BookmarkActivity.ActivityInjector {
  void inject(HotQueriesActivity activity);

  void inject(VideoWebViewActivity activity);

  void inject(SpeeddialFragment fragment);

  void inject(ChannelListFragment fragment);

  void inject(VideoCardViewHolder holder);

  void inject(BaseCard card);

  void inject(PlaylistCardViewHolder holder);

  /**
   * The screen's module is passed in with setScreenModule, and then build returns the component.
   */
  interface Builder {
    Builder setScreenModule(ScreenModule screenModule);

    ScreenComponent build();
  }
}
