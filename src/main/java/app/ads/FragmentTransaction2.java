/*
 * Declares an abstract fragment transaction: add, replace, remove, hide, show, detach, attach and
 * addToBackStack each return the transaction, so calls can be chained before
 * commitAllowingStateLoss, the only commit method declared. It also exposes the back stack size,
 * the transition style and execPendingActions.
 */
package app.ads;

import androidx.fragment.app.Fragment;

public abstract class FragmentTransaction2 {
    public abstract FragmentTransaction2 add(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction2 add(int containerViewId, Fragment fragment, String tag);

    /**
     * This add overload takes a tag but no container id.
     */
    public abstract FragmentTransaction2 add(Fragment fragment, String tag);

    public abstract FragmentTransaction2 replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction2 replace(int containerViewId, Fragment fragment,
                                                 String tag);

    public abstract FragmentTransaction2 remove(Fragment fragment);

    public abstract FragmentTransaction2 hide(Fragment fragment);

    public abstract FragmentTransaction2 show(Fragment fragment);

    public abstract FragmentTransaction2 detach(Fragment fragment);

    public abstract FragmentTransaction2 attach(Fragment fragment);

    public abstract FragmentTransaction2 addToBackStack(String name);

    public abstract int getBackStackSize();

    public abstract int getTransitionStyle();

    public abstract void commitAllowingStateLoss();

    public abstract void execPendingActions();
}
