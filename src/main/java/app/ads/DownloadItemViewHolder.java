/*
 * RecyclerView holder for one download-list card, which renders either a video model or a music
 * album into the same ContentCardView. Selection runs through a shared MultiSelector together with
 * the owning DownloadListView. A long press starts multi-select action mode, and taps either go to
 * the list's selection helper or toggle selection. setActivated keeps the check icon, the
 * background and touch interception in step with the selection. After binding, a batch-share
 * tooltip can be shown when the caller asks for it.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.mobiu.browser.R;
import com.alvatix.playlist.ItemViewWrapper;
import com.alvatix.playlist.download.DownloadListView;
import com.alvatix.premium.utils.tooltip.SnapTooltip;
import com.alvatix.premium.views.ContentCardView;
import com.brarofen.base.utils.SystemUtil;

public class DownloadItemViewHolder extends SelectableViewHolder {

  private ContentCardView contentCard;
  private DownloadCardController videoCardBinder;
  private MusicCardBinder musicCardBinder;

  private ImageView selectionIcon;
  private ImageView iconView;

  private MultiSelector selectionController;

  public DownloadItemViewHolder(View itemView, MultiSelector selectionController) {
    super(itemView, selectionController);
    // Wrapped rows keep the card as the wrapper's origin view; otherwise the item view itself must
    // be a ContentCardView or the cast fails.
    if(itemView instanceof ItemViewWrapper) {
      contentCard = (ContentCardView) ((ItemViewWrapper) itemView).getOriginView();
    }else {
      contentCard = (ContentCardView) itemView;
    }

    videoCardBinder = new DownloadCardController();
    musicCardBinder = new MusicCardBinder();
    this.selectionController = selectionController;

    // Both views are looked up inside itemView. iconView is null-checked before tooltip use, but
    // selectionIcon is used without a check.
    selectionIcon = (ImageView) itemView.findViewById(R.id.dm);
    iconView = (ImageView) itemView.findViewById(butterknife.R.id.icon);
  }

  public void bindVideoItem(final DownloadListView provider, DownloadCardModel model, boolean showBatchShareTooltip) {
    videoCardBinder.render(contentCard, model);
    setupClickListeners(provider);
    if (showBatchShareTooltip) {
      showBatchShareTooltip(provider);
    }
  }

  public void bindMusicItem(DownloadListView provider, AlbumItem item, boolean showBatchShareTooltip) {
    musicCardBinder.bind(contentCard, item);
    setupClickListeners(provider);
    // Only the music binding refreshes selection state here; the video binding leaves it to
    // setActivated.
    updateSelectionState(selectionController.isSelected(getAdapterPosition(), getItemId()));
    if (showBatchShareTooltip) {
      showBatchShareTooltip(provider);
    }
  }

  private void showBatchShareTooltip(DownloadListView provider) {
    Activity activity = SystemUtil.getActivityFromContext(itemView.getContext());
    // The tooltip needs all four conditions: a resolvable Activity, an active selection helper, an
    // icon view, and TooltipHelper allowing this tooltip id.
    if (activity != null && provider.isHelperActive() &&
        iconView != null && TooltipHelper.shouldShowTooltip(SnapTooltip.BATCH_SHARE.id)) {
      SnapTooltip.BATCH_SHARE.showDelayed(activity, iconView);
    }
  }

  private void setupClickListeners(final DownloadListView provider) {
    // Reset on every bind because holders are recycled; the check icon stays hidden until
    // updateSelectionState shows it.
    selectionIcon.setImageResource(R.drawable.gk);
    selectionIcon.setVisibility(View.INVISIBLE);
    // Listeners are attached only for wrapped rows; a bare ContentCardView row gets none here.
    if (itemView instanceof ItemViewWrapper) {
      ItemViewWrapper itemViewWrapper = ((ItemViewWrapper) itemView);
      itemViewWrapper.getOriginView().setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // While the selection helper is active, a long press is consumed without starting action
          // mode.
          if (provider.isHelperActive()) {
            return true;
          }

          // The first long press turns on selectable mode, selects this row and opens action mode.
          // Later long presses only consume the event.
          if (!selectionController.isSelectable()) {
            selectionController.setSelectable(true);
            selectionController.setSelected(DownloadItemViewHolder.this, true);
            provider.startActionMode(v.getContext());
          }

          return true;
        }
      });
      itemViewWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Outside helper mode and selectable mode, a tap does nothing here.
          if (provider.isHelperActive()) {
            provider.selectionHelper.onItemClicked(DownloadItemViewHolder.this);
          } else if (selectionController.isSelectable()) {
            selectionController.tapSelection(DownloadItemViewHolder.this);
            provider.updateActionMode();
          }
        }
      });
    }
    setSelectionModeBackgroundDrawable(null);
  }

  @Override
  public void setActivated(boolean activated) {
    super.setActivated(activated);
    updateSelectionState(activated);
  }

  private void updateSelectionState(boolean activated) {
    // A shared MultiSelector drives this, so activation state set elsewhere still shows up on
    // recycled holders.
    selectionIcon.setVisibility(activated ? View.VISIBLE : View.INVISIBLE);
    // While selectable, the wrapper intercepts touches. The background is R.color.ab when
    // activated and R.drawable.ar otherwise.
    if (null != itemView && itemView instanceof ItemViewWrapper) {
      ((ItemViewWrapper) itemView).setInterceptTouchEvent(selectionController.isSelectable());
      ((ItemViewWrapper) itemView).getOriginView().setBackgroundResource(
          activated ? R.color.ab: R.drawable.ar);
    }
  }


}
