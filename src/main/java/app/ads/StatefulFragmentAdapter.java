/*
 * Builds pager pages as fragments. Adds and removes go into one shared transaction, which
 * finishUpdate commits and runs at once. A fragment's instance state is captured at removal, so
 * the next fragment made for that position starts from it. saveState and restoreState keep both
 * the captured states and the live fragments across recreation.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Keeps one fragment per position in activeFragments, and the saved state of removed ones in
 * savedFragmentStates, handed back when that position is created again.
 */
public class StatefulFragmentAdapter extends FragmentDelegateAdapter {
  private static final String TAG = "jfc";
  /**
   * Opened by the first add or remove of an update and nulled in finishUpdate, so each update
   * commits at most one transaction.
   */
  private FragmentTransaction fragmentTransaction = null;
  private SparseArray<Fragment> activeFragments = new SparseArray();
  private SparseArray<Fragment.SavedState> savedFragmentStates = new SparseArray();

  public StatefulFragmentAdapter(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager);
  }

  @Override
  public Fragment createFragment(int position) {
    // Returns only a fragment currently live at that position, otherwise null.
    return (Fragment)this.activeFragments.get(position);
  }

  /**
   * A live fragment is returned without opening a transaction; only new fragments are queued for
   * adding to the container.
   */
  public Fragment instantiateFragment(ViewGroup container, int position) {
    Fragment fragment = (Fragment)this.activeFragments.get(position);
    if (fragment != null) {
      return fragment;
    } else {
      if (this.fragmentTransaction == null) {
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
      }

      fragment = this.instantiateFragment(position);
      Fragment.SavedState savedState = (Fragment.SavedState)this.savedFragmentStates.get(position);
      if (savedState != null) {
        fragment.setInitialSavedState(savedState);
      }

      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
      this.activeFragments.put(position, fragment);
      this.fragmentTransaction.add(container.getId(), fragment);
      return fragment;
    }
  }

  @Override
  public void startUpdate(ViewGroup container) {
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return this.instantiateFragment(container, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    Fragment f = (Fragment)object;
    if (this.fragmentTransaction == null) {
      this.fragmentTransaction = this.fragmentManager.beginTransaction();
    }

    // The state must be captured before the removal is committed, while the fragment is still
    // attached to the manager.
    this.savedFragmentStates.put(position, this.fragmentManager.saveFragmentInstanceState(f));
    this.activeFragments.remove(position);
    this.fragmentTransaction.remove(f);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    if (this.fragmentTransaction != null) {
      // Allowing state loss lets a commit after the host saved its state go through; running
      // pending transactions right away gives new fragments their views before isViewFromObject is
      // asked.
      this.fragmentTransaction.commitAllowingStateLoss();
      this.fragmentTransaction = null;
      this.fragmentManager.executePendingTransactions();
    }

  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return ((Fragment)object).getView() == view;
  }

  @Override
  public Parcelable saveState() {
    // Returns null when there is neither saved state nor an added fragment.
    Bundle state = null;
    if (this.savedFragmentStates.size() > 0) {
      state = new Bundle();
      SparseArray<Fragment.SavedState> states = this.savedFragmentStates;
      state.putSparseParcelableArray("state", states);
    }

    for(int i = 0; i < this.activeFragments.size(); ++i) {
      SparseArray<Fragment> fragments = this.activeFragments;
      Fragment f = (Fragment)fragments.get(fragments.keyAt(i));
      if (f != null && f.isAdded()) {
        if (state == null) {
          state = new Bundle();
        }

        // Active fragments are stored under "f" followed by their position
        String key = "f" + this.activeFragments.keyAt(i);
        this.fragmentManager.putFragment(state, key, f);
      }
    }

    return state;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    if (state != null) {
      Bundle bundle = (Bundle)state;
      // The class loader is set so the fragment states inside the bundle can be unparceled.
      bundle.setClassLoader(loader);
      SparseArray<Fragment.SavedState> savedStateArray = bundle.getSparseParcelableArray("state");
      this.savedFragmentStates.clear();
      this.activeFragments.clear();
      if (savedStateArray != null) {
        // The restored array replaces the field itself instead of being copied into it.
        this.savedFragmentStates = savedStateArray;
      }

      for (String key : bundle.keySet()) {
        // Keys beginning with f carry live fragments; "f2" restores the fragment at position 2.
        if (key.startsWith("f")) {
          int index = Integer.parseInt(key.substring(1));
          Fragment f = this.fragmentManager.getFragment(bundle, key);
          if (f != null) {
            f.setMenuVisibility(false);
            this.activeFragments.put(index, f);
          }
        }
      }
    }
  }
}
