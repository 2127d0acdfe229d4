/*
 * Pager adapter that turns a list of TabSpec entries into fragment pages and tab strip entries.
 * Each position keeps an arguments bundle in savedStates, which is seeded from its spec, merged by
 * updateFragmentArgs and handed to the fragment by instantiateFragment. setPrimaryItem moves menu
 * visibility and the user visible hint to the current page, and holds them back until the position
 * chosen in setDelegates comes up. A separate userVisible flag is pushed into LazyLoadFragment
 * pages when they are created and whenever it changes.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.miterix.extensions.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentDelegateAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabProvider {
    final Context context;
    final FragmentManager fragmentManager;
    private final List<TabSpec> delegates = new ArrayList();
    private final SparseArray<Bundle> savedStates = new SparseArray();
    /**
     * A value of -1 means no pending position; otherwise only the page at this index may become
     * visible when it is made primary.
     */
    private int pendingPosition = -1;
    private Fragment primaryFragment;
    /**
     * Copied into each LazyLoadFragment as it is instantiated, so new pages start with the current
     * visibility.
     */
    private boolean userVisible = true;

    public FragmentDelegateAdapter(Context context, FragmentManager fragmentManagerBase) {
        this.context = context;
        this.fragmentManager = fragmentManagerBase;
    }

    public abstract Fragment createFragment(int i);

    /**
     * Replaces the pages and records which position gets visibility first: passing 2 keeps the
     * hint off for any other page made primary until page 2 is.
     */
    public void setDelegates(List<TabSpec> list, int i) {
        this.delegates.clear();
        this.pendingPosition = i;
        addDelegates(list);
    }

    public void addDelegates(List<TabSpec> list) {
        if (list == null) {
            throw new RuntimeException("delegates should not be null for setFragments()");
        }
        // Bundles are keyed by absolute position: with 2 existing pages and 3 new specs, keys 2, 3
        // and 4 get the args of new specs 0, 1 and 2.
        int size = this.delegates.size();
        int size2 = list.size() + size;
        for (int i = size; i < size2; i++) {
            this.savedStates.put(i, ((TabSpec) list.get(i - size)).getArgs());
        }
        this.delegates.addAll(list);
        notifyDataSetChanged();
    }

    public void updateFragmentArgs(int i, Bundle bundle) {
        if (bundle != null) {
            // New values are merged into the stored bundle, so keys absent from the update survive
            // and equal keys are overwritten.
            Bundle bundle2 = (Bundle) this.savedStates.get(i);
            if (bundle2 != null) {
                bundle2.putAll(bundle);
                bundle = bundle2;
            }
            this.savedStates.put(i, bundle);
            // Only a page from createFragment that implements ArgumentsReceiver is told of the
            // merged bundle; a null bundle changes nothing.
            Fragment createFragment = createFragment(i);
            if (createFragment instanceof ArgumentsReceiver) {
                ((ArgumentsReceiver) createFragment).onArgumentsUpdated(bundle);
            }
        }
    }

    public List<TabSpec> getDelegates() {
        return new ArrayList(this.delegates);
    }

    Fragment instantiateFragment(int i) {
        Fragment fragment = Fragment.instantiate(this.context, ((TabSpec) this.delegates.get(i)).getFragmentClass().getName(), (Bundle) this.savedStates.get(i));
        if (fragment instanceof LazyLoadFragment) {
            ((LazyLoadFragment) fragment).setVisibleToUser(this.userVisible);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.delegates.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        Fragment fragment = (Fragment) obj;
        // Runs only when the primary page changes; the old page always loses menu visibility and
        // the hint first.
        if (fragment != this.primaryFragment) {
            Fragment fragment2 = this.primaryFragment;
            if (fragment2 != null) {
                fragment2.setMenuVisibility(false);
                this.primaryFragment.setUserVisibleHint(false);
            }
            int i2 = this.pendingPosition;
            if (fragment == null) {
                // No page is primary, so there is nothing to make visible.
            } else if (i2 != -1) {
                if (i == i2) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                    this.pendingPosition = -1;
                } else {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
            } else {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.primaryFragment = fragment;
        }
    }

    @Override
    public PagerSlidingTabStrip.Tab getTab(int i) {
        return this.delegates.isEmpty() ? null : (i < 0 || i >= this.delegates.size()) ? null : ((TabSpec) this.delegates.get(i)).getTab();
    }

    public void onPageSelected(int i) {
        // Positions 1 and 2 turn visibility off; 0 and every other position turn it on, so 3 gives
        // true.
        int i2 = (i == 0 || (i != 1 && i != 2)) ? 1 : 0;
        setUserVisible(i2 != 0);
    }

    public void setUserVisible(boolean visible) {
        // Only a real change is broadcast, to each LazyLoadFragment that createFragment returns
        // for the current count.
        if (this.userVisible != visible) {
            this.userVisible = visible;
            for (int i = 0; i < getCount(); i++) {
                Fragment createFragment = createFragment(i);
                if (createFragment != null && (createFragment instanceof LazyLoadFragment)) {
                    ((LazyLoadFragment) createFragment).setVisibleToUser(visible);
                }
            }
        }
    }
}
