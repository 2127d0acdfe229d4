/*
 * Shows a popup listing download formats for a batch of playlist items and, once a format is
 * picked, queues one download task for each item that has a matching format. show turns the
 * playlist into string maps and sums their durations before the fragment is shown. onCreate
 * measures free storage, and onResume fills the header and rebuilds the list from the formats of
 * each video source found in the item URLs. A click checks path migration and free space, then
 * enqueueTasks maps the chosen format onto every item URL. The items, availableStorage and
 * totalDurationMs fields are shared across these steps.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.mixed_list.util.VideoSource;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment for batch download, e.g. playlist download.
 */
public class BatchFormatFragment extends CommonPopupFragment {
    /**
     * Log tag for the per-item format matching messages written in enqueueTasks.
     */
    public static final String TAG = "jbp";
    private final String lastFormatKey = "lastBatchFormat";
    /**
     * Each map holds the keys url, title, thumbnail and duration, all as strings; duration is the
     * item duration already multiplied by TextUtil.SECOND_LEN.
     */
    private List<Map<String, String>> items;

    private ListView listView;
    private View infoView;
    private FormatAdapter adapter;
    /**
     * Free bytes in the download root minus a 10 MB reserve, or 0 if the directory can't be made;
     * with 50 MB free this is 52428800 - 10485760 = 41943040, and with under 10 MB free it goes
     * negative, so fitsInFreeSpace rejects every non-negative size.
     */
    private long availableStorage = 0;

    private View rootView;
    private Activity activity;

    /**
     * Sum of every item's scaled duration, divided by TextUtil.MIN_LEN in buildFormats to get
     * minutes.
     */
    private long totalDurationMs;

    /**
     * Screen that was tracked before this popup opened, restored in onStop.
     */
    private String previousScreen;

    /**
     * When true, the host activity is finished after tasks are queued; show passes false.
     */
    private boolean finishAfterAdd = true;

    /**
     * Format queued by enqueuePendingFormat on resume if one is set, then cleared.
     */
    private Format pendingFormat = null;

    private String referrer;
    private String playlistId;
    private String listUrl;

    /**
     * The playlist is loaded before show3, so items, listUrl and the duration total are already
     * set when onCreate and onResume run.
     */
    public static void show(FragmentManager fm, BatchDownloadInfo playlist, String referrer) {
        BatchFormatFragment fragment = new BatchFormatFragment();
        fragment.loadPlaylist(playlist, referrer, false);
        fragment.show3(fm.beginTransaction(), "batch_download_format");
    }

    /**
     * Null or empty items leave every field untouched, including referrer, playlistId and listUrl;
     * because the total uses +=, a second call would add to the earlier sum rather than replace
     * it.
     */
    private void setData(
            List<Map<String, String>> items,
            String referrer,
            boolean finishAfterAdd,
            String playlistId,
            String listUrl) {

        if (items == null || items.isEmpty()) {
            return;
        }
        this.items = items;
        this.referrer = referrer;
        this.playlistId = playlistId;
        this.listUrl = listUrl;
        this.finishAfterAdd = finishAfterAdd;
        for (Map<String, String> item : items) {
            totalDurationMs += Long.valueOf(item.get("duration"));
        }
    }

    private void loadPlaylist(BatchDownloadInfo playlist, String referrer, boolean finishAfterAdd) {
        setData(buildItems(playlist), referrer, finishAfterAdd,
                playlist.getPlaylistId(), playlist.getListUrl());
    }

    /**
     * Returns an empty list for a null or empty playlist; invalid items are passed to
     * ProductionEnv.throwExceptForDebugging and left out of the result.
     */
    private List<Map<String, String>> buildItems(BatchDownloadInfo playlist) {
        List<Map<String, String>> items = new ArrayList<>();
        if (playlist == null || playlist.getItems() == null || playlist.getItems().isEmpty()) {
            return items;
        }
        for (PlaylistItem item : playlist.getItems()) {
            if (!item.isValid()) {
                ProductionEnv.throwExceptForDebugging(
                        new IllegalArgumentException(
                                "found invalid PlaylistItem: " + item.getDebugInfo().toString()));
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("url", item.getUrl());
                map.put("title", item.getTitle());
                map.put("thumbnail", item.getThumbnail());
                map.put("duration", String.valueOf(item.getDuration() * TextUtil.SECOND_LEN));
                items.add(map);
            }
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so later callbacks can reach the activity; onDetach sets it back to null, which
        // the null checks below rely on.
        activity = getActivity();

        // keep 10 MB of the download directory free
        availableStorage = Config.ensureDirExists(Config.getDownloadRootDir())
                ? FileUtil.getAvailableBytes(Config.getDownloadRootDir()) - 10485760L
                : 0L;

        // The current screen is saved before switching tracking to the batch screen so onStop can
        // switch it back.
        previousScreen = ScreenTracker.getCurrentScreen();
        ScreenTracker.trackScreen("/batch_formats");
        Analytics.getInstance().trackScreen("/batch_formats",
                new ReportPropertyBuilder().setProperty("list_url", listUrl));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; listView and infoView are looked up once here and reused by
        // showContent.
        rootView = inflater.inflate(R.layout.bp, null);
        listView = (ListView) rootView.findViewById(R.id.j1);
        infoView = rootView.findViewById(R.id.dn);
        // The adapter starts empty and is filled by refreshList, which runs from onResume through
        // updateHeader.
        adapter = new FormatAdapter(activity, new ArrayList<Format>());
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Popup events are bound only after the activity exists, since the fragment's views are
        // created by then.
        getPopupView().bindEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(previousScreen)) {
            ScreenTracker.trackScreen(previousScreen);
            Analytics.getInstance().trackScreen(previousScreen, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        // A pending format is queued only while the app is in the foreground.
        if (!PhoenixApplication.getInstance().isBackground()) {
            enqueuePendingFormat();
        }
    }

    private void showContent() {
        // Skips all view work once the activity is detached or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        infoView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        updateHeader(activity, rootView);
    }

    private void updateHeader(Context context, View view) {
        if (items == null) {
            return;
        }
        int size = items.size();
        // With no items the header isn't set and refreshList isn't reached, so the list stays
        // empty.
        if (size <= 0) {
            return;
        }
        // The item count is both the plural quantity and the format argument, giving a string such
        // as a count of 12 for twelve items.
        String itemCount = getResources().getQuantityString(
                R.plurals.v,
                size,
                size);

        String networkName = NetworkUtil.getNetworkCategoryName(context);

        TextView header = (TextView) view.findViewById(R.id.pk);
        header.setText(itemCount);

        TextView info = (TextView) view.findViewById(butterknife.R.id.info);
        // The info line combines the network category name with the reserved-adjusted free
        // storage.
        info.setText(getString(R.string.k1, networkName,
                TextUtil.formatSizeInfo(availableStorage)));

        refreshList();
    }

    /**
     * Category rows act as audio and video section headers; clicks on them are ignored in
     * setupListView.
     */
    boolean isCategory(Format format) {
        return format.getTag().equals("category_audio") ||
                format.getTag().equals("category_video");
    }

    private void refreshList() {
        // Formats are built before the null check, so collectSources reads items even when the
        // views are missing.
        List<Format> formats = buildFormats(totalDurationMs);

        if (listView == null || adapter == null) {
            return;
        }

        setupListView();
        // Turning off auto-notify lets clear and each add run without redrawing, followed by a
        // single notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (Format format : formats) {
            adapter.add(format);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The set removes duplicates, so ten URLs from one source yield one entry; URLs that don't
     * parse or parse as UNKNOWN are skipped.
     */
    private Set<VideoSource> collectSources() {
        Set<VideoSource> sources = new HashSet<>();
        for (Map<String, String> item : items) {
            String url = item.get("url");
            VideoSource source = VideoSource.parseSource(url);
            if (source == null || source == VideoSource.UNKNOWN) {
                continue;
            }
            sources.add(source);
        }
        return sources;
    }

    /**
     * Durations are in minutes: a total of 3 times TextUtil.MIN_LEN gives 3.0. Formats from each
     * source are concatenated, then the secondary list, sorted with flag true, is placed ahead of
     * the primary list, sorted with flag false.
     */
    private List<Format> buildFormats(long totalDurationMs) {
        float durationInMin = (float) totalDurationMs / TextUtil.MIN_LEN;
        List<Format> primaryFormats = new ArrayList<>();
        List<Format> secondaryFormats = new ArrayList<>();
        for (VideoSource source : collectSources()) {
            primaryFormats.addAll(FormatHelper.getPrimaryFormats(source, durationInMin));
            secondaryFormats.addAll(FormatHelper.getSecondaryFormats(source, durationInMin));
        }

        List<Format> formats = FormatHelper.sortFormats(secondaryFormats, true);
        formats.addAll(FormatHelper.sortFormats(primaryFormats, false));
        return formats;
    }

    /**
     * Runs on each refresh and replaces the previous click listener.
     */
    private void setupListView() {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Format format = adapter.getItem(position);
                if (!isCategory(format)) {
                    // Path migration is checked before free space, and either dialog closes this
                    // popup without queuing anything.
                    if (DownloadPathDialog.needsPathMigration()) {
                        DownloadPathDialog.show(activity);
                        dismiss();
                        return;
                    }
                    if (!fitsInFreeSpace(format.getSize())) {
                        LowStorageDialogHelper.showLowStorageDialog(activity, Config.getDownloadRootDir(),
                                format.getSize());
                        dismiss();
                        return;
                    }
                    if (onFormatClicked(format)) {
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Strict comparison: a format exactly as large as availableStorage does not fit.
     */
    boolean fitsInFreeSpace(long size) {
        return size < availableStorage;
    }

    /**
     * Both branches return true, so the popup is always dismissed after a valid click, even when
     * the activity is gone and nothing was queued.
     */
    boolean onFormatClicked(Format format) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        enqueueTasks(format);
        return true;
    }

    void enqueuePendingFormat() {
        if (pendingFormat == null || items == null) {
            return;
        }
        enqueueTasks(pendingFormat);
        // Cleared after queuing so a later resume doesn't queue the same batch twice.
        pendingFormat = null;
    }

    private void enqueueTasks(Format format) {
        List<Pair<TaskInfo, Format>> tasks = new ArrayList<>();
        for (Map<String, String> item : items) {
            String url = item.get("url");
            // Maps the chosen format onto this URL; items with no similar format are skipped, so
            // the task count can be lower than the item count, or zero.
            Format similarFormat = FormatHelper.findSimilarFormat(url, format);
            Log.d(TAG, "selected format: " + format.getAlias()
                    + "\nurl: " + url
                    + "\nsimilar format: " + (similarFormat == null ? null : similarFormat.getAlias()));
            if (similarFormat == null) {
                continue;
            }
            String title = DownloadTaskHelper.sanitizeFileName(item.get("title"));
            TaskInfo taskInfo = new TaskInfo.Builder()
                    .setUrl(url)
                    .setFormat(similarFormat)
                    .setFormatCategory(similarFormat.getTag(), true)
                    .setTitle(title)
                    .setThumbnail(item.get("thumbnail"))
                    .setDuration(Long.parseLong(item.get("duration")) / TextUtil.SECOND_LEN)
                    .build();
            tasks.add(new Pair<>(taskInfo, similarFormat));
        }
        // The batch is recorded with the user's chosen format, while each task carries its own
        // similar format.
        FormatHelper.recordBatch(tasks, format, referrer, playlistId, listUrl);
        DownloadTaskHelper.enqueue(tasks);
        // The download count is keyed by the chosen format's alias, not by the per-item aliases.
        FormatDownloads.incrementDownloadCount(format.getAlias());

        // The toast reports how many tasks were actually queued.
        String toastText = getResources().getQuantityString(R.plurals.g, tasks.size(), tasks.size());
        Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();

        if (activity != null && finishAfterAdd) {
            activity.finish();
        }
    }

    /**
     * Builds a new row for every position and ignores convertView, so no rows are recycled.
     */
    class FormatAdapter extends ArrayAdapter<Format> {

        public FormatAdapter(Context context, List<Format> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Format format = getItem(position);
            View item;
            // Both category tags share one header layout and differ only in icon, icon tag and
            // label text.
            if (format.getTag().equals("category_audio")) {
                item = ViewInflater.inflate(parent, R.layout.fy);
                ImageView img = (ImageView) item.findViewById(R.id.a2b);
                img.setImageResource(R.drawable.er);
                img.setTag("audio_icon");
                TextView txt = (TextView) item.findViewById(R.id.a2c);
                txt.setText(R.string.bp);
                item.setClickable(false);
            } else if (format.getTag().equals("category_video")) {
                item = ViewInflater.inflate(parent, R.layout.fy);
                ImageView img = (ImageView) item.findViewById(R.id.a2b);
                img.setImageResource(R.drawable.es);
                img.setTag("video_icon");
                TextView txt = (TextView) item.findViewById(R.id.a2c);
                txt.setText(R.string.a8q);
                item.setClickable(false);
            } else {
                item = ViewInflater.inflate(parent, R.layout.fz);
                TextView title = (TextView) item.findViewById(butterknife.R.id.title);
                TextView size = (TextView) item.findViewById(R.id.x8);

                title.setText(format.getAlias());

                String sizeInfo = TextUtil.formatSizeInfo(format.getSize());
                String sizeLabel;
                // Formats that fit show their size with an approximate sign; the rest show a
                // warning string and have both texts recolored.
                if (fitsInFreeSpace(format.getSize())) {
                    sizeLabel = "≈" + sizeInfo;
                } else {
                    sizeLabel = PhoenixApplication.getAppContext().getString(R.string.tj,
                            sizeInfo);
                    size.setTextColor(getContext().getResources().getColor(R.color.ek));
                    title.setTextColor(getContext().getResources().getColor(R.color.ek));
                }
                size.setText(sizeLabel);
            }
            return item;
        }

    }
}
