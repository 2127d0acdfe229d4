/*
 * Lays out the guide and binds its views. The pager gets one ImageView per drawable in PAGES, and
 * the dot indicator follows the selected page; the enter handler finishes the activity.
 */
package com.alvatix.premium.downloader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvatix.premium.activity.BaseDelegateActivity;
import com.mobiu.browser.R;

import butterknife.ButterKnife;

/**
 * The guide shown once after a new version starts: its pages in a pager with a page indicator, and
 * an enter button that closes it.
 */
public class GuideActivity extends BaseDelegateActivity {
  /**
   * The page count and the dot count both come from this length.
   */
  private static final int[] PAGES = {R.drawable.ic_launcher};

  ViewPager display;
  TextView enter;
  RoundIndicatorView indicator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide);
    // Comes after setContentView, as ButterKnife looks views up in the content just set.
    ButterKnife.bind(this);
    indicator.setCount(PAGES.length);
    display.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return PAGES.length;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        page.setImageResource(PAGES[position]);
        container.addView(page);
        // The view itself is the key the pager keeps, which is why isViewFromObject compares by
        // identity and destroyItem casts it back.
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    });
    display.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        indicator.setCurrent(position);
      }
    });
  }

  void onViewClicked() {
    finish();
  }
}
