/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which is not served:
 * the layout handed to refresh listeners.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Only finishRefresh is declared here, whereas the library's RefreshLayout interface has many more
 * members.
 */
public interface RefreshLayout {
  RefreshLayout finishRefresh();
}
