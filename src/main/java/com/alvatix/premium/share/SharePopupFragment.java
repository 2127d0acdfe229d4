/*
 * Opens share popups and runs the shared list logic behind them. Static entry points pick a popup
 * for local media, batch tasks or files, URLs or web pages, show it, and report a "show" event
 * through ShareHelper2. An instance builds a ListView with a header and an adapter of share
 * targets. A tap on a target either copies shareLink or goes through launchShareIntent, where the
 * subclass's shareTo fills an ACTION_SEND intent before it is started and a success is reported.
 * The fields hold the content being shared; part of it is kept across recreation through
 * onSaveInstanceState and onCreate, and the current subscription is released on stop and on
 * dismiss.
 */
package com.alvatix.premium.share;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.views.CommonPopupView;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;

import java.util.List;

import app.ads.CodecOriginApplier;
import app.ads.LocalVideoInfoWrapper;
import app.NetworkShareLayout;
import app.ads.RxBusPopupFragment;
import app.ads.ShareAppInfo;
import app.ads.ShareFileFragment;
import app.ads.ShareHelper2;
import app.ads.ShareHistory;
import app.ShareTargetAdapter;
import app.ads.ShareTaskFragment;
import app.ads.ShareUrlFragment;
import app.ads.ShareUrlUtil;
import app.ads.DeviceInfo;
import app.ads.LocalMediaShareLayout;
import app.ads.ViewInflater;

import rx.Subscription;

/**
 * Subclasses implement shareTo; the fields are set by them or by the setup calls before the popup
 * is shown.
 */
public abstract class SharePopupFragment extends RxBusPopupFragment {

    protected String thumbnail;
    protected String contentId;
    /**
     * Set in launchShareIntent just before shareTo runs, and cleared again by prepareIntent.
     */
    private String targetPackage;
    private String targetClassName;
    protected String filePath;
    protected String creatorName;
    protected String creatorId;
    protected String customTitle;
    protected String title;
    protected String entrance;
    protected String referrer;

    /**
     * Created in onCreateView, so setShareTargets and loadShareTargets only work after the view
     * exists.
     */
    private ShareTargetAdapter adapter;
    protected ShareDetailInfo detailInfo;
    /**
     * Released by unsubscribeCurrent, both in onStop and on dismiss.
     */
    protected Subscription subscription;
    protected View headerView;
    /**
     * Set to true when prepareIntent finds no link, and back to false once a link is present.
     */
    private boolean urlMissing = false;

    protected String primaryLink;
    protected String durationText;
    protected int durationSeconds;
    /**
     * Gates copyLink and prepareIntent, and once it is non-empty shareWithDetails does nothing.
     */
    protected String shareLink;
    public static final String TAG = "SharePopupFragment";

    /**
     * Drives the label, the storage check and the content id. copyLink and launchShareIntent can
     * switch it to TYPE_URL, and it stays that way for later taps.
     */
    protected ShareType shareType = ShareType.TYPE_UNKNOWN;

    /**
     * Local media goes to a layout rather than a fragment. The last argument decides whether the
     * popup closes when the activity stops.
     */
    public static void shareDownloadedTask(@NonNull Context context, ShareType shareType, LocalVideoInfoWrapper localDl) {
        LocalMediaShareLayout.showLocalMediaShare(context, shareType, localDl, Config.shouldClosePopupWhenActivityStop(context));
        ShareHelper2.reportShareShow("downloaded_item", shareType, DialogType.DIALOG_TYPE_LOCAL_AV);
    }

    public static void shareBatchUrls(@NonNull Context context, List<TaskInfo> tasks, List<LocalVideoAlbumInfo> albumList, String entrance) {
        // The fragment is filled before showIn. The report below runs even if showIn returns
        // without showing anything.
        ShareTaskFragment fragment = new ShareTaskFragment();
        fragment.setupTasks(tasks, albumList, entrance);
        fragment.showIn(context);
        ShareHelper2.reportShareShow(entrance, ShareType.TYPE_BATCH_URL, DialogType.DIALOG_TYPE_BATCH_URL);
    }

    public static void shareBatchFiles(@NonNull Context context, List<LocalVideoAlbumInfo> albumList, String entrance) {
        ShareFileFragment fragment = new ShareFileFragment();
        fragment.setupFiles(albumList, entrance);
        // Only the batch-file path sets close-on-event on the fragment itself.
        fragment.setCloseOnEvent(Config.shouldClosePopupWhenActivityStop(context));
        fragment.showIn(context);
        ShareHelper2.reportShareShow(entrance, ShareType.TYPE_BATCH_FILE, DialogType.DIALOG_TYPE_BATCH_FILE);
    }

    public static void shareLocalDownload(@NonNull Context context, ShareType shareType, LocalVideoAlbumInfo localDl) {
        LocalMediaShareLayout.showLocalVideoShare(context, shareType, localDl, Config.shouldClosePopupWhenActivityStop(context));
        ShareHelper2.reportShareShow("downloaded_item", shareType, DialogType.DIALOG_TYPE_LOCAL_DL);
    }

    public static void shareUrl(@NonNull Context context, String entrance, String url, String creatorName, String creatorId,
                                String shareLink, String customTitle, String title, String thumbnail,
                                String durationText, String referrer, String taskId, CommonPopupView.OnDismissListener dismissListener) {
        String cleanUrl = normalizeUrl(url);
        // A channel or user URL yields "channel". Any other URL yields "watch_video" when the new
        // video flow is on, and "video" otherwise.
        String urlType = !CodecOriginApplier.isChannelUrl(cleanUrl)
                && !CodecOriginApplier.isUserUrl(cleanUrl)
                ? PhoenixApplication.getInstance().isNewVideoFlow() ? "watch_video" : "video"
                : "channel";
        // Non-channel URLs use NetworkShareLayout with the full argument set. Channel URLs use a
        // ShareUrlFragment, which does not receive customTitle, shareLink, referrer or taskId.
        if (!"channel".equals(urlType)) {
            NetworkShareLayout.showNetworkShare(SystemUtil.getActivityFromContext(context), entrance,
                    urlType, cleanUrl, creatorName, creatorId, shareLink, customTitle, title,
                    thumbnail, durationText, referrer, taskId, dismissListener);
        } else {
            ShareUrlFragment shareUrlFragment = new ShareUrlFragment();
            // The listener is attached only when one is given.
            if (dismissListener!=null) {
                shareUrlFragment.setDismissListener(dismissListener);
            }
            shareUrlFragment.setShareData(entrance, urlType, cleanUrl, title, thumbnail, durationText,
                    null, null, null, creatorId, creatorName, null);
            shareUrlFragment.showIn(context);
        }
        // Reported with taskId on both paths.
        ShareHelper2.reportShareShowWithId(entrance, ShareType.TYPE_URL, DialogType.DIALOG_TYPE_NETWORK, taskId);
    }

    private static String normalizeUrl(String url) {
        // Every URL entry point passes through here, so the channel check and the fragments all
        // see the cleaned URL.
        return ShareUrlUtil.cleanUrl(url, "ajax", null);
    }

    public static void shareWebPage(@NonNull Context context, String url, String title, String entrance) {
        ShareUrlFragment shareUrlFragment = new ShareUrlFragment();
        String cleanUrl = normalizeUrl(url);
        shareUrlFragment.setShareUrl(cleanUrl, title, entrance);
        shareUrlFragment.showIn(context);
        ShareHelper2.reportShareShow(entrance, ShareType.TYPE_URL, DialogType.DIALOG_TYPE_NETWORK_WV);
    }

    /**
     * Accepts a FragmentActivity directly, or one level of ContextWrapper around one. Any other
     * context returns silently without showing anything.
     */
    protected void showIn(@NonNull Context context) {
        if (!(context instanceof FragmentActivity)) {
            if (!(context instanceof ContextWrapper)) return;
            context = ((ContextWrapper) context).getBaseContext();
            if (!(context instanceof FragmentActivity)) return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Committing after the state is saved throws IllegalStateException, so a finishing
        // activity or one whose state is already saved is skipped. An already added fragment is
        // skipped too.
        if (isAdded() || activity.isFinishing() || fm.isStateSaved()) {
            return;
        }
        show3(fm.beginTransaction(), "share_popup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPopupView().detachPopupListeners();

        // On a fresh creation the fields set before showing are kept. Restoring needs the same
        // keys that onSaveInstanceState writes.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) return;
        // customTitle, creatorName, creatorId, primaryLink and detailInfo are not in the bundle,
        // so they are not restored here.
        shareType = findShareType(savedInstanceState.getInt("type_id"));
        entrance = savedInstanceState.getString("entrance");
        referrer = savedInstanceState.getString("referrer");
        shareLink = savedInstanceState.getString("share_link");
        durationSeconds = savedInstanceState.getInt("duration_int");
        durationText = savedInstanceState.getString("duration_string");
        title = savedInstanceState.getString("title");
        filePath = savedInstanceState.getString("file_path");
        thumbnail = savedInstanceState.getString("thumbnail");
        contentId = savedInstanceState.getString("content_id");
    }

    /**
     * Linear search over the enum. For example, 5 returns TYPE_URL, and an id that matches no
     * constant, such as 42, returns TYPE_UNKNOWN.
     */
    private ShareType findShareType(int id) {
        ShareType[] values = ShareType.values();
        for (ShareType item : values) {
            if (item.id() == id) {
                return item;
            }
        }
        return ShareType.TYPE_UNKNOWN;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The numeric id is stored, not the ordinal or the name, so findShareType can map it back.
        outState.putInt("type_id", shareType.id());
        outState.putString("entrance", entrance);
        outState.putString("referrer", referrer);
        outState.putString("share_link", shareLink);
        outState.putInt("duration_int", durationSeconds);
        outState.putString("duration_string", durationText);
        outState.putString("title", title);
        outState.putString("file_path", filePath);
        outState.putString("thumbnail", thumbnail);
        outState.putString("content_id", contentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView rootView = (ListView) inflater.inflate(R.layout.ld, container);
        // The share targets are initialised before the adapter is made and before loadShareTargets
        // reads the ordered list.
        ShareHelper2.initShareTargets(getContext());
        adapter = new ShareTargetAdapter(getContext());
        headerView = createHeaderView(rootView);
        // The header is added before setAdapter, which older platform versions require. It also
        // takes position 0, which the click listener skips.
        rootView.addHeaderView(headerView);
        // Runs once headerView is in the list but before the adapter is set.
        onHeaderCreated();
        rootView.setAdapter(adapter);
        rootView.setOnItemClickListener(new ShareItemClickListener());
        return rootView;
    }

    protected View createHeaderView(ListView rootView) {
        // Default header. Subclasses override this to supply their own layout.
        return ViewInflater.inflate(rootView, R.layout.lf);
    }

    /**
     * Called once headerView is in the list, for subclasses that fill it.
     */
    protected void onHeaderCreated() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an activity, neither the orientation nor the targets are set.
        if (getActivity() == null) return;
        // Locks the host activity to portrait; nothing in this class resets it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadShareTargets();
    }

    protected void loadShareTargets() {
        // The order comes from ShareHelper2, and the adapter shows it unchanged.
        List<ShareAppInfo> list = ShareHelper2.getOrderedShareTargets(getActivity());
        setShareTargets(list);
    }

    public void setShareTargets(List<ShareAppInfo> shareTargets) {
        adapter.setItems(shareTargets);
    }

    /**
     * Drops the subscription and the header reference so that neither outlives the popup.
     */
    void releaseViews() {
        unsubscribeCurrent();
        headerView = null;
    }

    @Override
    public void onDismiss() {
        // Releases before the superclass handles the dismissal.
        releaseViews();
        super.onDismiss();
    }

    protected void setShareDetail(String videoId, String url, String title, String channelId, String positionSource, String filePath) {
        // Each call builds a new object and replaces the previous one. The creator fields come
        // from the instance, everything else from the arguments.
        detailInfo = new ShareDetailInfo();
        detailInfo.contentId = videoId;
        detailInfo.editor = this.creatorName;
        detailInfo.creatorId = this.creatorId;
        detailInfo.title = title;
        detailInfo.snapListId = channelId;
        detailInfo.positionSource = positionSource;
        detailInfo.contentUrl = url;
        detailInfo.filePath = filePath;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the pending subscription is cancelled here; the popup itself is not dismissed.
        cancelPendingRequests();
    }

    private void cancelPendingRequests() {
        unsubscribeCurrent();
    }

    private void unsubscribeCurrent() {
        unsubscribeQuietly(subscription);
        // Cleared afterwards, so a second call, for example onStop followed by onDismiss, does
        // nothing.
        subscription = null;
    }

    private void unsubscribeQuietly(Subscription subscription) {
        // Errors from unsubscribing are passed to ProductionEnv.throwExceptForDebugging instead of
        // propagating from here.
        try {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            ProductionEnv.throwExceptForDebugging(e);
        }
    }

    protected void shareWithDetails(String action, String url, String creatorId, int viewCount, String duration, String dataSource, String creatorName, String imageUrl, String creator) {
        // Only the first call with a link takes effect, because prepareShareInfo sets shareLink.
        if (!TextUtils.isEmpty(shareLink)) return;
        prepareShareInfo(action, url, creatorId, viewCount, duration, dataSource, creatorName, imageUrl);
        setShareDetail(dataSource, url, creatorId, null, duration, creator);
    }

    private void prepareShareInfo(String action, String url, String creatorId, int viewCount, String duration, String dataSource, String creatorName, String imageUrl) {
        DeviceInfo.init(getContext());
        // For example, dataSource "abc" gives "video_id:abc". An empty one gives null, so the
        // later fallback to extractContentId applies.
        contentId = TextUtils.isEmpty(dataSource) ? null : "video_id:" + dataSource;
        shareLink = url;
    }

    protected String getDisplayTitle() {
        // A non-empty customTitle wins over title.
        return TextUtils.isEmpty(customTitle) ? title : customTitle;
    }

    protected StringBuilder appendSegment(StringBuilder builder, String segment) {
        // An empty builder plus "A" gives "A", and appending "B" after that gives "A | B".
        if (builder.length() == 0) {
            builder.append(segment);
        } else {
            builder.append(" | ");
            builder.append(segment);
        }
        return builder;
    }

    private void copyLink() {
        // With no link, a toast is shown and the popup stays open.
        if (TextUtils.isEmpty(shareLink)) {
            ViewInflater.showToast(R.string.a2f, Toast.LENGTH_SHORT);
            return;
        }
        // Reported as a URL share whatever the type was before; the change persists for this
        // instance.
        shareType = ShareType.TYPE_URL;
        ShareHelper2.copyToClipboard(shareLink);
        // The explicit contentId is preferred; otherwise it is pulled from the link.
        String contentId = TextUtils.isEmpty(this.contentId) ? ShareUrlUtil.extractContentId(shareLink, shareLink) : this.contentId;
        ShareHelper2.reportShareSuccess(entrance, shareType, "copy link", contentId, detailInfo);
        dismiss();
    }

    protected String getShareLabel(ShareType type) {
        String label;
        switch (type) {
            case TYPE_VIDEO:
                label = getString(R.string.a2l);
                break;
            case TYPE_AUDIO:
                label = getString(R.string.a1n);
                break;
            case TYPE_ALVATIX:
                label = getString(R.string.a2_);
                break;
            case TYPE_CREATOR:
                label = getString(R.string.a1q);
                break;
            case TYPE_BATCH_URL:
            case TYPE_URL:
                label = getString(R.string.a1w);
                break;
            case TYPE_CHANNEL_LIST:
                label = getString(R.string.a1y);
                break;
            // The batch-file type has an empty label. TYPE_UNKNOWN and TYPE_CREATOR have no case
            // of their own and fall to the default string.
            case TYPE_BATCH_FILE:
                label = "";
                break;
            default:
                label = getString(R.string.a2i);
                break;
        }
        return label;
    }

    /**
     * Receives an ACTION_SEND intent that already has its package and class set. Returning false
     * ends the launch with nothing started or reported.
     */
    protected abstract boolean shareTo(String pkg, final String clazz, final Intent intent);

    private boolean launchShareIntent(String pkg, String clazz) {
        // The storage check runs first. The toast shows 2.62144E7 bytes, which equals the
        // 26214400-byte floor used in hasEnoughStorage.
        if (!hasEnoughStorage()) {
            Context context = PhoenixApplication.getAppContext();
            Toast.makeText(context, context.getString(R.string.tj, TextUtil.formatSizeInfo(2.62144E7)), Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        intent.setClassName(pkg, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Recorded before shareTo runs, and kept even if it returns false.
        targetPackage = pkg;
        targetClassName = clazz;
        if (!shareTo(pkg, clazz, intent)) return false;

        String contentId = null;
        // The content id depends on the type. TYPE_CREATOR has no case here, so it reports a null
        // id.
        switch (shareType) {
            case TYPE_VIDEO:
            case TYPE_AUDIO:
                contentId = FileUtil.getFileName(filePath);
                // The display title is added as EXTRA_TEXT for media, except when the intent type
                // is text/plain.
                if (!TextUtils.isEmpty(getDisplayTitle()) && !TextUtils.equals("text/plain", intent.getType())) {
                    intent.putExtra(Intent.EXTRA_TEXT, getDisplayTitle());
                }
                break;
            case TYPE_ALVATIX:
                contentId = "AlvaTix";
                break;
            case TYPE_URL:
            case TYPE_BATCH_URL:
            case TYPE_CHANNEL_LIST:
            case TYPE_BATCH_FILE:
            case TYPE_UNKNOWN:
                contentId = TextUtils.isEmpty(this.contentId) ? ShareUrlUtil.extractContentId(shareLink, shareLink) : this.contentId;
                break;
        }
        // A text/plain intent is reported as a URL share, except for a batch URL. This runs after
        // contentId is chosen, so the id still follows the original type.
        if (!TextUtils.isEmpty(intent.getType()) && intent.getType().equals("text/plain")
                && ShareType.TYPE_BATCH_URL != shareType) {
            shareType = ShareType.TYPE_URL;
        }
        NavigationManager.safeStartActivity(getContext(), intent);
        // Reported right after the start call, with the target package as the channel.
        ShareHelper2.reportShareSuccess(entrance, shareType, pkg, contentId, detailInfo);
        return true;
    }

    /**
     * Video and audio need free internal space of at least the file size, with a floor of 26214400
     * bytes (25 × 1024 × 1024). For example, a 10 MiB file still requires 25 MiB and a 40 MiB file
     * requires 40 MiB. TYPE_ALVATIX checks 25 MiB of external space. Other types always pass.
     */
    private boolean hasEnoughStorage() {
        switch (shareType) {
            case TYPE_VIDEO:
            case TYPE_AUDIO:
                long size = Math.max(FileUtil.getFileSize(filePath), 26214400L);
                return SystemUtil.checkAvailableInternalStorage(size);

            case TYPE_ALVATIX:
                return SystemUtil.checkAvailableExternalStorage(26214400L);

            default:
                return true;
        }
    }

    /**
     * Null parts become empty strings, and the result is title, subject and link on three lines.
     */
    public static String buildShareText(String title, String subject, String link) {
        StringBuilder text = new StringBuilder();
        String titleText = title == null ? "" : title;
        String subjectText = subject == null ? "" : subject;
        String linkText = link == null ? "" : link;
        text.append(titleText);
        text.append("\n");
        text.append(subjectText);
        text.append("\n");
        text.append(linkText);
        // Shorten the title so the whole text stays within 1024 characters.
        int overflowLength = text.length() - 1024;
        // Only the title is trimmed, and only if it is longer than the overflow. Example: title
        // 100, subject 20, link 910 gives 1032 characters, an overflow of 8, so the title is cut to
        // 92 and the total is 1024. A title of 8 or fewer characters is left whole, and the text
        // stays over 1024.
        if (overflowLength > 0 && titleText.length() > overflowLength) {
            // The text is rebuilt with the shortened title, keeping the subject and link whole.
            text = new StringBuilder(titleText.substring(0, titleText.length() - overflowLength));
            text.append("\n");
            text.append(subjectText);
            text.append("\n");
            text.append(linkText);
        }
        return text.toString();
    }

    protected boolean prepareIntent(Intent intent) {
        // Same missing-link handling as copyLink, but it also sets urlMissing and returns false so
        // the caller can stop.
        if (TextUtils.isEmpty(shareLink)) {
            ViewInflater.showToast(R.string.a2f, Toast.LENGTH_SHORT);
            urlMissing = true;
            return false;
        }
        // The targets recorded by launchShareIntent are cleared on this path.
        targetClassName = null;
        targetPackage = null;
        urlMissing = false;
        // An invalid activity stops the share here, after the link check has already passed.
        if (!SystemUtil.isActivityValid(getActivity())) {
            return false;
        }

        String intentTitle = getString(R.string.a1u);
        // The text is title, subject and link on three lines, capped by buildShareText.
        String content = buildShareText(getDisplayTitle(), intentTitle, shareLink);
        // When the intent targets the package compared here, the text is just the link, without
        // the title or subject.
        if ("com.alvatix.premium".equals(intent.getPackage())) {
            content = shareLink;
        }
        // This text/plain type is what launchShareIntent later checks when it reports the share
        // type.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return true;
    }

    /**
     * The ids are written to saved state, so changing a number breaks restoring popups that were
     * saved with the old one.
     */
    public enum ShareType {
        TYPE_UNKNOWN(0),
        TYPE_ALVATIX(1),
        TYPE_VIDEO(2),
        TYPE_AUDIO(3),
        TYPE_CHANNEL_LIST(4),
        TYPE_URL(5),
        TYPE_CREATOR(6),
        TYPE_BATCH_FILE(7),
        TYPE_BATCH_URL(8),
        ;

        public int id;

        ShareType(int id) {
            this.id = id;
        }

        public int id() {
            return id;
        }
    }

    /**
     * Passed to the report calls next to the ShareType to tell the popup variants apart.
     */
    public enum DialogType {
        DIALOG_TYPE_UNKNOWN,
        DIALOG_TYPE_ALVATIX,
        DIALOG_TYPE_NETWORK,
        DIALOG_TYPE_NETWORK_PL,
        DIALOG_TYPE_NETWORK_CL,
        DIALOG_TYPE_NETWORK_WV,
        DIALOG_TYPE_LOCAL_DL,
        DIALOG_TYPE_LOCAL_AV,
        DIALOG_TYPE_LOCAL_PL,
        DIALOG_TYPE_BATCH_FILE,
        DIALOG_TYPE_BATCH_URL,
        DIALOG_TYPE_CREATOR,
        DIALOG_TYPE_CHANNEL_LIST,
        DIALOG_TYPE_WEBVIEW,
        DIALOG_TYPE_JS,
    }

    /**
     * Handles taps on the list, sending each one either to copyLink or to launchShareIntent.
     */
    class ShareItemClickListener implements AdapterView.OnItemClickListener {
        private ShareItemClickListener() {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on the header are ignored. With one header, position 0 is the header and
            // position 1 is the first target.
            if (parent.getAdapter() instanceof HeaderViewListAdapter &&
                    position < ((HeaderViewListAdapter) parent.getAdapter()).getHeadersCount())
                return;

            // The header-wrapping adapter offsets positions by the header count, so this returns
            // the target itself.
            Object data = parent.getAdapter().getItem(position);
            if (data instanceof ShareAppInfo) {
                ShareAppInfo shareAppInfo = (ShareAppInfo) data;
                String appLabel = shareAppInfo.getLabel(view.getContext().getPackageManager());
                String displayName = shareAppInfo.getDisplayName(view.getContext().getPackageManager());
                // Entries without a package and class; only copy link is handled here
                if (TextUtils.isEmpty(appLabel) || TextUtils.isEmpty(displayName)) {
                    // Of the entries with no label or name, only the one with the copy-link label
                    // resource does anything; the others are ignored.
                    if (shareAppInfo.labelRes == R.string.a1p) {
                        copyLink();
                    }
                    return;
                }
                // History is recorded before the launch, so it counts the tap even when the launch
                // fails.
                ShareHistory.add(shareAppInfo.getPackageName());
                // Dismissed only on success, so a failed storage check or a false from shareTo
                // leaves the popup open.
                if (launchShareIntent(shareAppInfo.getPackageName(), shareAppInfo.getClassName())) {
                    dismiss();
                }
            }
        }
    }
}
