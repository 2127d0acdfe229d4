/*
 * Static aliases for generated R values, grouped in nested classes by resource kind so callers can
 * write ResourceIds.Id.title instead of R.id.title. Each field holds only the integer id; the
 * actual color, string, layout or drawable is looked up at runtime through Resources or a Context,
 * which picks the variant for the current configuration. Every name used here must exist in the
 * generated R, or this class does not compile. The class holds no state and no logic; its private
 * constructor only stops instances.
 */
package app.ads;

/**
 * The resources the list, card and comment code names, grouped by kind. Each value is the R id
 * of the same name.
 */
public final class ResourceIds {
  private ResourceIds() {
  }

  /**
   * Animation resource id; the animation itself comes from loading it through a Context.
   */
  public static final class AnimRes {
    public static final int clockwise_rotation = R.anim.clockwise_rotation;
  }

  /**
   * Boolean resource id; Resources.getBoolean gives its value, which can differ by resource
   * qualifier.
   */
  public static final class BoolRes {
    public static final int is_right_to_left = R.bool.is_right_to_left;
  }

  /**
   * Color resource ids; resolve them with ContextCompat.getColor or Resources.getColor, not by
   * using the int as a color, since an id is not an ARGB value.
   */
  public static final class ColorRes {
    public static final int background_block_normal_color = R.color.background_block_normal_color;
    public static final int hot_search_highlight_text_color = R.color.hot_search_highlight_text_color;
    public static final int text_primary_color = R.color.text_primary_color;
  }

  /**
   * Drawable resource ids for backgrounds and selectors; a selector resolves to a drawable whose
   * look follows the view's state.
   */
  public static final class DrawableRes {
    public static final int bg_layer = R.drawable.bg_layer;
    public static final int bg_drawable_search_hot_highlight_query = R.drawable.bg_drawable_search_hot_highlight_query;
    public static final int bg_drawable_search_hot_query = R.drawable.bg_drawable_search_hot_query;
    public static final int selector_list_item_background_light = R.drawable.selector_list_item_background_light;
    public static final int selector_snaplist_sliding_list = R.drawable.selector_snaplist_sliding_list;
  }

  /**
   * Also drawable ids, kept apart from DrawableRes for icons; both groups come from R.drawable.
   */
  public static final class IconRes {
    public static final int ic_hot_comment = R.drawable.ic_hot_comment;
    public static final int ic_recent_comment = R.drawable.ic_recent_comment;
  }

  /**
   * View ids matched against layouts with findViewById; an id missing from the inflated layout
   * makes that lookup return null rather than fail here.
   */
  public static final class Id {
    public static final int app_bar_layout = R.id.app_bar_layout;
    public static final int author_banner = R.id.author_banner;
    public static final int back_to_top_button = R.id.back_to_top_button;
    public static final int badge = R.id.badge;
    public static final int button = R.id.button;
    public static final int close = R.id.close;
    public static final int content = R.id.content;
    public static final int count = R.id.count;
    public static final int cover = R.id.cover;
    public static final int cover_layout = R.id.cover_layout;
    public static final int description = R.id.description;
    public static final int dots_group = R.id.dots_group;
    public static final int download_all_button = R.id.download_all_button;
    public static final int download_image = R.id.download_image;
    public static final int duration = R.id.duration;
    public static final int favorite_count = R.id.favorite_count;
    public static final int first_loading = R.id.first_loading;
    public static final int grid_list_card = R.id.grid_list_card;
    public static final int head_portrait = R.id.head_portrait;
    public static final int horizontal_sliding_card = R.id.horizontal_sliding_card;
    public static final int hot_queries_flow_layout = R.id.hot_queries_flow_layout;
    public static final int hyperlink = R.id.hyperlink;
    public static final int icon = R.id.icon;
    public static final int like = R.id.like;
    public static final int list_no_network_tips_view = R.id.list_no_network_tips_view;
    public static final int load_failed_view = R.id.load_failed_view;
    public static final int local_icon = R.id.local_icon;
    public static final int lucky_shot_loading = R.id.lucky_shot_loading;
    public static final int name = R.id.name;
    public static final int no_data_tips_view = R.id.no_data_tips_view;
    public static final int plaintext1 = R.id.plaintext1;
    public static final int plaintext2 = R.id.plaintext2;
    public static final int plaintext3 = R.id.plaintext3;
    public static final int play_all_button = R.id.play_all_button;
    public static final int refresh_btn = R.id.refresh_btn;
    public static final int resource = R.id.resource;
    public static final int round_icon = R.id.round_icon;
    public static final int share_button = R.id.share_button;
    public static final int source_name = R.id.source_name;
    public static final int sub_title = R.id.sub_title;
    public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
    public static final int tab_loading = R.id.tab_loading;
    public static final int tab_no_network_tips_view = R.id.tab_no_network_tips_view;
    public static final int text = R.id.text;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int top_shadow = R.id.top_shadow;
    public static final int view_pager = R.id.view_pager;
    public static final int wrapper_like = R.id.wrapper_like;
  }

  /**
   * Layout resource ids for inflating views, such as with LayoutInflater.inflate.
   */
  public static final class LayoutRes {
    public static final int aa_phoenix4_search_hot_query_item = R.layout.aa_phoenix4_search_hot_query_item;
    public static final int fragment_mixed_list = R.layout.fragment_mixed_list;
    public static final int no_data_tips_view = R.layout.no_data_tips_view;
    public static final int no_network_tips_view = R.layout.no_network_tips_view;
    public static final int view_refresh_header = R.layout.view_refresh_header;
    public static final int view_snaplist_sliding_list_item = R.layout.view_snaplist_sliding_list_item;
  }

  /**
   * Plurals resource id; getQuantityString picks the form for a count and can format that count
   * into the text.
   */
  public static final class PluralsRes {
    public static final int view_all_replies = R.plurals.view_all_replies;
  }

  /**
   * String resource ids, read with getString so the translation for the current locale is used.
   */
  public static final class StringRes {
    public static final int all_replies = R.string.all_replies;
    public static final int copy = R.string.copy;
    public static final int copy_suc = R.string.copy_suc;
    public static final int delete = R.string.delete;
    public static final int delete_fail = R.string.delete_fail;
    public static final int network_check_tips = R.string.network_check_tips;
    public static final int not_interested_tips = R.string.not_interested_tips;
    public static final int recent_comments = R.string.recent_comments;
    public static final int report = R.string.report;
    public static final int report_fail = R.string.report_fail;
    public static final int report_successful = R.string.report_successful;
    public static final int top_comments = R.string.top_comments;
    public static final int undo = R.string.undo;
    public static final int video_delete_success = R.string.video_delete_success;
  }

  public static final class StyleRes {
    /**
     * A style id from R.style, usable wherever a theme id is expected, such as a dialog's theme.
     */
    public static final int Theme_AppCompat_Dialog = R.style.Theme_AppCompat_Dialog;
  }

  /**
   * Styleable entries for SlideFollowView's custom attributes. The array lists the attribute ids
   * passed to obtainStyledAttributes, and each int beside it is an index into the resulting
   * TypedArray, not a resource id.
   */
  public static final class styleable {
    public static final int[] SlideFollowView = R.styleable.SlideFollowView;
    /**
     * Each index only means something with the SlideFollowView array above; reading it from
     * another TypedArray gets a different attribute.
     */
    public static final int SlideFollowView_slv_background_color_active = R.styleable.SlideFollowView_slv_background_color_active;
    public static final int SlideFollowView_slv_background_color_in_active = R.styleable.SlideFollowView_slv_background_color_in_active;
    public static final int SlideFollowView_slv_text_active = R.styleable.SlideFollowView_slv_text_active;
    public static final int SlideFollowView_slv_text_color_active = R.styleable.SlideFollowView_slv_text_color_active;
    public static final int SlideFollowView_slv_text_color_in_active = R.styleable.SlideFollowView_slv_text_color_in_active;
    public static final int SlideFollowView_slv_text_in_active = R.styleable.SlideFollowView_slv_text_in_active;
    public static final int SlideFollowView_slv_text_size = R.styleable.SlideFollowView_slv_text_size;
  }
}
