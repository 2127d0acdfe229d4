/*
 * Base for share popups that show tabs above the share list. The header view is inflated with a
 * TabLayout. setupTabs asks the subclass for its share targets and binds them as tabs. It then
 * switches the listed share options and the file flag to the selected tab, starting with the first
 * target.
 */
package app.ads;

import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.mobiu.browser.R;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.util.ProductionEnv;

import java.util.List;

/**
 * 带有 ShareTab 的 Fragment
 */
public abstract class ShareTabFragment extends SharePopupFragment {

    protected TabLayout tabLayout;
    protected List<ShareTarget> tabItems;
    protected boolean selectedTabFlag;


    //增加tab
    @Override
    public View createHeaderView(ListView listView) {
        // The TabLayout is kept for subclasses, so createHeaderView has to run before that field
        // is used.
        View headerView = ViewInflater.inflate(listView, R.layout.lg);
        tabLayout = (TabLayout) headerView.findViewById(R.id.z0);
        return headerView;
    }

    protected void setupTabs(View headerView, ShareItem item) {
        tabItems = createShareTargets();
        ShareViews.bindItemWithTabs(headerView, item, tabItems, new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs whose tag is not a ShareTarget are ignored.
                if (tab == null || tab.getTag() == null || !(tab.getTag() instanceof ShareTarget)) {
                    return;
                }
                try {
                    ShareTarget target = (ShareTarget) tab.getTag();
                    setShareTargets(target.options);
                    selectedTabFlag = target.isFile;
                } catch (Throwable t) {
                    // Failures while switching options go to throwExceptForDebugging instead of
                    // leaving the listener.
                    ProductionEnv.throwExceptForDebugging(t);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first target is applied directly, so the list has options even if no selection event
        // fires.
        if (tabItems != null && tabItems.size() > 0) {
            ShareTarget target = tabItems.get(0);
            selectedTabFlag = target.isFile;
            setShareTargets(target.options);
        }
    }

    abstract List<ShareTarget> createShareTargets();

    @Override
    public void onStart() {
        super.onStart();
    }
}
