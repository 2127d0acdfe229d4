/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which is not served.
 * Pull to refresh with only the members the app calls: the content (the first child) is pulled
 * down while it cannot scroll further up; let go past the header height, the header shows and the
 * refresh listener is told, until finishRefresh. Load-more is not offered.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
  private final int touchSlop;
  private RefreshHeader header;
  private OnRefreshListener listener;
  private boolean enableRefresh = true;
  private boolean refreshing;
  private float headerHeightDp = 60;
  private float downY;
  private boolean dragging;

  public SmartRefreshLayout(Context context) {
    this(context, null);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public RefreshLayout setEnableRefresh(boolean enabled) {
    enableRefresh = enabled;
    return this;
  }

  /**
   * The flag is ignored in this stub, so there is never a pull-up load-more; in SmartRefreshLayout
   * it turns loading more on pulling up on or off.
   */
  public RefreshLayout setEnableLoadMore(boolean enabled) {
    return this;
  }

  public RefreshLayout setHeaderHeight(float heightDp) {
    headerHeightDp = heightDp;
    return this;
  }

  public RefreshLayout setRefreshHeader(RefreshHeader header) {
    if (this.header != null) {
      removeView(this.header.getView());
    }
    this.header = header;
    View view = header.getView();
    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeightPx()));
    view.setVisibility(GONE);
    return this;
  }

  public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
    this.listener = listener;
    return this;
  }

  public boolean isRefreshing() {
    return refreshing;
  }

  /**
   * Shows the header and tells the listener after delayMillis, as a pull would.
   */
  public boolean autoRefresh(int delayMillis) {
    if (refreshing) {
      return false;
    }
    postDelayed(new Runnable() {
      @Override
      public void run() {
        startRefresh();
      }
    }, delayMillis);
    return true;
  }

  @Override
  public RefreshLayout finishRefresh() {
    refreshing = false;
    View content = getContent();
    if (content != null) {
      content.setTranslationY(0);
    }
    if (header != null) {
      header.getView().setVisibility(GONE);
    }
    return this;
  }

  private void startRefresh() {
    if (refreshing) {
      return;
    }
    refreshing = true;
    View content = getContent();
    if (content != null) {
      content.setTranslationY(headerHeightPx());
    }
    if (header != null) {
      header.getView().setVisibility(VISIBLE);
    }
    if (listener != null) {
      listener.onRefresh(this);
    }
  }

  private View getContent() {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (header == null || child != header.getView()) {
        return child;
      }
    }
    return null;
  }

  private int headerHeightPx() {
    return (int) (headerHeightDp * getResources().getDisplayMetrics().density + 0.5f);
  }

  private boolean canPull() {
    View content = getContent();
    return enableRefresh && !refreshing && content != null && !canScrollUp(content);
  }

  private static boolean canScrollUp(View view) {
    if (view.canScrollVertically(-1)) {
      return true;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (group.getChildAt(i).getVisibility() == VISIBLE && canScrollUp(group.getChildAt(i))) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = event.getY();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging && canPull() && event.getY() - downY > touchSlop) {
          dragging = true;
        }
        break;
      default:
        break;
    }
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    View content = getContent();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = event.getY();
        return canPull();
      case MotionEvent.ACTION_MOVE:
        if (content != null && (dragging || canPull())) {
          dragging = true;
          content.setTranslationY(Math.max(0, event.getY() - downY) / 2);
        }
        return dragging;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        boolean pulledFar = dragging && (event.getY() - downY) / 2 >= headerHeightPx();
        dragging = false;
        if (pulledFar && event.getActionMasked() == MotionEvent.ACTION_UP) {
          startRefresh();
        } else if (content != null && !refreshing) {
          content.setTranslationY(0);
        }
        return true;
      default:
        return false;
    }
  }
}
