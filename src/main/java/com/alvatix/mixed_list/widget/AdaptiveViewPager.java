/*
 * Pages are set up through setChildren. It stores the count and installs an adapter that asks the
 * provider for each page's view by real position. It then tells the provider the count and, when
 * looping, starts at pager position 1, the first real page. onMeasure measures the pages the pager
 * holds with no height limit and fixes its own height to the tallest.
 */
package com.alvatix.mixed_list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose pages come from a ChildViewProvider and whose height follows its tallest page.
 * With unlimited sliding and more than one page it loops: an extra copy of the last page sits
 * before the first and of the first after the last, and getRealPosition maps a pager position
 * back to its page.
 */
public class AdaptiveViewPager extends ViewPager {
  private boolean unlimitedSliding;
  private int pageCount;

  public AdaptiveViewPager(Context context) {
    super(context);
  }

  public AdaptiveViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSupportUnlimitedSliding(boolean unlimitedSliding) {
    this.unlimitedSliding = unlimitedSliding;
  }

  private boolean isLooping() {
    return unlimitedSliding && pageCount > 1;
  }

  public int getRealPosition(int position) {
    if (!isLooping()) {
      return position;
    }
    // Shifts by one for the leading copy and wraps at both ends: with 3 pages, positions 0 to 4
    // map to 2, 0, 1, 2, 0. Adding pageCount before the second modulo keeps position 0 from giving
    // -1.
    return ((position - 1) % pageCount + pageCount) % pageCount;
  }

  public void setChildren(int count, final ChildViewProvider provider) {
    pageCount = count;
    setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        // The two extra positions exist only while looping, one for the copy at each end.
        return isLooping() ? pageCount + 2 : pageCount;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        View view = provider.getView(container, getRealPosition(position));
        container.addView(view);
        return view;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }
    });
    provider.onPageCountChanged(count);
    if (isLooping()) {
      setCurrentItem(1, false);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Only pages the pager holds at this moment are measured, each with unlimited height so it
      // reports its natural size.
      child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      height = Math.max(height, child.getMeasuredHeight());
    }
    // An exact height from the parent is kept. With no children, the height is left to ViewPager.
    if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public interface ChildViewProvider {
    void onPageCountChanged(int pageCount);

    View getView(ViewGroup parent, int position);
  }
}
