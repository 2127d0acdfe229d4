/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which is not served:
 * the header view shown above the content while it is pulled or refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Only getView is declared here; the library's header interface also gets pull, release and finish
 * callbacks, which this layout never makes.
 */
public interface RefreshHeader {
  View getView();
}
