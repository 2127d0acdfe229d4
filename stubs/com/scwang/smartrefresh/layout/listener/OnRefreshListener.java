/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which is not served:
 * told when the user pulls the content down far enough, or autoRefresh runs.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
  void onRefresh(RefreshLayout refreshLayout);
}
