/*
 * Builds the speed-dial page in code: onCreateView makes a padded RecyclerView grid from the
 * loaded layout, fills it through a SiteAdapter, colours it and starts a site sync. Only a
 * successful sync reaches the listener; onResult can recolour the grid later.
 */
package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.brarofen.em.common.proto.bookmark.Site;

import java.util.concurrent.ExecutionException;

/**
 * A browser tab's home page (speeddial://tabs): the speed-dial grid, laid out by SpeedDialConfigs.
 * It brings in the speed-dial config's sites; once the grid is filled it tells the tab the page is
 * loaded, so the tab takes its snapshot.
 */
public class SpeeddialFragment extends BaseFragment implements BooleanCallback, BackHandler {
    public static final String SITE_TITLE = "Speed dial";

    /**
     * Null until setListener is called; it is read only when the sync callback fires, so a
     * listener set after onCreateView still gets the result.
     */
    private ProgressListener listener;
    private RecyclerView gridView;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SpeedDialConfigs.SpeedDialLayout layoutConfig = SpeedDialConfigs.loadConfig();
        gridView = new RecyclerView(inflater.getContext());
        int margin = DisplayUtils.dpToPx(inflater.getContext(), layoutConfig.getHorizontalMargin());
        gridView.setPadding(margin, margin, margin, margin);
        gridView.setLayoutManager(new GridLayoutManager(inflater.getContext(), layoutConfig.getColumnCount()));
        // Missing arguments, or a missing "is_from_web" key, count as false.
        boolean fromBrowser = getArguments() != null && getArguments().getBoolean("is_from_web");
        gridView.setAdapter(new SiteAdapter(inflater.getContext(), layoutConfig, fromBrowser));
        // Runs after gridView is assigned, so the first display already has its background; a
        // missing "incognito_mode" argument gives the normal one.
        onResult(getArguments() != null && getArguments().getBoolean("incognito_mode"));
        SiteSyncHelper.syncSites(new DataLoader.LoadCallback<Site>() {
            @Override
            public void onLoadSuccess(int transactionId, int totalPage, DataLoader.LoadResult<Site> result) {
                if (listener != null) {
                    // Progress 100 marks the page as fully loaded; a sync error reports nothing.
                    listener.onProgressChanged(SITE_TITLE, 100);
                }
            }

            @Override
            public void onLoadError(int transactionId, ExecutionException e) {
            }
        });
        return gridView;
    }

    /**
     * Incognito tabs show the grid on a dark background.
     */
    @Override
    public void onResult(Boolean incognito) {
        // Before onCreateView there is no grid, so a call then changes nothing.
        if (gridView != null) {
            gridView.setBackgroundResource(Boolean.TRUE.equals(incognito)
                    ? R.color.tab_nav_incognito_background : R.color.speeddial_background);
        }
    }

    /**
     * The grid has nothing of its own to go back to.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
