package app.ads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host side of a tab: activity, tab index, toolbar height and progress.
 */
public interface TabHost {
    AppCompatActivity getActivity();

    int getTabIndex();

    int getToolbarHeight();

    void setProgressVisible(boolean visible);
}
