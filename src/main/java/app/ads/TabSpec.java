/*
 * Holds the title, strip tab, fragment class and arguments that describe one tab; after
 * construction only the arguments can be replaced.
 */
package app.ads;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miterix.extensions.PagerSlidingTabStrip;

public class TabSpec {
    private final String title;
    private PagerSlidingTabStrip.Tab tab;
    private Class<? extends Fragment> fragmentClass;
    private Bundle args;

    public TabSpec(String title, PagerSlidingTabStrip.Tab tab, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.tab = tab;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public PagerSlidingTabStrip.Tab getTab() {
        return this.tab;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return this.fragmentClass;
    }

    /**
     * Stores the given bundle reference as is, replacing the arguments passed to the constructor.
     */
    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return this.args;
    }

    public String getTitle() {
        return this.title;
    }
}
