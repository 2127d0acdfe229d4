/*
 * Builds a share dialog panel that shows share targets from ShareHelper2 on a swipeable pager, ten
 * targets per page, with an indicator sized to the page count. Each page is a SysSharePagerView
 * created by the adapter when the pager asks for it, and a tap on any target goes to the abstract
 * onShareItemClicked. The content view swallows taps, and the cancel view calls dismissDialog.
 */
package com.alvatix.premium.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.mobiu.browser.R;
import com.miterix.view.CommonViewPager;
import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.share.view.itemview.SysShareItemView;
import com.alvatix.premium.share.view.itemview.SysSharePagerView;

import java.util.ArrayList;
import java.util.List;

import app.ads.BaseShareDialogLayout;
import app.ads.DisplayUtils;
import app.ads.ShareAppInfo;
import app.ads.ShareHelper2;

public abstract class SysShareDialogLayoutImpl extends BaseShareDialogLayout {
  View rootView;

  @BindView(R.id.yy)
  View mContentView;

  @BindView(R.id.yz)
  View mMaskView;

  @BindView(R.id.ry)
  CommonViewPager pager;

  @BindView(R.id.l2)
  ViewPagerIndicator mIndicatorCircleLine;

  @BindView(R.id.cx)
  View cancel;

  @Override
  public View createView(final Context context, AlvatixDialog dialog) {
    super.createView(context, dialog);
    this.context = context;
    this.dialog = dialog;

    rootView = LayoutInflater.from(context).inflate(R.layout.fn, null);
    // Binding must come before the listeners and pager setup below use the bound views.
    ButterKnife.bind(this, rootView);

    mContentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //do nothing
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
      }
    });

    List<ShareAppInfo> shareAppInfos = ShareHelper2.initShareTargetsExcludingMore(context);
    // split the share targets into pages of at most 10 items
    final List<List<ShareAppInfo>> pages = new ArrayList<>();
    // i advances only in the inner loop, so each pass takes the next run of up to ten targets. For
    // example, 23 targets give pages of 10, 10 and 3, and an empty list gives no pages at all.
    for(int i = 0, size = shareAppInfos.size(); i < size;) {
      final List<ShareAppInfo> page = new ArrayList<>();
      pages.add(page);
      for(int j = 0; j < 10 && i < size; j ++, i ++)
        page.add(shareAppInfos.get(i));
    }

    SysSharePagerAdapter shareAdapter = new SysSharePagerAdapter(pages, new SysShareItemView.ItemClickListener() {
      @Override
      public void onItemClick(ShareAppInfo itemInfo) {
        onShareItemClicked(itemInfo);
      }
    });
    pager.setAdapter(shareAdapter);
    // The indicator is given the page count directly, so it matches the pages built above.
    mIndicatorCircleLine.setViewPager(pager, shareAdapter.getCount());

    ViewGroup.LayoutParams layoutParams  = mIndicatorCircleLine.getLayoutParams();
    if(layoutParams != null) {
      // 15dp per page: three pages make a 45dp wide indicator, and zero pages make it zero wide.
      layoutParams.width = DisplayUtils.dpToPx(context, 15) * pages.size();
    }

    return rootView;
  }

  public abstract void onShareItemClicked(ShareAppInfo itemInfo);

  @Override
  public View getTopView() {
    return mContentView;
  }

  @Override
  public View getBottomView() {
    return mMaskView;
  }

  /**
   * Returns each page view itself as the page key. isViewFromObject compares that key by identity,
   * and destroyItem removes it from the container.
   */
  class SysSharePagerAdapter extends PagerAdapter {
    private List<List<ShareAppInfo>> pages;
    private SysShareItemView.ItemClickListener itemClickListener;

    public SysSharePagerAdapter(List<List<ShareAppInfo>> pages, SysShareItemView.ItemClickListener itemClickListener) {
      this.pages = pages;
      this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
      return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      List<ShareAppInfo> page = getPage(position);
      final SysSharePagerView shareGroup = new SysSharePagerView(container.getContext());
      // A position outside the page list gives a null page to setData.
      shareGroup.setData(page, itemClickListener);
      container.addView(shareGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      return shareGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Objects that are not views are left alone, since instantiateItem only ever returns views
      // as keys.
      if(object instanceof View) {
        container.removeView((View)object);
      }
    }

    private List<ShareAppInfo> getPage(int position) {
      return position >= 0 && position < getCount() ? pages.get(position) : null;
    }
  }
}
