/*
 * Base for pages that inflate one layout, keep it across view rebuilds and put off the expensive
 * load until the page is visible. onActivityCreated runs initViews, then onPreLoad, then a posted
 * check that either calls onLazyLoad or marks the load pending. setVisibleToUser, called by the
 * pager adapter, runs a pending load when the page becomes visible.
 */
package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment {
    protected boolean viewReady;
    private boolean pendingLoad = false;
    private View rootView;
    private boolean userVisibleHint = true;

    protected abstract int getLayoutResId();

    protected boolean isLazyLoadEnabled() {
        return true;
    }

    protected abstract void onLazyLoad();

    protected abstract void onPreLoad();

    protected abstract void initViews(View view, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view inflated on the first call is reused. It is first removed from its old parent,
        // since a view that has a parent cannot be added to another.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(getLayoutResId(), viewGroup, false);
        } else {
            ViewGroup viewGroup2 = (ViewGroup) this.rootView.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.rootView != null) {
            initViews(this.rootView, bundle);
            this.viewReady = true;
        }
        if (isLazyLoadEnabled()) {
            onPreLoad();
            // Posting puts the decision off until the view's queue runs, and the isAdded check
            // drops it if the fragment has been removed by then.
            this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (LazyLoadFragment.this.isAdded()) {
                        if (LazyLoadFragment.this.userVisibleHint) {
                            LazyLoadFragment.this.onLazyLoad();
                        } else {
                            LazyLoadFragment.this.pendingLoad = true;
                        }
                    }
                }
            });
        }
    }

    protected final void tryLoad() {
        if (this.viewReady && isLazyLoadEnabled()) {
            onPreLoad();
            if (this.userVisibleHint) {
                onLazyLoad();
            } else {
                this.pendingLoad = true;
            }
        }
    }

    final void setVisibleToUser(boolean visible) {
        this.userVisibleHint = visible;
        if (visible && this.pendingLoad) {
            // The flag is cleared before tryLoad, which runs onPreLoad again before onLazyLoad.
            this.pendingLoad = false;
            tryLoad();
        }
    }
}
