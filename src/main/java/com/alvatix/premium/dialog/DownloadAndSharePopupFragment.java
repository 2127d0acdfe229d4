/*
 * Shows a dialog that gets a video file onto disk and then hands it to an ACTION_SEND share
 * intent. If the local file path from the arguments exists, the file is shared at once. Otherwise
 * the target URL is resolved into video info and a format is picked. A finished or running
 * download task is reused, or a new one is enqueued, and task events are followed until the file
 * is ready to share. The Status field decides which views show, a connectivity receiver pauses the
 * task when the network drops, and once video info is known a short share link is requested to
 * replace the link in the share text.
 */
package com.alvatix.premium.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.share.ShareDetailInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.share.request.SharelinkResponse;
import com.alvatix.taskManager.TaskMessageCenter;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;

import java.io.File;

import javax.inject.Inject;

import app.ads.Analytics;
import app.ads.BaseDialogFragment;
import app.ads.BaseShareDialogLayout;
import app.ads.CodecOriginApplier;
import app.ads.DisplayUtils;
import app.ads.ComponentLocator;
import app.ads.DeviceInfo;
import app.ads.DownloadEventLogger;
import app.ads.DownloadTaskHelper;
import androidx.core.graphics.drawable.DrawableCompat;
import app.ads.Extractor;
import app.ads.FormatSelector;
import app.ads.LogSchedulers;
import app.ads.LowStorageDialogHelper;
import app.ads.ShareHelper2;
import app.ads.ShareInfo;
import app.ads.ShareLinkRepository;
import app.ads.ShareLinkSource;
import app.ads.TaskStatusUpdater;
import app.ads.VideoResolver;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Reads local_file_path, target_url, share_link, title, pos and share_detail_info from its
 * arguments. setShareTarget, setShouldNotify and setListener take effect only if called before the
 * matching lifecycle step reads them.
 */
public class DownloadAndSharePopupFragment extends BaseDialogFragment {

  private static final String TAG = "DownloadAndSharePopupFragment";
  /**
   * Filled by the constructor's injection and passed to FormatSelector when a format is picked.
   */
  @Inject
  public Extractor extractor;
  private Callback listener;
  /**
   * When true, onCreate sends 1066 and onDestroy sends 1067 on RxBus, so both events come as a
   * pair for one dialog.
   */
  private boolean shouldNotify = true;
  private String title;
  /**
   * Null until the first updateStatus call. onStart, the network receiver and the share_status
   * report property all read it.
   */
  private Status status;
  /**
   * Set to null in onActivityCreated when the path no longer exists, so later logic falls back to
   * downloading.
   */
  private String localFilePath;
  private String targetUrl;
  /**
   * Starts from the arguments and is overwritten by a share-link response. When non-empty it takes
   * precedence over targetUrl in the share text.
   */
  private String shareLink;
  private View cancelButton;
  private View retryButton;
  private ImageView icon;
  private TextView statusText;
  private TextView progressText;
  private ProgressBar progressBar;

  /**
   * Built from videoInfo and format in startDownload. onTaskUpdate drops every event whose key
   * differs, so only this dialog's task drives the UI.
   */
  private String taskKey;
  private String posSource;
  private ShareLinkSource shareLinkApi;

  private Subscription resolveSubscription;
  private Subscription shareLinkSubscription;

  private Format format;
  /**
   * True only when this dialog went down the enqueue path. Cancel then deletes the task and its
   * file, but leaves tasks that already existed as running or finished. It is saved in instance
   * state so this survives recreation.
   */
  private boolean needDelete;
  private ShareInfo shareTarget;
  private long startTime;
  private ShareDetailInfo shareDetailInfo;
  private VideoInfo videoInfo;
  /**
   * Forwards create, progress and update events to onTaskUpdate. Deletion events carry only a
   * batch id and are ignored.
   */
  private TaskMessageCenter.TaskEventListener taskListener = new TaskMessageCenter.TaskEventListener() {
    @Override
    public void onTaskCreated(TaskInfo taskInfo) {
      onTaskUpdate(taskInfo);
    }

    @Override
    public void onTaskProgressUpdated(TaskInfo taskInfo) {
      onTaskUpdate(taskInfo);
    }

    @Override
    public void onTaskUpdated(TaskInfo taskInfo) {
      onTaskUpdate(taskInfo);
    }

    @Override
    public void onTaskDeleted(long batchId) {
      //not care
    }

    @Override
    public void onTasksDeleted(long batchId) {
      //not care
    }
  };
  /**
   * Acts only while a download is shown and connectivity is lost. Other statuses and reconnects
   * are ignored.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (status != null && status == Status.DOWNLOADING) {
        if (!NetworkUtil.isNetworkConnected(context)) {
          pauseDownload();
        }
      }
    }
  };

  public DownloadAndSharePopupFragment() {
    // Injection happens here rather than in onCreate, so extractor is set before any lifecycle
    // callback runs.
    Injector injector = (Injector) ComponentLocator.getComponent(PhoenixApplication.getAppContext());
    injector.inject(this);
  }

  public void setShareTarget(ShareInfo shareTarget) {
    this.shareTarget = shareTarget;
  }

  public void setShouldNotify(boolean shouldNotify) {
    this.shouldNotify = shouldNotify;
  }

  public void setListener(Callback listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (shouldNotify) {
      RxBus.getInstance().send(1066);
    }
    // Style 1 is DialogFragment.STYLE_NO_TITLE.
    setStyle(1, R.style.kb);
    // Back and outside taps do not close the dialog, so closing goes through the cancel button or
    // a share.
    setCancelable(false);
    Bundle args = getArguments();
    if (args == null) {
      dismiss();
      return;
    }
    localFilePath = args.getString("local_file_path");
    targetUrl = args.getString("target_url");
    shareLink = args.getString("share_link");
    // Dismisses when both sources are empty, when targetUrl is empty even though a local path
    // exists, or when the URL is restricted for this activity. Execution continues after these
    // calls, so the fields below are still filled.
    if (TextUtils.isEmpty(localFilePath) && TextUtils.isEmpty(targetUrl)) {
      dismiss();
    } else if (TextUtils.isEmpty(targetUrl) || (CodecOriginApplier.isRestrictedUrl(targetUrl) &&
        CodecOriginApplier.isRestricted(getActivity()))) {
      dismiss();
    }
    title = args.getString("title");
    posSource = args.getString("pos");
    shareDetailInfo = args.getParcelable("share_detail_info");
    shareLinkApi = new ShareLinkRepository();
    // pause the download when the network goes away
    final Activity activity = getActivity();
    // onDestroy unregisters the receiver only under this same condition.
    if (activity != null && !activity.isFinishing()) {
      IntentFilter networkFilter = new IntentFilter();
      networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      activity.registerReceiver(networkReceiver, networkFilter);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.ft, null);
    icon = root.findViewById(R.id.ga);
    statusText = root.findViewById(R.id.ge);
    progressText = root.findViewById(R.id.gc);

    cancelButton = root.findViewById(R.id.gb);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelDownload();
      }
    });
    retryButton = root.findViewById(R.id.gd);
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        retryDownload();
      }
    });
    progressBar = root.findViewById(R.id.gh);
    Drawable indeterminate = progressBar.getIndeterminateDrawable();
    if (indeterminate != null) {
      DrawableCompat.setTint(indeterminate, getResources().getColor(R.color.in));
    }
    // Either of two Bluetooth package names gets a separate icon. Any other target, or no target,
    // gets the default icon.
    if (shareTarget != null && (TextUtils.equals(shareTarget.title,
        "com.android.bluetooth") || TextUtils.equals(shareTarget.title,
        "com.mediatek.bluetooth"))) {
      icon.setImageResource(R.drawable.y0);
    } else {
      icon.setImageResource(R.drawable.y1);
    }
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Base time for the elapsed-seconds property of every report.
    startTime = System.currentTimeMillis();
    reportShareEvent("show_download_dialog");
    if (savedInstanceState != null) {
      videoInfo = savedInstanceState.getParcelable("key_video_info");
      // The saved format is reused instead of reselected. Because videoInfo is non-null,
      // setVideoAndFormat also requests a fresh share link.
      if (videoInfo != null) {
        Format format = savedInstanceState.getParcelable("key_format_info");
        setVideoAndFormat(videoInfo, format);
      }
      needDelete = savedInstanceState.getBoolean("key_need_delete");
    }
    // An existing local file is shared straight away with no resolving or downloading.
    if (!TextUtils.isEmpty(localFilePath)) {
      File localFile = new File(localFilePath);
      if (localFile.exists()) {
        shareVideo(localFilePath);
        return;
      }
      localFilePath = null;
    }
    resolveUrl();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps resolved info across recreation, so the resolveUrl call in onActivityCreated goes
    // straight to startDownload.
    outState.putParcelable("key_video_info", videoInfo);
    outState.putParcelable("key_format_info", format);
    outState.putBoolean("key_need_delete", needDelete);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStop removed the listener, so it is re-added here. The current task is fetched directly to
    // catch a finish or failure missed while stopped.
    if (status == Status.DOWNLOADING) {
      // addListener adds a listener only once, so a listener added by startDownload stays single.
      PhoenixApplication.getTaskMessageCenter().addListener(taskListener);
      onTaskUpdate(TaskStatusUpdater.getTaskByKey(taskKey));
    } else if (status == Status.RESOLVING_URL
        && (resolveSubscription == null || resolveSubscription.isUnsubscribed())) {
      resolveUrl();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancels the resolve and share-link requests and detaches the task listener. onStart restores
    // what is needed.
    releaseSubscriptions();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    final Activity activity = getActivity();
    if (activity != null && !activity.isFinishing()) {
      activity.unregisterReceiver(networkReceiver);
    }
    if (shouldNotify) {
      RxBus.getInstance().send(1067);
    }
  }

  /**
   * The dialog is dismissed first. Deleting the task and its file then runs on a background
   * scheduler, so it does not wait on the UI.
   */
  private void cancelDownload() {
    releaseSubscriptions();
    reportShareEvent("cancel_download_dialog");
    dismiss();
    if (needDelete && !TextUtils.isEmpty(taskKey)) {
      Observable.create(new Action1<Emitter<TaskInfo>>() {
        @Override
        public void call(Emitter<TaskInfo> emitter) {
          emitter.onNext(TaskStatusUpdater.getTaskByKey(taskKey));
        }
      }, Emitter.BackpressureMode.BUFFER)
          .subscribeOn(LogSchedulers.BACKGROUND)
          .observeOn(LogSchedulers.BACKGROUND)
          .subscribe(new Action1<TaskInfo>() {
            @Override
            public void call(TaskInfo task) {
              // delete the task and its file
              TaskStatusUpdater.deleteTasks(new long[]{task.id});
              FileUtil.deleteFile(task.getFilePath());
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              ProductionEnv.throwExceptForDebugging(throwable);
            }
          });
    }
  }

  /**
   * resolveUrl reuses valid video info, so a retry after a download failure skips resolving and
   * goes straight to startDownload.
   */
  private void retryDownload() {
    resolveUrl();
    reportShareEvent("retry_download_dialog");
  }

  private void resolveUrl() {
    if (videoInfo != null && videoInfo.isValid()) {
      startDownload();
    } else {
      updateStatus(Status.RESOLVING_URL);
      // Results are observed on the main thread because both callbacks update views through
      // updateStatus.
      resolveSubscription = VideoResolver.resolve(null, targetUrl)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<VideoInfo>() {
            @Override
            public void call(VideoInfo videoInfo) {
              onVideoResolved(videoInfo);
            }

            private void onVideoResolved(VideoInfo videoInfo) {
              setVideoInfo(videoInfo);
              // setVideoInfo(null) also clears format. A null result therefore leaves nothing for
              // a later startDownload to use.
              if (videoInfo == null) {
                updateStatus(Status.RESOLVE_URL_FAILED);
              } else {
                startDownload();
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              onResolveError(throwable);
            }

            private void onResolveError(Throwable t) {
              setVideoInfo(null);
              updateStatus(Status.RESOLVE_URL_FAILED);
            }
          });
    }
  }

  /**
   * Checks in order: a file with the built name already in the download dir, a finished task whose
   * file exists, a running task to attach to, and otherwise a new enqueue.
   */
  private void startDownload() {
    // Format is null when there is no video info, no source URL or no formats. Video info is
    // cleared so a retry resolves again.
    if (format == null) {
      setVideoInfo(null);
      updateStatus(Status.RESOLVE_URL_FAILED);
      return;
    }
    String dir = Config.getDownloadRootDir();
    // An explicit title wins over the resolved video title for the file name.
    String fileName = DownloadTaskHelper.buildFileName(TextUtils.isEmpty(title) ? videoInfo.getTitle() : title, format);
    File file = new File(dir, fileName);
    if (file.exists()) {
      shareVideo(file.getAbsolutePath());
      return;
    }
    taskKey = DownloadTaskHelper.buildTaskKey(videoInfo, format);
    TaskInfo task = TaskStatusUpdater.getTaskByKey(taskKey);
    if (task != null && task.status == TaskInfo.TaskStatus.FINISH && new File(task.getFilePath()).exists()) {
      // already downloaded
      shareVideo(task.getFilePath());
    } else if (task != null && task.status == TaskInfo.TaskStatus.RUNNING) {
      updateStatus(Status.DOWNLOADING);
      updateProgress(task.progress);
      PhoenixApplication.getTaskMessageCenter().addListener(taskListener);
    } else {
      // Set before the enqueue attempt, so it stays true even if enqueueing fails.
      needDelete = true;

      if (enqueueDownload(format, dir, fileName)) {
        updateStatus(Status.DOWNLOADING);
        // A paused or failed task with the same key keeps its old progress on the bar instead of
        // restarting at zero.
        updateProgress(task == null ? 0 : task.progress);
        PhoenixApplication.getTaskMessageCenter().addListener(taskListener);
      } else {
        updateStatus(Status.DOWNLOAD_FAILED);
      }
    }
  }

  private void shareVideo(String path) {
    // Dismissed before the activity check. The dialog closes even when no share can be started.
    dismiss();
    Activity activity = getActivity();
    if (!SystemUtil.isActivityValid(activity) || !isAdded()) {
      return;
    }
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    // The target's title is used as the package name for the intent. Without one, a fixed default
    // package is used.
    if (shareTarget != null && !TextUtils.isEmpty(shareTarget.title)) {
      shareIntent.setPackage(shareTarget.title);
    } else {
      shareIntent.setPackage("com.whatsapp");
    }
    shareIntent.setType("video/*");
    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    ShareHelper2.attachFileStream(getContext(), shareIntent, path, "video/*");
    // Link precedence is shareLink (from the arguments or a shortened response), then targetUrl,
    // then BaseShareDialogLayout.DEFAULT_SHARE_LINK.
    final String shareTargetUrl = TextUtils.isEmpty(shareLink)
        ? (TextUtils.isEmpty(targetUrl) ? BaseShareDialogLayout.DEFAULT_SHARE_LINK
        : targetUrl) : shareLink;
    String text = SharePopupFragment.buildShareText(title, activity.getString(R.string.a1u), shareTargetUrl);
    if (!TextUtils.isEmpty(text)) {
      shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    }
    NavigationManager.safeStartActivity(activity, shareIntent);
    // Reported after the start call whether or not an app took the intent. The listener is
    // notified in the same way.
    reportShareEvent("success");
    if (listener != null) {
      listener.onShared();
    }
  }

  private void updateStatus(Status status) {
    // Repeated calls with the same status, such as one per progress event, do nothing. This keeps
    // the views from being rewritten. Views must already be inflated.
    if (status == this.status) {
      return;
    }
    this.status = status;
    switch (status) {
      case RESOLVING_URL: {
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        statusText.setText(R.string.yl);
        break;
      }
      case RESOLVE_URL_FAILED: {
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        statusText.setText(R.string.yk);
        break;
      }
      case DOWNLOADING: {
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        statusText.setText(R.string.a41);
        break;
      }
      case DOWNLOAD_FAILED: {
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        statusText.setText(R.string.u0);
        break;
      }
      default:
        break;
    }
  }


  /**
   * Passing null as format makes selectFormat choose one from the new info.
   */
  private void setVideoInfo(VideoInfo videoInfo) {
    setVideoAndFormat(videoInfo, null);
  }

  /**
   * @param format    the chosen format, or null to select one automatically
   */
  private void setVideoAndFormat(VideoInfo videoInfo, Format format) {
    // Every non-null videoInfo triggers a share-link request, including on restore and on each
    // successful resolve.
    this.videoInfo = videoInfo;
    if (format != null) {
      this.format = format;
    } else {
      this.format = selectFormat();
    }
    if (videoInfo != null) {
      requestShareLink();
    }
  }

  /**
   * Returns null when there is no source URL or no formats. The selector is consulted only while
   * connected. Otherwise, or if it returns null, the last format is used: with three formats
   * offline, index 2 is chosen.
   */
  private Format selectFormat() {
    if (videoInfo == null || TextUtils.isEmpty(videoInfo.getSourceUrl())) {
      return null;
    }
    if (videoInfo.getFormatCount() == 0) {
      return null;
    }
    Format format = null;
    if (NetworkUtil.isNetworkConnected(PhoenixApplication.getAppContext())) {
      format = FormatSelector.selectFormat(videoInfo, extractor);
    }
    if (format == null) {
      format = videoInfo.getFormats().get(videoInfo.getFormatCount() - 1);
    }
    return format;
  }

  private void onTaskUpdate(TaskInfo task) {
    // Events for other tasks are dropped. Nothing is done once the activity is invalid.
    if (task == null || !task.key.equals(taskKey)) {
      return;
    }
    if (!SystemUtil.isActivityValid(getActivity())) {
      return;
    }
    switch (task.status) {
      // The listener is removed before sharing so later events for the same task cannot trigger a
      // second share.
      case FINISH:
        PhoenixApplication.getTaskMessageCenter().removeListener(taskListener);
        shareVideo(task.getFilePath());
        break;
      case RUNNING:
      case PENDING:
        updateProgress(task.progress);
        updateStatus(Status.DOWNLOADING);
        break;
      case ERROR:
      case WARNING:
        PhoenixApplication.getTaskMessageCenter().removeListener(taskListener);
        updateStatus(Status.DOWNLOAD_FAILED);
        break;
      // Any status other than finished, running or pending ends listening and shows the failure
      // view with its retry button.
      default:
        PhoenixApplication.getTaskMessageCenter().removeListener(taskListener);
        updateStatus(Status.DOWNLOAD_FAILED);
        break;
    }
  }

  private void updateProgress(int pro) {
    // The text always shows the value, but the bar stays indeterminate until the first positive
    // value. With 0 the bar keeps spinning; with 35 it becomes determinate at 35.
    progressText.setText(getString(R.string.vc, pro));
    if (pro > 0) {
      progressBar.setIndeterminate(false);
    }
    progressBar.setProgress(pro);
  }

  //pause current downloading task
  private void pauseDownload() {
    PhoenixApplication.getTaskMessageCenter().removeListener(taskListener);
    updateStatus(Status.DOWNLOAD_FAILED);
    TaskInfo currentDownloadingTask = TaskStatusUpdater.getTaskByKey(taskKey);
    if (currentDownloadingTask == null) {
      return;
    }
    TaskStatusUpdater.updateStatus(currentDownloadingTask.id, TaskInfo.TaskStatus.PAUSED);
  }

  /**
   * Returns false without starting anything when the activity is gone, the network is down or
   * space is short. The caller then shows the download-failed state.
   */
  private boolean enqueueDownload(Format format, String dir, String fileName) {
    final Activity activity = getActivity();
    if (activity == null || activity.isFinishing()) {
      return false;
    }
    //check network
    if (!NetworkUtil.isNetworkConnected(activity)) {
      Toast toast =
          Toast.makeText(activity, getString(R.string.a6c), Toast.LENGTH_LONG);
      toast.setGravity(Gravity.BOTTOM, 0, DisplayUtils
          .dpToPx(PhoenixApplication.getAppContext(), 82));
      toast.show();
      return false;
    }
    //check space not enough
    long availableBytes = Config.ensureDirExists(dir) ? FileUtil.getAvailableBytes(dir) : 0L;
    // 10485760 bytes is a 10 MiB margin. A 50 MiB format needs more than 60 MiB free, and exactly
    // 60 MiB is refused because of the <= comparison.
    long requiredBytes = format.getSize() + 10485760L;
    if (availableBytes <= requiredBytes) {
      LowStorageDialogHelper.showLowStorageDialog(getActivity(), Config.getDownloadRootDir(), requiredBytes);
      return false;
    }
    DownloadTaskHelper.startDownload(videoInfo, format, dir, fileName, null, false, false);
    DownloadEventLogger.logDownloadStart(format);
    // A local broadcast announces the start to in-app receivers registered for
    // event.download_started.
    LocalBroadcastManager.getInstance(PhoenixApplication.getAppContext())
        .sendBroadcast(new Intent("event.download_started"));

    return true;
  }

  /**
   * Safe to call repeatedly. unsubscribe and removeListener are simply issued again on
   * already-released objects.
   */
  private void releaseSubscriptions() {
    // resolve url
    if (resolveSubscription != null) {
      resolveSubscription.unsubscribe();
    }
    if (shareLinkSubscription != null) {
      shareLinkSubscription.unsubscribe();
    }
    //task listener
    PhoenixApplication.getTaskMessageCenter().removeListener(taskListener);
  }

  private void reportShareEvent(String action) {
    ReportPropertyBuilder report = new ReportPropertyBuilder();
    report
        .setEventName("Share")
        .setAction(action)
        .setProperty("share_type", "video")
        .setProperty("position_source", posSource)
        .setProperty("title", title)
        .setProperty("elapsed", ((System.currentTimeMillis() - startTime) / 1000));
    // Status, URL, format tag and detail fields are added only when present, so early events such
    // as show_download_dialog may lack them.
    if (status != null) {
      report.setProperty("share_status", status.key);
    }
    if (!TextUtils.isEmpty(targetUrl)) {
      report.setProperty("content_url", targetUrl);
    }
    if (format != null) {
      report.setProperty("format_tag", format.getTag());
    }
    if (shareDetailInfo != null) {
      report.setProperty("content_id", shareDetailInfo.contentId)
          .setProperty("snap_list_id", shareDetailInfo.snapListId)
          .setProperty("creator_id", shareDetailInfo.creatorId)
          .setProperty("category", shareDetailInfo.category)
          .setProperty("editor", shareDetailInfo.editor)
          .setProperties(shareDetailInfo.extraProperties);
    }
    Analytics.getInstance().report(report);
  }

  private void requestShareLink() {
    String phone = DeviceInfo.getPhoneNumber(getContext());
    // Sends the device phone number, the content type, URL, title, duration cut to whole seconds,
    // position and optional content id. The request is not kept across onStop once released.
    shareLinkSubscription = shareLinkApi.requestShareLink(phone,
        PhoenixApplication.getInstance().isNewVideoFlow() ? "watch_video" : "video", targetUrl, title,
        (int) videoInfo.getDuration(),
        posSource, shareDetailInfo == null ? null : shareDetailInfo.contentId, null, null)
        .subscribe(new Action1<SharelinkResponse>() {
          @Override
          public void call(SharelinkResponse response) {
            onLinkResponse(response);
          }

          private void onLinkResponse(SharelinkResponse response) {
            // An empty shortened URL falls back to targetUrl. On error the previous shareLink
            // stays in use.
            DownloadAndSharePopupFragment.this.shareLink = TextUtils.isEmpty(response.shortenUrl)
                ? targetUrl : response.shortenUrl;
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onLinkError(throwable);
          }

          private void onLinkError(Throwable throwable) {
            // ignored here.
          }
        });
  }

  /**
   * Each key is the value reported as share_status.
   */
  enum Status {
    RESOLVING_URL("resolving"),
    RESOLVE_URL_FAILED("resolve_failed"),
    DOWNLOADING("downloading"),
    DOWNLOAD_FAILED("download_failed");

    String key;

    Status(String key) {
      this.key = key;
    }
  }

  public interface Callback {
    /**
     * Called after the share intent has been started.
     */
    void onShared();
  }

  public interface Injector {
    /**
     * The application component returned by ComponentLocator must implement this, or the
     * constructor's cast fails.
     */
    void inject(DownloadAndSharePopupFragment dialogFragment);
  }
}
