/*
 * Drives a share sheet for one piece of content. It resolves a share link from a remote service,
 * then acts on the user's pick: it copies the link, hands off to the system share, or builds an
 * ACTION_SEND intent that subclasses fill through shareToTarget. createView must run before a link
 * is requested, since it creates the link service and subscribes to the event bus that can close
 * the dialog; reset ends that subscription. The link arrives asynchronously, so a text share
 * picked too early is left pending with its package and class, and onShareLinkReady retries it
 * when the request completes. Each started share is reported with its source, type, target and a
 * content key.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.share.ShareDetailInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.share.request.SharelinkResponse;
import com.alvatix.premium.views.CommonPopupView;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * layout for share
 */
public abstract class BaseShareDialogLayout implements DialogPageView {
    /**
     * Built once at class load from the running app's package id, so the application instance must
     * exist before this class is first used.
     */
    private static final String playStoreLink =
            "https://play.google.com/store/apps/details?id=" + PhoenixApplication.getInstance().getPackageName();
    public static final String PLAY_STORE_LINK = playStoreLink;
    public static final String DEFAULT_SHARE_LINK = PLAY_STORE_LINK;
    /**
     * Used when no link could be resolved: on request error, when a response and the source are
     * both empty, and for video or audio text when shareLink is empty.
     */
    public static final String FALLBACK_SHARE_LINK = DEFAULT_SHARE_LINK;
    protected Context context;
    protected String customMessage;
    protected String title;

    protected String source;
    protected String shareSource;
    protected String mediaId;
    protected String coverUrl;
    protected int duration;
    protected String localFilePath;
    protected String sharePageUrl;
    protected String sharePageTitle;
    protected String fallbackTitle;
    protected AlvatixDialog dialog;

    protected CommonPopupView.OnDismissListener dismissListener;

    protected ShareDetailInfo shareDetailInfo;
    /**
     * Starts as TYPE_UNKNOWN; copyLink sets it to TYPE_URL, and startShareIntent may rewrite it to
     * TYPE_URL when the filled intent is plain text.
     */
    protected SharePopupFragment.ShareType shareType = SharePopupFragment.ShareType.TYPE_UNKNOWN;

    /**
     * Set by fetchShareLink to "video_id:" plus the id, or null without one; when present it is
     * reported instead of the URL built from shareLink.
     */
    protected String videoIdKey;
    protected String shareLink;
    /**
     * Set when a text share was tried before shareLink existed; cleared once fillTextIntent finds
     * a link.
     */
    protected boolean shareLinkPending = false;
    protected Subscription linkSubscription;
    private ShareLinkSource shareService;

    /**
     * Hold the last target given to startShareIntent so onShareLinkReady can replay it;
     * fillTextIntent clears them once a link exists.
     */
    private String pendingClassName;
    private String pendingPackageName;
    private Subscription busSubscription;

    /**
     * Fills the intent for the chosen target; returning false stops startShareIntent before any
     * activity starts or anything is reported.
     */
    protected abstract boolean shareToTarget(String packageName, String className, Intent intent);

    @Override
    public View createView(Context context, AlvatixDialog dialog) {
        RxBus.getInstance().send(1066);
        // subscribeToBus drops any earlier subscription first, so repeated createView calls keep a
        // single one.
        subscribeToBus();
        shareService = new ShareLinkRepository();
        // Reads dismissListener when the dialog closes rather than capturing it now, so a listener
        // set or cleared later is the one used.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return null;
    }

    @Override
    public void reset() {
        // Pairs with createView: sends the closing event and ends the bus subscription.
        RxBus.getInstance().send(1067);
        unsubscribeBus();
    }

    /**
     * Called when the user picked the system share; subclasses mark what to open once this dialog
     * has closed.
     */
    public void onShareAction() {
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the application context when this.context is null. TYPE_BATCH_FILE gives an empty
     * title, and any type not listed gets the generic string.
     */
    protected String getShareTypeTitle(SharePopupFragment.ShareType type) {
        String title;
        Context context = this.context == null ? PhoenixApplication.getAppContext() : this.context;
        switch (type) {
            case TYPE_VIDEO:
                title = context.getString(R.string.a2l);
                break;
            case TYPE_AUDIO:
                title = context.getString(R.string.a1n);
                break;
            case TYPE_CHANNEL_LIST:
                title = context.getString(R.string.a1y);
                break;
            case TYPE_URL:
            case TYPE_BATCH_URL:
                title = context.getString(R.string.a1w);
                break;
            case TYPE_ALVATIX:
                title = context.getString(R.string.a2_);
                break;
            case TYPE_CREATOR:
                title = context.getString(R.string.a1q);
                break;
            case TYPE_BATCH_FILE:
                title = "";
                break;
            default:
                title = context.getString(R.string.a2i);
                break;
        }
        return title;
    }

    /**
     * Entries with an empty app label or activity label are treated as built-in actions keyed by
     * package name, "copy link" or "system share"; any other such entry does nothing. Real apps go
     * through startShareIntent, and the dialog closes only if that returned true.
     */
    public void onAppSelected(Context context, ShareAppInfo resolveInfo) {
        if (resolveInfo != null && context != null) {
            String label = resolveInfo.getLabel(context.getPackageManager());
            String activityLabel = resolveInfo.getDisplayName(context.getPackageManager());
            if (TextUtils.isEmpty(label) || TextUtils.isEmpty(activityLabel)) { // not real app
                if (TextUtils.equals(resolveInfo.getPackageName(), "copy link")) {
                    copyLink();
                } else if (TextUtils.equals(resolveInfo.getPackageName(), "system share")) {
                    shareBySystem();
                }
            } else {
                if (startShareIntent(resolveInfo.getPackageName(), resolveInfo.getClassName())) {
                    dismissDialog();
                }
            }
        }
    }

    /**
     * Reports success as TYPE_URL before the system sheet appears, keyed by videoIdKey when
     * present or else by the URL built from shareLink.
     */
    protected void shareBySystem() {
        String uri;
        if (!TextUtils.isEmpty(videoIdKey)) { // use videoIdKey first
            uri = videoIdKey;
        } else {
            uri = ShareUrlUtil.buildShareUrl(shareLink, shareLink);
        }
        ShareHelper2.reportShareSuccess(shareSource, SharePopupFragment.ShareType.TYPE_URL, "system share", uri, shareDetailInfo);
        // The system share dialog follows once this one has closed (see ShareDialogLayoutImpl.reset).
        onShareAction();
        dismissDialog();
    }

    /**
     * With no link yet only a toast is shown and the dialog stays open; otherwise the link is
     * copied, the type becomes TYPE_URL for reporting, and the dialog closes.
     */
    private void copyLink() {
        if (TextUtils.isEmpty(shareLink)) {
            ViewInflater.showToast(R.string.a2f, Toast.LENGTH_SHORT);
        } else {
            shareType = SharePopupFragment.ShareType.TYPE_URL;
            ShareHelper2.copyToClipboard(shareLink);
            String uri;
            if (!TextUtils.isEmpty(videoIdKey)) { // use videoIdKey first
                uri = videoIdKey;
            } else {
                uri = ShareUrlUtil.buildShareUrl(shareLink, shareLink);
            }
            ShareHelper2.reportShareSuccess(shareSource, shareType, "copy link", uri, shareDetailInfo);
            dismissDialog();
        }
    }

    private boolean startShareIntent(String packageName, String className) {
        // Refuses when no context is bound or storage is short. The toast uses the application
        // context because this.context may be null, and formats 1024*1024*25 = 26214400 bytes into
        // its message.
        if (context == null || !hasEnoughStorage()) {
            Context context = PhoenixApplication.getAppContext();
            Toast.makeText(context, context.getString(R.string.tj, TextUtil.formatSizeInfo(1024 * 1024 * 25f)),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Recorded before shareToTarget so that, if the target defers for want of a link,
        // onShareLinkReady can replay this same target.
        pendingPackageName = packageName;
        pendingClassName = className;
        // A false return, as when fillTextIntent finds no link, starts and reports nothing while
        // leaving the recorded target in place.
        if (!shareToTarget(packageName, className, intent)) {
            return false;
        }
        String extra = null;
        switch (shareType) {
            case TYPE_VIDEO:
            case TYPE_AUDIO:
                // Video and audio keep the text the target filled when there is no display message
                // or the intent is already plain text. Otherwise the text is rebuilt from title,
                // subject and link, using FALLBACK_SHARE_LINK when no link is resolved.
                if (TextUtils.isEmpty(getDisplayMessage())
                        || TextUtils.equals("text/plain", intent.getType())) {
                    // leave the intent text as it is
                } else {
                    String shareLink = this.shareLink;
                    if (TextUtils.isEmpty(shareLink)) {
                        shareLink = FALLBACK_SHARE_LINK;
                    }
                    String shareText = buildShareText(getDisplayTitle(), getShareSubject(), shareLink);
                    if (!TextUtils.isEmpty(shareText)) {
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, getDisplayMessage());
                    }
                }
                // Media shares are reported by the local file's name rather than by a URL.
                extra = FileUtil.getFileName(localFilePath);
                break;
            case TYPE_URL:
            case TYPE_BATCH_URL:
            case TYPE_CHANNEL_LIST:
                if (!TextUtils.isEmpty(videoIdKey)) { // use videoIdKey first
                    extra = videoIdKey;
                } else {
                    extra = ShareUrlUtil.buildShareUrl(shareLink, shareLink);
                }
                break;
            case TYPE_ALVATIX:
                // Reported with a fixed tag instead of a content key.
                extra = "AlvaTix";
                break;
            case TYPE_BATCH_FILE:
            case TYPE_UNKNOWN:
                if (!TextUtils.isEmpty(videoIdKey)) { // use videoIdKey first
                    extra = videoIdKey;
                } else {
                    extra = ShareUrlUtil.buildShareUrl(shareLink, shareLink);
                }
                break;
            default:
                break;
        }
        // Plain-text intents are reported as URL shares, except batch URL shares. For example, a
        // TYPE_VIDEO share filled by fillTextIntent keeps the file name as its extra but is
        // reported as TYPE_URL. Because the field itself changes, later picks on this instance
        // also see TYPE_URL and skip the storage check.
        if (!TextUtils.isEmpty(intent.getType())
                && intent.getType().equals("text/plain")
                && SharePopupFragment.ShareType.TYPE_BATCH_URL != shareType) {
            shareType = SharePopupFragment.ShareType.TYPE_URL;
        }
        NavigationManager.safeStartActivity(context, intent);
        // Reported right after the start request, as long as shareToTarget accepted the target.
        ShareHelper2.reportShareSuccess(shareSource, shareType, packageName, extra, shareDetailInfo);
        return true;
    }

    /**
     * Video and audio need free internal space equal to the file size but at least 25 MB. A 10 MB
     * file checks 25 MB, and a 40 MB file checks 40 MB. TYPE_ALVATIX checks 25 MB of external
     * space, and every other type passes.
     */
    private boolean hasEnoughStorage() {
        switch (shareType) {
            case TYPE_VIDEO:
            case TYPE_AUDIO:
                return SystemUtil.checkAvailableInternalStorage(
                        Math.max(FileUtil.getFileSize(localFilePath), 1024 * 1024 * 25L));
            case TYPE_ALVATIX:
                return SystemUtil.checkAvailableExternalStorage(1024 * 1024 * 25L);
            default:
                return true;
        }
    }


    /**
     * Joins title, subject and link with newlines, treating null or empty parts as empty, so the
     * result always holds two newlines. Past 1024 chars only the title is cut, by the excess: a
     * 1100-char title with a 10-char subject and a 20-char link gives 1132 chars, exceed 108, and
     * a 992-char title for exactly 1024. If the title is no longer than the excess, nothing is
     * cut.
     */
    public static String buildShareText(String title, String subject, String shareLink) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(subject)) {
            subject = "";
        }
        if (TextUtils.isEmpty(shareLink)) {
            shareLink = "";
        }

        sb.append(title).append("\n").append(subject).append("\n").append(shareLink);
        int exceed = sb.length() - 1024;

        if (exceed > 0 && title.length() > exceed) {
            sb = new StringBuilder(title.substring(0, title.length() - exceed));
            sb.append("\n").append(subject).append("\n").append(shareLink);
        }
        return sb.toString();
    }

    /**
     * Without a link it shows a toast, marks the share pending and returns false, so
     * startShareIntent stops and onShareLinkReady can replay the target later. With a link the
     * pending state is cleared before the activity check, so an invalid activity ends the share
     * with nothing left to replay.
     */
    protected boolean fillTextIntent(Intent intent) {
        if (TextUtils.isEmpty(shareLink)) {
            ViewInflater.showToast(R.string.a2f, Toast.LENGTH_SHORT);
            shareLinkPending = true;
            return false;
        } else {
            pendingClassName = null;
            pendingPackageName = null;
            shareLinkPending = false;
        }

        if (!SystemUtil.isActivityValid(context)) {
            return false;
        }

        String subject = getShareSubject();
        String sb = buildShareText(getDisplayTitle(), subject, shareLink);
        // The text/plain type makes startShareIntent report this share as TYPE_URL.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, sb);
        return true;
    }

    public String getDisplayMessage() {
        // Falls back to title when customMessage is empty; applyShareResponse may fill
        // customMessage from the server.
        return TextUtils.isEmpty(customMessage) ? title : customMessage;
    }

    public String getDisplayTitle() {
        // The opposite preference to getDisplayMessage: the bound title first, customMessage only
        // when the title is empty.
        return TextUtils.isEmpty(title) ? customMessage : title;
    }


    public String getShareSubject() {
        // Needs a bound context; unlike getShareTypeTitle there is no application-context
        // fallback.
        return context.getString(R.string.a1u);
    }

    protected void requestShareLinkSimple(String atype, String source, String shareSource) {
        // Passes -1 as the duration and no video or post ids, so videoIdKey ends up null.
        requestShareLink(atype, source, title, -1, shareSource, null, null, null, null);
    }

    protected void requestShareLink(String atype, String source, String title, int duration, String shareSource, String videoId,
                                    String postId, String postAlbumId, String postUid) {
        // Once a link is known no request is made, and the share details are left as they are.
        if (!TextUtils.isEmpty(shareLink)) {
            return;
        }
        fetchShareLink(atype, source, title, duration, shareSource, videoId, postId, postAlbumId);
        // Built after the request starts, reading sharePageUrl and sharePageTitle as they are now.
        setShareDetail(videoId, source, title, null, shareSource, postUid);
    }

    private void fetchShareLink(String atype, final String source, String title, int duration, String shareSource, String videoId, String
            postId, String postAlbumId) {
        String deviceId = DeviceInfo.getUdid(context);
        // Set before subscribing so every callback, even a synchronous one, sees the key for this
        // request.
        videoIdKey = TextUtils.isEmpty(videoId) ? null : "video_id:" + videoId;
        linkSubscription = shareService
                .requestShareLink(deviceId, atype, source, title, duration, shareSource, videoId, postId, postAlbumId)
                .subscribe(new Subscriber<SharelinkResponse>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has stored the link, letting a deferred pick continue.
                        onShareLinkReady();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProductionEnv.throwExceptForDebugging(e);
                        // A failed request still leaves a link for later picks.
                        shareLink = FALLBACK_SHARE_LINK;
                    }

                    @Override
                    public void onNext(SharelinkResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SharelinkResponse response) {
                        // without a shortened url keep the current link, else fall back to the source
                        shareLink = TextUtils.isEmpty(response.shortenUrl) ?
                                (TextUtils.isEmpty(shareLink) ? source : shareLink) : response.shortenUrl;
                        // For example, an empty short URL, no earlier link and an empty source end
                        // up as FALLBACK_SHARE_LINK.
                        if (TextUtils.isEmpty(shareLink)) {
                            shareLink = BaseShareDialogLayout.FALLBACK_SHARE_LINK;
                        }
                        BaseShareDialogLayout.this.applyShareResponse(response);
                    }
                });
    }

    protected void setShareDetail(String videoId, String source, String title, String coverUrl,
                                  String shareSource, String postUid) {
        // Replaces any earlier record. The coverUrl argument is stored, not the field, and
        // requestShareLink passes null for it.
        shareDetailInfo = new ShareDetailInfo();
        shareDetailInfo.contentId = videoId;
        shareDetailInfo.pageUrl = sharePageUrl;
        shareDetailInfo.pageTitle = sharePageTitle;
        shareDetailInfo.title = title;
        shareDetailInfo.coverUrl = coverUrl;
        shareDetailInfo.positionSource = shareSource;
        shareDetailInfo.contentUrl = source;
        shareDetailInfo.creatorId = postUid;
    }

    private void applyShareResponse(SharelinkResponse response) {
        // A non-empty server message replaces customMessage, which getDisplayMessage then prefers
        // over the title.
        if (!TextUtils.isEmpty(response.message)) {
            customMessage = response.message;
        }
    }

    protected void onShareLinkReady() {
        // Replays the recorded target only while a text share is still pending.
        if (shareLinkPending && !TextUtils.isEmpty(pendingClassName) && !TextUtils.isEmpty(pendingClassName)) {
            startShareIntent(pendingPackageName, pendingClassName);
        }
    }

    private void subscribeToBus() {
        unsubscribeBus();
        // Handles events on the main thread and closes the dialog when the payload is a Long of at
        // least 10*60*1000 = 600000; any other payload is ignored.
        busSubscription = RxBus.getInstance().filter(1100)
                .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
                .subscribe(new Action1<RxBus.Event>() {
                    @Override
                    public void call(RxBus.Event event) {
                        handleEvent(event);
                    }

                    public void handleEvent(RxBus.Event event) {
                        if (event != null && event.what == 1100) {
                            if (event.obj1 instanceof Long && ((long) event.obj1 >= 10 * 60 * 1000L)) {
                                dismissDialog();
                            }
                        }

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Bus errors are wrapped in an IllegalStateException and passed to the
                        // debugging hook.
                        ProductionEnv.throwExceptForDebugging(
                                new IllegalStateException(throwable));
                    }
                });
    }

    private void unsubscribeBus() {
        // Does nothing when there is no subscription or it has already ended, so both reset and
        // subscribeToBus can call it.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }
}
