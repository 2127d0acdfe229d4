package app.ads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host side of a tab: activity, tab container id, tab count and progress.
 */
public interface TabHost {
    AppCompatActivity getActivity();

    int getTabContainerId();

    int getTabCount();

    void setProgressVisible(boolean visible);
}
