/*
 * Binds one local media entry into a list row and wires that row for multi-selection. bind fills
 * the duration, title, overflow menu and play-state button from the entry's MediaInfo. When
 * selection is enabled on Honeycomb or later, it then installs click listeners and syncs the
 * selected look from the shared MultiSelector. Subclasses add menu entries through buildActions
 * and receive selection events through MediaItemCallback. A tap on the row either pauses playback
 * through the activity's media controller or opens the file.
 */
package app.ads;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bignerdranch.android.multiselector.MultiSelector;
import butterknife.R;

import com.miterix.download.DownloadInfo;
import com.miterix.view.button.StatefulImageView;
import com.miterix.view.button.SubActionButton;
import com.alvatix.playlist.ItemViewWrapper;
import com.alvatix.playlist.ListView;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaViewHolder extends SelectableViewHolder {
  final MediaItemCallback callback;
  protected ImageView iconView;
  protected TextView durationView;
  private View durationContainer;
  protected TextView titleView;
  protected TextView sizeView;
  protected TextView sourceView;
  private ImageView selectionIndicator;
  private SubActionButton menuButton;
  private StatefulImageView playStateView;
  /**
   * Fixed at construction. Together with the Honeycomb check it gates every selection path, and
   * selectionIndicator is only looked up when both hold, so setupSelection and
   * updateSelectionState must stay behind the same check.
   */
  private final boolean selectionEnabled;
  private MultiSelector selectionManager;

  BaseMediaViewHolder(View view, MediaItemCallback itemCallback, boolean enableSelection,
      MultiSelector selectionManager) {
    super(view, selectionManager);
    this.selectionManager = selectionManager;
    this.selectionEnabled = enableSelection;
    this.callback = itemCallback;
    this.iconView = (ImageView) view.findViewById(R.id.icon);
    this.durationView = (TextView) view.findViewById(com.mobiu.browser.R.id.gq);
    this.durationContainer = view.findViewById(com.mobiu.browser.R.id.mi);
    this.titleView = (TextView) view.findViewById(R.id.title);
    this.sizeView = (TextView) view.findViewById(com.mobiu.browser.R.id.pj);
    this.sourceView = (TextView) view.findViewById(com.mobiu.browser.R.id.a1y);
    menuButton = (SubActionButton) view.findViewById(com.mobiu.browser.R.id.yd);
    playStateView = (StatefulImageView) view.findViewById(com.mobiu.browser.R.id.nq);
    if (ListView.isHoneycombOrLater() && enableSelection) {
      selectionIndicator = (ImageView) view.findViewById(com.mobiu.browser.R.id.dm);
    }
  }

  public void bind(final LocalVideoInfoWrapper item, final boolean playQueue) {
    MediaInfo mediaInfo = item.getMediaInfo();
    if (mediaInfo != null) {
      // The duration is multiplied by 1000 and formatted as milliseconds, e.g. 90 becomes 90000.
      // Zero or a negative value leaves durationStr null, so the whole container is hidden rather
      // than showing an empty time.
      long duration = mediaInfo.getDuration() * 1000L;
      String durationStr = duration > 0 ? TextUtil.formatTimeMillis(duration) : null;
      if (TextUtils.isEmpty(durationStr)) {
        durationContainer.setVisibility(View.GONE);
      } else {
        durationContainer.setVisibility(View.VISIBLE);
        durationView.setText(durationStr);
      }

      titleView.setText(mediaInfo.getTitle());

      menuButton.setData(buildActions(menuButton.getContext(), item));
      playStateView.setState(
          new ButtonState(com.mobiu.browser.R.attr.s5, com.mobiu.browser.R.string.a1l,
              com.mobiu.browser.R.drawable.ng,
              new SharePresenter(SystemUtil.getActivityFromContext(menuButton.getContext()),
                  item)));
    }
    // This runs even when mediaInfo is null. The selected state is read from the MultiSelector by
    // adapter position and item id, so a recycled row shows the state of its current item.
    if (ListView.isHoneycombOrLater() && selectionEnabled) {
      setupSelection(item, playQueue);
      boolean selected = selectionManager.isSelected(getAdapterPosition(), getItemId());
      updateSelectionState(selected);
    }
  }

  /**
   * Only acts on an ItemViewWrapper row. A long press on the inner view enters selection mode, a
   * tap on the wrapper toggles selection only while in that mode, and a tap on the inner view runs
   * an action. openWith chooses between pausing playback and opening the file, and the indicator
   * starts hidden.
   */
  private void setupSelection(final LocalVideoInfoWrapper item, final boolean openWith) {
    selectionIndicator.setImageResource(com.mobiu.browser.R.drawable.gk);
    selectionIndicator.setVisibility(View.INVISIBLE);

    if (itemView instanceof ItemViewWrapper) {
      final ItemViewWrapper item2 = (ItemViewWrapper) itemView;
      item2.getOriginView().setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // Only the first long press enters selection mode, selects this row and notifies the
          // callback. Later long presses are still consumed, because true is returned either way.
          if (!selectionManager.isSelectable()) {
            selectionManager.setSelectable(true);
            selectionManager.setSelected(BaseMediaViewHolder.this, true);
            callback.onEnterSelection();
          }
          return true;
        }
      });
      item2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (selectionManager.isSelectable()) {
            selectionManager.tapSelection(BaseMediaViewHolder.this);
            callback.onSelectionClick();
          }
        }
      });
      item2.getOriginView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (openWith) {
            // createOpenWithAction needs a FragmentActivity context and throws
            // IllegalStateException otherwise, so a wrong context fails at click time rather than
            // at bind.
            createOpenWithAction(v.getContext()).getAction().execute();
          } else {
            createMediaAction(item).getAction().execute();
          }
        }
      });
    }
    setSelectionModeBackgroundDrawable(null);
  }

  @Override
  public void setActivated(boolean activated) {
    if (ListView.isHoneycombOrLater() && selectionEnabled) {
      super.setActivated(activated);
      updateSelectionState(activated);
    }
  }

  /**
   * Shows the indicator and swaps the inner view's background between the selected color and the
   * normal drawable. It also passes the wrapper the selector's selection-mode flag for touch
   * interception.
   */
  private void updateSelectionState(boolean selected) {
    selectionIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    if (itemView instanceof ItemViewWrapper) {
      ((ItemViewWrapper) itemView).setInterceptTouchEvent(selectionManager.isSelectable());
      ((ItemViewWrapper) itemView).getOriginView()
          .setBackgroundResource(
              selected ? com.mobiu.browser.R.color.ab : com.mobiu.browser.R.drawable.ar);
    }
  }

  /**
   * Maps the media type code to a content type name for the open action: 2 is audio, 3 video and 1
   * image. Any other code, or a missing MediaInfo, passes a null mime.
   */
  protected ButtonState createMediaAction(LocalVideoInfoWrapper item) {
    String mime = null;
    if ((item.getMediaInfo() != null)) {
      int type = item.getMediaInfo().getMediaType();
      if (type == 2) {
        mime = DownloadInfo.ContentType.AUDIO.name();
      } else if (type == 3) {
        mime = DownloadInfo.ContentType.VIDEO.name();
      } else if (type == 1) {
        mime = DownloadInfo.ContentType.IMAGE.name();
      }
    }
    return new ButtonState(com.mobiu.browser.R.attr.s5, com.mobiu.browser.R.string.vu,
        com.mobiu.browser.R.drawable.ne,
        OpenMediaFileAction.create(item.getMediaId(), mime,
            OpenMediaFileAction.From.MEDIA_CARD_BUTTON));
  }

  private ButtonState createOpenWithAction(final Context context) {
    return new ButtonState(com.mobiu.browser.R.attr.s5, com.mobiu.browser.R.string.va,
        com.mobiu.browser.R.drawable.nc,
        new PauseMediaAction(requireActivity(context)));
  }

  private static FragmentActivity requireActivity(Context context) {
    if (!(context instanceof FragmentActivity)) {
      throw new IllegalStateException("activity must be extended from BaseActivity");
    }
    return (FragmentActivity) context;
  }


  protected List<SubActionButton.ActionItem> buildActions(Context context, LocalVideoInfoWrapper item) {
    List<SubActionButton.ActionItem> actions = new ArrayList<>();
    return actions;
  }

  /**
   * Pauses the media session attached to the activity. It does nothing if the activity is
   * finishing, has no MediaControllerCompat, or has null transport controls.
   */
  static class PauseMediaAction implements CardAction {

    private final FragmentActivity activity;

    public PauseMediaAction(FragmentActivity activity) {
      this.activity = activity;
    }

    @Override
    public void execute() {
      if (activity.isFinishing()) return;

      MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
      if (controller != null && controller.getTransportControls() != null) {
        controller.getTransportControls().pause();
      }
    }
  }

  /**
   * appendActions fills each row's overflow menu. onEnterSelection fires when a long press starts
   * selection mode, and onSelectionClick after each tap that toggles a row in that mode.
   */
  public interface MediaItemCallback {
    void appendActions(List<SubActionButton.ActionItem> actions, LocalVideoInfoWrapper item);

    void onEnterSelection();

    void onSelectionClick();
  }

}
