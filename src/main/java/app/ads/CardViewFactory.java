/*
 * Turns a card's id into a RecyclerView view type and builds the matching BaseCard holder. The
 * constructor has CardRegistry injected into cardSource through the component found for the
 * context, so injection finishes before any holder is built. buildViewHolder asks the registry
 * first, and only when the registry returns layout 0 does it fall back to the built-in switch,
 * taking the layout from getLayoutResId and the holder class from the view type. Every holder from
 * either path gets initView with its view type and inflated view before being returned.
 */
package app.ads;

import javax.inject.Inject;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.mixed_list.view.card.CommentViewHolder;
import com.alvatix.mixed_list.view.card.CommentWithVideoViewHolder;
import com.alvatix.mixed_list.view.card.FixedIconGridViewHolder;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.em.common.proto.Card;

public class CardViewFactory implements AdapterFactory.AdapterFactoryCreator {
  /**
   * Passed into every holder this factory builds.
   */
  private final ActionListener actionListener;
  /**
   * Package-private so CardViewFactoryInjector can assign it; it stays null until inject runs in
   * the constructor.
   */
  @Inject
  CardRegistry cardSource;

  public CardViewFactory(Context context, ActionListener actionListener1) {
    // The component for this context must implement CardViewFactoryHost, or the cast throws
    // ClassCastException.
    CardViewFactoryHost host = (CardViewFactoryHost) ComponentLocator.getComponent(context);
    host.inject(this);
    actionListener = actionListener1;
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(CardContext cardContext, ViewGroup parent, int viewType, CardListAdapter adapter) {
    return buildViewHolder(cardContext, parent, viewType, adapter);
  }

  @Override
  public int getCardType(int position, Card card) {
    // A null card, which getCard returns for a negative position or a missing list, and a card
    // with no id both map to -1. That value reaches UnknownCardViewHolder on card_empty unless the
    // registry handles -1.
    if (card == null) {
      return -1;
    }
    return card.cardId != null ? card.cardId : -1;
  }

  public BaseCard buildViewHolder(CardContext cardContext, ViewGroup parent, int viewType, CardListAdapter adapter) {
    BaseCard baseCard;
    View itemView;
    // A result of 0 means the registry has no card for this view type.
    int layoutResId = cardSource.getLayoutResId(viewType);
    if (layoutResId != 0) {
      // Passing attachToRoot false applies the parent's layout params without adding the view;
      // RecyclerView adds it itself.
      itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
      baseCard = cardSource.createCard(viewType, cardContext, itemView, actionListener);
      // When the registry has a layout but cannot build the card, the holder becomes an
      // UnknownCardViewHolder on that layout instead of null.
      if (baseCard == null) {
        Log.e("mixed_list", "failed to create card for cardId: " + viewType);
        baseCard = new UnknownCardViewHolder(cardContext, itemView, actionListener);
      }
    } else {
      // Built-in ids need a case both here and in getLayoutResId. An id with a layout but no case
      // here, such as 1005 or 1140, gets UnknownCardViewHolder; one with a case here but none
      // there, such as 1101 or 1169, inflates card_empty.
      layoutResId = getLayoutResId(viewType);
      itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
      switch (viewType) {
        // Id 1 is the footer card, CardListAdapter's EMPTY_CARD.
        case 1:
          baseCard = new EmptyCard(cardContext, itemView, actionListener);
          break;
        case 2:
          baseCard = new RetryCard(cardContext, itemView, actionListener);
          break;
        case 13:
        case 14:
        case 15:
        case 16:
        case 26:
        case 1000:
        case 1002:
        case 1020:
        case 1022:
        case 1023:
        case 1042:
        case 1060:
        case 1061:
        case 1062:
        case 1080:
        case 1081:
        case 1100:
        case 1101:
        case 1121:
        case 1122:
        case 1160:
        case 1167:
        case 1169:
        case 1170:
        case 1172:
        case 1175:
        case 1180:
        case 1500:
        case 1501:
        case 1502:
        case 3001:
        case 10001:
          // These ids share one holder class and differ only in the layout inflated and the id
          // passed to initView.
          baseCard = new AnnotatedCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 27:
        case 2000:
        case 2017:
          baseCard = new HorizontalSlidingCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 1024:
          baseCard = new SnapListCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 1123:
          // The same flag picks card_category_with_hashtag or card_search_category in
          // getLayoutResId, so holder and layout match as long as the flag is unchanged between
          // the two calls.
          baseCard = GlobalConfig.isNewHotQueryPageEnabled() ?
              new HorizontalSlidingCard(cardContext, itemView, actionListener) :
              new FourColumnGridCard(cardContext, itemView, actionListener);
          break;
        case 1155:
          baseCard = new CreatorVideoEmptyCard(cardContext, itemView, actionListener);
          break;
        case 1166:
          // Comment holders also receive the adapter that requested them.
          baseCard = new CommentViewHolder(cardContext, itemView, actionListener, adapter);
          break;
        case 1168:
          baseCard = new CommentWithVideoViewHolder(cardContext, itemView, actionListener, adapter);
          break;
        case 1181:
          baseCard = new SubscribeCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 1182:
          baseCard = new SimpleCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 1191:
          baseCard = new DefaultSubscribeCard(cardContext, itemView, actionListener);
          break;
        case 2001:
        case 2005:
          // 2001 and 2005 have layouts of their own but are given the generic unknown holder here.
          baseCard = new UnknownCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 2002:
        case 2009:
          baseCard = new ListCardViewHolder(cardContext, itemView, actionListener);
          break;
        case 2007:
          baseCard = new HotQueryCard(cardContext, itemView, actionListener);
          break;
        case 2008:
          baseCard = new GridCard(cardContext, itemView, actionListener);
          break;
        case 2012:
          baseCard = new RecommendedSlidingCard(cardContext, itemView, actionListener);
          break;
        case 2013:
          baseCard = new SlidingCard(cardContext, itemView, actionListener);
          break;
        case 2023:
          // 2023 goes through the holder's static create instead of a constructor, and it shares
          // the header-less sliding layout with 2017 and 2100.
          baseCard = HorizontalSlidingCardViewHolder.create(cardContext, itemView, actionListener);
          break;
        case 2027:
          // With the flag on, this id reuses ListCardViewHolder on the search-category list
          // layout; otherwise it uses HotSearchQueryCard on the same layout as 2008.
          baseCard = GlobalConfig.isNewHotQueryPageEnabled() ?
              new ListCardViewHolder(cardContext, itemView, actionListener) :
              new HotSearchQueryCard(cardContext, itemView, actionListener);
          break;
        case 2100:
          baseCard = new SpacedListCard(cardContext, itemView, actionListener);
          break;
        case 2101:
          baseCard = new FixedIconGridViewHolder(cardContext, itemView, actionListener);
          break;
        // Card 3000 is the id CardFilter hides by close time; CardRegistry takes it for its web
        // card, so this entry serves only a registry without it.
        case 3000:
          baseCard = new AnnotatedCardViewHolder(cardContext, itemView, actionListener);
          break;
        default:
          // Unknown ids still get a holder, inflated from card_empty through getLayoutResId's
          // default.
          baseCard = new UnknownCardViewHolder(cardContext, itemView, actionListener);
          break;
      }
    }
    // Runs on both paths after construction, so holder set-up comes before the adapter's first
    // bindCard.
    baseCard.initView(viewType, itemView);
    return baseCard;
  }

  /**
   * Maps a built-in card id to its layout; any id without a case, including -1, gets card_empty.
   */
  public static int getLayoutResId(int cardId) {
    int layoutRes;
    switch (cardId) {
      case 1:
        layoutRes = R.layout.card_progress;
        break;
      case 2:
        layoutRes = R.layout.card_load_failed;
        break;
      case 13:
        layoutRes = R.layout.card_creator_view_all;
        break;
      case 14:
        layoutRes = R.layout.card_creator_view_more;
        break;
      case 15:
        layoutRes = R.layout.card_medium_video;
        break;
      case 16:
        layoutRes = R.layout.card_user_loved_snaplist;
        break;
      case 26:
        layoutRes = R.layout.card_related_text;
        break;
      case 27:
        layoutRes = R.layout.card_horizontal_tags_container;
        break;
      case 1000:
        layoutRes = R.layout.card_common_video;
        break;
      case 1002:
        layoutRes = R.layout.card_simple_video;
        break;
      case 1005:
        layoutRes = R.layout.card_recommended_video;
        break;
      case 1020:
        layoutRes = R.layout.card_snaplist;
        break;
      case 1022:
        layoutRes = R.layout.card_snaplist_header;
        break;
      case 1023:
        layoutRes = R.layout.card_recommended_header;
        break;
      case 1024:
        layoutRes = R.layout.card_recommended_snaplist;
        break;
      case 1042:
        layoutRes = R.layout.card_singer_brief;
        break;
      case 1060:
        layoutRes = R.layout.card_strip_button;
        break;
      case 1061:
        layoutRes = R.layout.card_square_button;
        break;
      case 1062:
        layoutRes = R.layout.card_browse_channels;
        break;
      case 1080:
        layoutRes = R.layout.card_cover;
        break;
      case 1081:
        layoutRes = R.layout.card_cover_size_not_fixed;
        break;
      case 1100:
        layoutRes = R.layout.card_cover_info;
        break;
      case 1121:
        layoutRes = R.layout.card_tab_list;
        break;
      case 1122:
        layoutRes = R.layout.card_search_text;
        break;
      case 1123:
        layoutRes = GlobalConfig.isNewHotQueryPageEnabled() ?
            R.layout.card_category_with_hashtag :
            R.layout.card_search_category;
        break;
      case 1140:
        layoutRes = R.layout.card_promo;
        break;
      case 1155:
        layoutRes = R.layout.card_creator_video_empty;
        break;
      case 1160:
        layoutRes = R.layout.card_creator_snaplist;
        break;
      case 1164:
        layoutRes = R.layout.card_multi_resolution_video;
        break;
      case 1165:
        layoutRes = R.layout.card_banner;
        break;
      case 1166:
        layoutRes = R.layout.card_comment;
        break;
      case 1167:
        layoutRes = R.layout.card_simple_header;
        break;
      case 1168:
        layoutRes = R.layout.card_comment_with_video;
        break;
      case 1170:
        layoutRes = R.layout.card_local_header_with_icon;
        break;
      case 1172:
        layoutRes = R.layout.card_creator_preview_video;
        break;
      case 1175:
        layoutRes = R.layout.card_playlist_info;
        break;
      case 1180:
        layoutRes = R.layout.card_square_channel;
        break;
      case 1181:
        layoutRes = R.layout.card_channel_about_header;
        break;
      case 1182:
        layoutRes = R.layout.card_channel_about_body;
        break;
      case 1184:
        layoutRes = R.layout.card_youtube_channels_empty;
        break;
      case 1191:
        layoutRes = R.layout.card_channel_home_author;
        break;
      case 1500:
        layoutRes = R.layout.card_mini_banner;
        break;
      case 1501:
        layoutRes = R.layout.card_hashtag_text;
        break;
      case 1502:
        layoutRes = R.layout.card_fixed_icon;
        break;
      case 2000:
        layoutRes = R.layout.card_horizontal_sliding;
        break;
      case 2001:
        layoutRes = R.layout.card_grid_container;
        break;
      case 2002:
        layoutRes = R.layout.card_vertical_list;
        break;
      case 2003:
        layoutRes = R.layout.card_unlimited_gird_container;
        break;
      case 2005:
        layoutRes = R.layout.card_complex_special;
        break;
      case 2007:
        layoutRes = R.layout.card_hot_searches;
        break;
      case 2008:
        layoutRes = R.layout.card_hot_music_searches;
        break;
      case 2009:
        layoutRes = R.layout.card_board_container;
        break;
      case 2012:
        layoutRes = R.layout.card_recommended_horizontal_sliding;
        break;
      case 2013:
        layoutRes = R.layout.card_special_tab_sliding_list;
        break;
      case 2017:
      case 2023:
      case 2100:
        // Three ids share this layout with different holders: HorizontalSlidingCardViewHolder, its
        // static create, and SpacedListCard.
        layoutRes = R.layout.card_horizontal_sliding_without_header;
        break;
      case 2027:
        layoutRes = GlobalConfig.isNewHotQueryPageEnabled() ?
            R.layout.card_search_category_list :
            R.layout.card_hot_music_searches;
        break;
      case 2101:
        layoutRes = R.layout.card_fixed_icon_grid;
        break;
      case 3000:
        layoutRes = R.layout.card_alert;
        break;
      case 3001:
        layoutRes = R.layout.card_debug_placeholder;
        break;
      case 10001:
        layoutRes = R.layout.card_ranking_update_time;
        break;
      default:
        layoutRes = R.layout.card_empty;
        break;
    }
    return layoutRes;
  }

  /**
   * The constructor casts the located component to this type and calls inject before cardSource is
   * read.
   */
  public interface CardViewFactoryHost {
    void inject(CardViewFactory cardViewFactory);
  }
}
