/*
 * Builds a share dialog panel with two horizontal rows: one of items supplied by a subclass,
 * hidden when that list is empty, and one of text share options from ShareHelper2. Clicks in each
 * row go to the matching abstract handler, onApkItemClicked or onLinkItemClicked. onShareAction
 * sets pendingDismiss, and the next reset then calls ShareDialogLauncher.show with the stored
 * source and dismiss listener instead of the base reset. Both rows use SpacingItemDecoration,
 * which gives the first and last items wider outer padding and mirrors it for right-to-left
 * layouts.
 */
package com.alvatix.premium.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobiu.browser.R;
import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.share.view.itemview.ShareAlvatixItemView;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.SystemUtil;

import java.util.List;

import app.ads.BaseShareDialogLayout;
import app.ads.DisplayUtils;
import app.ads.ShareDialogLauncher;
import app.ads.ShareHelper2;
import app.ads.ShareInfo;

public abstract class ShareDialogLayoutImpl extends BaseShareDialogLayout {

  /**
   * Only onShareAction sets this, and reset reads and clears it, so each share action affects one
   * reset call.
   */
  protected boolean pendingDismiss;

  @BindView(R.id.wg)
  View mContentView;

  @BindView(R.id.wp)
  View mMaskView;

  @BindView(R.id.wo)
  protected ImageView logoImage;

  @BindView(R.id.cx)
  View cancelTv;

  @BindView(R.id.wb)
  protected TextView apkTitleTv;

  @BindView(R.id.wm)
  protected TextView linkTitleTv;

  @BindView(R.id.w9)
  RecyclerView apkRecyclerView;

  @BindView(R.id.wl)
  RecyclerView linkRecyclerView;

  private View rootView;
  @Override
  public View createView(final Context context, AlvatixDialog dialog) {
    super.createView(context, dialog);
    this.dialog = dialog;
    this.context = context;

    this.rootView = LayoutInflater.from(context).inflate(R.layout.fl, null);
    // Must run before any bound view is touched below, because until then the @BindView fields are
    // null.
    ButterKnife.bind(this, rootView);

    // The empty listener makes the panel clickable, so taps inside it are consumed there instead
    // of reaching views behind it.
    mContentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //do nothing
      }
    });

    cancelTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismissDialog();
      }
    });

    // Falls back to a string resource when the inherited title is null or empty.
    if(TextUtils.isEmpty(title)) {
      title = context.getString(R.string.a20);
    }

    final List<ShareInfo> apkList = getShareItems();
    // With no subclass items, both the row and its header are hidden, so no empty row is shown.
    if (CollectionUtils.isEmpty(apkList)) {
      apkTitleTv.setVisibility(View.GONE);
      apkRecyclerView.setVisibility(View.GONE);
    } else {
      LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
      apkRecyclerView.setLayoutManager(layoutManager);
      apkRecyclerView.setAdapter(new ItemAdapter(apkList, new ShareAlvatixItemView.OnItemClickListener() {
        @Override
        public void onItemClick(ShareInfo itemInfo) {
          onApkItemClicked(itemInfo);
        }
      }));
      apkRecyclerView.addItemDecoration(new SpacingItemDecoration(context));
    }

    // Unlike the first row, this one is never hidden, and an empty option list just gives a row
    // with no items.
    List<ShareInfo> optionList = ShareHelper2.getTextShareOptions(context);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    linkRecyclerView.setLayoutManager(layoutManager);
    linkRecyclerView.setAdapter(new ItemAdapter(optionList, new ShareAlvatixItemView.OnItemClickListener() {
      @Override
      public void onItemClick(ShareInfo itemInfo) {
        onLinkItemClicked(itemInfo);
      }
    }));
    linkRecyclerView.addItemDecoration(new SpacingItemDecoration(context));

    return rootView;
  }

  @Override
  public void reset() {
    // One share action turns exactly one reset into a relaunch: the flag is cleared first, and
    // super.reset is skipped on that path.
    if(pendingDismiss) {
      pendingDismiss = false;
      Activity activity = SystemUtil.getActivityFromContext(context);
      ShareDialogLauncher.show(activity, shareSource, dialog.isNeedCloseByFinishEvent(), dismissListener);
      // Nulled after it is handed to the launcher, so this layout keeps no reference to it.
      dismissListener = null;
    }else {
      super.reset();
    }
  }

  @Override
  public View getTopView() {
    return mContentView;
  }

  @Override
  public View getBottomView() {
    return mMaskView;
  }

  @Override
  public void onShareAction() {
    super.onShareAction();
    // Set after the base handling so that the following reset takes the relaunch path.
    pendingDismiss = true;
  }

  /**
   * Read once per createView, and the result decides whether the first row is shown.
   */
  public abstract List<ShareInfo> getShareItems();

  public abstract void onApkItemClicked(ShareInfo itemInfo);

  public abstract void onLinkItemClicked(ShareInfo itemInfo);

  /**
   * Creates one ShareAlvatixItemView per row and gives every row the same click listener. A null
   * list counts as zero items.
   */
  static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<ShareInfo> items;
    private ShareAlvatixItemView.OnItemClickListener itemClickListener;

    public ItemAdapter(List<ShareInfo> items, ShareAlvatixItemView.OnItemClickListener itemClickListener) {
      this.items = items;
      this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
      ShareAlvatixItemView itemView = new ShareAlvatixItemView(parent.getContext());
      itemView.setOnItemClickListener(itemClickListener);
      return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
      holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
      return items != null ? items.size() : 0;
    }

    private ShareInfo getItem(int position) {
      // Out-of-range positions yield null, which is passed on to the item view's bind.
      return position >= 0 && position < getItemCount() ? items.get(position) : null;
    }
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    ShareAlvatixItemView shareItemView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      // Every row view comes from onCreateViewHolder as a ShareAlvatixItemView, so this cast
      // holds for views created there.
      this.shareItemView = (ShareAlvatixItemView) itemView;
    }

    public void bind(ShareInfo itemInfo) {
      shareItemView.bind(itemInfo);
    }
  }

  /**
   * With the values set in the constructor, in a left-to-right row the first item gets 16dp left
   * and 8dp right, middle items 8dp on both sides, and the last item 8dp left and 16dp right.
   * Right-to-left swaps those edge values, and every item gets 16dp above and 8dp below.
   */
  static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int sideSpacing;
    private int topSpacing;
    private int bottomSpacing;
    private int edgeSpacing;
    private int itemSpacing;
    private int endEdgeSpacing;
    private boolean isRtl;

    public SpacingItemDecoration(Context context) {
      sideSpacing = DisplayUtils.dpToPx(context, 8);
      topSpacing = DisplayUtils.dpToPx(context, 16);
      bottomSpacing = DisplayUtils.dpToPx(context, 8);

      itemSpacing = sideSpacing;
      edgeSpacing = 2 * itemSpacing;
      endEdgeSpacing = edgeSpacing;
      isRtl = context.getResources().getBoolean(R.bool.g);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // A view with no adapter position gets -1 here and keeps the middle padding. In a one-item
      // row, position 0 matches the first branch, so the end edge padding is not applied.
      int itemPosition = parent.getChildAdapterPosition(view);
      outRect.left = sideSpacing;
      outRect.right = itemSpacing;
      outRect.top = topSpacing;
      outRect.bottom = bottomSpacing;

      if(isRtl) {
        if (itemPosition == 0) {
          outRect.left = this.sideSpacing;
          outRect.right = this.edgeSpacing;
        } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
          outRect.left = this.endEdgeSpacing;
          outRect.right = this.itemSpacing;
        }
      }else {
        if (itemPosition == 0) {
          outRect.left = this.edgeSpacing;
          outRect.right = this.itemSpacing;
        } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
          outRect.left = this.sideSpacing;
          outRect.right = this.endEdgeSpacing;
        }
      }
    }
  }
}
