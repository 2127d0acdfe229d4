/*
 * A fragment base with two checks that subclasses run before touching their activity or views.
 */
package app.ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

  /**
   * Added to an activity that is not finishing.
   */
  public boolean isAlive() {
    FragmentActivity activity = getActivity();
    return isAdded() && activity != null && !activity.isFinishing();
  }

  public boolean isVisibleToUser() {
    // True only when the visible hint is set and no transaction has hidden the fragment.
    return getUserVisibleHint() && !isHidden();
  }
}
