/*
 * Declares, without implementation, a fragment-manager API: state checks, transaction creation,
 * back-stack popping, storing fragments in Bundles and reading them back, dumping, and lifecycle
 * callback registration. FragmentLifecycleCallbacks gives every callback an empty body, and each
 * callback receives a FragmentManagerBase rather than a concrete manager. PendingAction is a
 * one-method interface.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentManagerBase {

  public abstract boolean isStateSaved();

  public abstract boolean isDestroyed();

  public abstract Fragment.SavedState saveFragmentInstanceState(Fragment fragment);

  /**
   * getFragment and putFragment form a pair that uses the same Bundle and key string; how the
   * fragment is encoded under that key is left to the implementation.
   */
  public abstract Fragment getFragment(Bundle bundle, String key);

  public abstract Fragment findFragmentByTag(String tag);

  /**
   * Transactions have the FragmentTransaction2 type, so callers depend only on types from this
   * package, not on a concrete transaction class.
   */
  public abstract FragmentTransaction2 beginTransaction();

  public abstract void popBackStack(int id, int flags);

  public abstract void putFragment(Bundle bundle, String key, Fragment fragment);

  public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

  public abstract void registerCallbacks(FragmentLifecycleCallbacks callbacks);

  /**
   * The overload adds a recursive flag; nothing here fixes which value the one-argument form uses.
   */
  public abstract void registerCallbacks(FragmentLifecycleCallbacks callbacks, boolean recursive);

  public abstract boolean popBackStackImmediate();

  public abstract void noteStateNotSaved();

  public abstract boolean executePendingTransactions();

  public abstract int getBackStackEntryCount();

  public abstract List<Fragment> getFragments();

  /**
   * Every callback has an empty body, so a subclass overrides only the events it needs, and the
   * rest do nothing.
   */
  public abstract static class FragmentLifecycleCallbacks {

    public void onFragmentPreAttached(FragmentManagerBase fm, Fragment f) {
    }

    public void onFragmentPreCreated(FragmentManagerBase fm, Fragment f) {
    }

    public void onFragmentCreated(FragmentManagerBase fm, Fragment f) {
    }

    public void onFragmentAttached(FragmentManagerBase fm, Fragment f, Context context) {
    }

    public void onFragmentActivityCreated(FragmentManagerBase fm, Fragment f, Bundle savedInstanceState) {
    }

    public void onFragmentViewCreated(FragmentManagerBase fm, Fragment f, View v, Bundle savedInstanceState) {
    }

    public void onFragmentStarted(FragmentManagerBase fm, Fragment f) {
    }

    public void onFragmentResumed(FragmentManagerBase fragmentManagerBase, Fragment fragment) {
    }

    public void onFragmentPaused(FragmentManagerBase fragmentManagerBase, Fragment fragment) {
    }

    /**
     * Unlike onFragmentStarted or onFragmentPaused, onFragmentStopped also receives a Bundle.
     */
    public void onFragmentStopped(FragmentManagerBase fm, Fragment f, Bundle outState) {
    }

    public void onFragmentSaveState(FragmentManagerBase fragmentManagerBase, Fragment fragment,
        Bundle outState) {
    }

    public void onFragmentDestroyed(FragmentManagerBase fm, Fragment f) {
    }

    public void onFragmentSaveInstanceState(FragmentManagerBase fm, Fragment f, Bundle outState) {
    }

    public void onFragmentDetached(FragmentManagerBase fm, Fragment f, Context context) {
    }
  }

  /**
   * A single run method with no arguments and no result.
   */
  public interface PendingAction {
    void run();
  }
}
