/*
 * Shows a popup for picking a video format and starting its download. Builder collects the
 * fragment manager, URL, optional VideoInfo, listeners and detail fields, and build() copies them
 * in through applyBuilder. showFormatChooser() then commits the fragment unless one of its guards
 * fails. onCreateView creates the list holder, footer and download controller over one shared root
 * view, and onActivityCreated starts the extraction wrapper, whose onSuccess dismisses the popup
 * and onFailure refreshes the list. A tapped format goes through FormatSelectCallback to
 * startDownload, which checks free space before handing off to DownloadTaskHelper.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mobiu.browser.R;
import com.alvatix.exoplayer.impl.VideoDetailInfo;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.choose_format.ChooseFormatABTestHelper;
import com.alvatix.premium.dialog.choose_format.ChooseFormatExtractTaskWrapper;
import com.alvatix.premium.dialog.choose_format.ChooseFormatListViewHolder;
import com.alvatix.premium.dialog.choose_format.ChooseFormatLogger;
import com.alvatix.premium.views.CommonPopupView;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.InputMethodHelper;
import com.brarofen.base.utils.InputMethodUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;

import java.io.File;

public class ChooseFormatFragment extends RxBusPopupFragment implements BackHandler, VideoInfoExtractTask.Callback {

  /**
   * Returns null without showing in three cases: the URL and app are both restricted, the
   * FragmentManager has already saved its state (a transaction then could be lost or rejected), or
   * a preset VideoInfo exists but is not valid. A null VideoInfo still passes, because extraction
   * can fill it in later. On success it returns this fragment.
   */
  public ChooseFormatFragment showFormatChooser() {
    if (CodecOriginApplier.isRestrictedUrl(extractTask.getUrl()) &&
        CodecOriginApplier.isRestricted(PhoenixApplication.getInstance())) {
      return null;
    }
    if (taskSource.isStateSaved()) {
      return null;
    }
    final VideoInfo videoInfo = extractTask.getVideoInfo();
    if (videoInfo != null && !videoInfo.isValid()) {
      logger.logNotReady(videoInfo);
      return null;
    }

    TooltipHelper.hideAllTooltips();

    show3(taskSource.beginTransaction(), "choose_format");
    // Cleared again in onDismiss.
    showing = true;
    return this;
  }

  /**
   * Gates the icon fly animation in updateIconAnimation. applyBuilder overwrites this default with
   * Builder.showIcon, which defaults to false.
   */
  private boolean iconAnimEnabled = true;
  /**
   * Target view id that the fly animation in updateIconAnimation moves toward.
   */
  private int anchorViewId = R.id.q3;
  /**
   * Holds Builder.detailFormat and is passed to both the logger and
   * DownloadTaskHelper.startDownload.
   */
  private String referrer;
  private boolean showing = false;
  private FragmentManager taskSource;
  private Activity hostActivity;
  private int jumpType;
  /**
   * Last visible-rect height reported by InputMethodHelper. A value above zero makes dismiss wait
   * on the download controller.
   */
  private int keyboardHeight;
  private View rootView;
  /**
   * When true, startDownloadTask replaces the chosen directory with the secret directory.
   * onSecretToggled can flip it while the popup is open.
   */
  private boolean useHiddenDir;
  private ChooseFormatListViewHolder listViewHolder;
  private QueryVideoInfoController footerView;
  private FormatDownloadController downloadController;
  private ChooseFormatABTestHelper abTestHelper = new ChooseFormatABTestHelper();

  /**
   * The wrapper gets this fragment as its callback and is also registered as a lifecycle observer
   * in onCreate, so it follows the fragment's lifecycle.
   */
  private ChooseFormatExtractTaskWrapper extractTask = new ChooseFormatExtractTaskWrapper(this);
  private ChooseFormatLogger logger;


  /**
   * Deferred dismissal: dismiss either runs it at once or hands it to
   * downloadController.runWhenReady.
   */
  private Runnable delayedStartTask = new Runnable() {
    @Override
    public void run() {
      onDelayedStart();
    }
  };

  /**
   * Must run before onCreate, because the logger built here is only registered as a lifecycle
   * observer there. The arguments come from builder.extras, which is replaced by an empty Bundle
   * if it was never set.
   */
  private void applyBuilder(Builder builder) {
    this.taskSource = builder.fragmentManager;

    this.setDismissListener(builder.popupListener);

    extractTask.setUrl(builder.url);
    extractTask.setExtractTask(builder.taskListener);
    extractTask.setVideoInfo(builder.videoInfo);

    this.iconAnimEnabled = builder.showIcon;
    this.anchorViewId = builder.anchorViewId;
    this.referrer = builder.detailFormat;
    this.jumpType = builder.jumpType;
    abTestHelper.setAbTestEnabled(builder.abTestEnabled);

    this.logger = new ChooseFormatLogger(abTestHelper, builder.url, builder.sourcePath, builder.detailTitle, builder.detailAuthor, builder.detailThumb, builder.detailUrl, builder.jumpFrom, builder.detailDuration, referrer);
    this.useHiddenDir = builder.useHiddenDir;

    ensureBundle(builder);
    setArguments(builder.extras);
  }


  private void ensureBundle(Builder builder) {
    if (builder.extras == null) {
      builder.extras = new Bundle();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hostActivity = getActivity();

    // A fragment re-created by the framework uses the no-arg constructor and never passes through
    // applyBuilder, so the logger can be null here. It is reported through ProductionEnv, and
    // every later logger call is guarded by a null check.
    if (logger == null) {
      ProductionEnv.throwExceptForDebugging(new RuntimeException("Choose format: logger is null"));
    } else {
      getLifecycle().addObserver(logger);
    }
    getLifecycle().addObserver(extractTask);
  }

  @Override
  public void onDismiss() {
    // Uses the activity captured in onAttach, so the keyboard is hidden even if getActivity() no
    // longer returns it.
    InputMethodUtil.hideInputMethod(attachedActivity);
    super.onDismiss();
    showing = false;
  }

  @Override
  public void dismiss() {
    // While the keyboard is up and a controller exists, the real dismissal waits until the
    // controller is ready; otherwise it happens immediately. onDelayedStart calls super.dismiss(),
    // so this override does not recurse.
    if (keyboardHeight > 0 && downloadController != null) {
      downloadController.runWhenReady(delayedStartTask);
    } else {
      delayedStartTask.run();
    }
  }

  protected void onDelayedStart() {
    super.dismiss();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing this makes refreshFormatList and onFormatAction return early once the view is gone.
    hostActivity = null;

    // Releases the home data held by a HomeDataProvider host when the popup's view is torn down.
    if (getActivity() != null && getActivity() instanceof HomeDataProvider) {
      if (((HomeDataProvider) getActivity()).getHomeData() != null) {
        ((HomeDataProvider) getActivity()).getHomeData().release();
      }
    }
  }

  private Activity attachedActivity;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    attachedActivity = activity;
  }

  /**
   * Reached from FormatSelectCallback.onInfoClick. It needs downloadController, so it only works
   * after onCreateView has run.
   */
  public void onChooseFormatShown() {
    downloadController.setKeyboardVisible(keyboardHeight > 0);
    abTestHelper.transitionTo(ChooseFormatABTestHelper.State.CHOOSE_FORMAT);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Order matters: the root view comes first, then the holder, footer and controller that wrap
    // it. refreshFormatList uses listViewHolder and footerView, so it must come after them.
    rootView = abTestHelper.createView(this, getActivity(), inflater, container, savedInstanceState);
    listViewHolder = new ChooseFormatListViewHolder(rootView, formatListener, abTestHelper);
    getLifecycle().addObserver(listViewHolder);
    footerView = new QueryVideoInfoController(rootView, footerListener);
    downloadController = new FormatDownloadController(this, rootView, getPopupView(), abTestHelper);
    refreshFormatList();
    setupKeyboardListener();
    setupBackKey();
    FrameLayout adView = (FrameLayout) rootView.findViewById(R.id.bn);
    // Closing the ad goes through handleBack, so it closes the popup exactly as a Back press
    // would.
    DismissCallback callback = new DismissCallback() {
      @Override
      public void onDismiss() {
        handleBack();
      }
    };
    AdViewFactory.createAdView(adView, AdConfigProvider.getAdSlot(), "format", getLifecycle(), callback);
    return rootView;
  }

  private void setupKeyboardListener() {
    InputMethodHelper.assistFragment(this, new InputMethodHelper.OnInputMethodListener() {
      @Override
      public void onInputMethodStatusChanged(Rect visibleRect, boolean open) {
        // The visible rect's height is treated as the keyboard height. The field is updated only
        // after onKeyboardChanged, which therefore still sees the previous value in the field.
        int keyboardHeight = visibleRect.height();
        onKeyboardChanged(keyboardHeight, open);
        if (ChooseFormatFragment.this.keyboardHeight != keyboardHeight) {
          ChooseFormatFragment.this.keyboardHeight = keyboardHeight;
        }
      }
    });
  }

  private void setupBackKey() {
    getPopupView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one Back press is not acted on twice for its down and up
        // events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
          return handleBack();
        }
        return false;
      }
    });
  }

  /**
   * @return event is consumed
   */
  private boolean handleBack() {
    // abTestHelper gets the first chance to claim the press; if it does not, a showing popup is
    // dismissed. Exceptions are passed to ProductionEnv, and when the method completes it returns
    // true, so Back does not reach the activity.
    try {
      if (abTestHelper.isBackHandled(this)) {

      } else if (getPopupView() != null && getPopupView().isShowing()) {
        getPopupView().dismiss();
      }
    } catch (Exception e) {
      ProductionEnv.throwExceptForDebugging(e);
    }

    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity();
    getPopupView().bindEvents();
    // Extraction starts only once the view and popup exist, because onSuccess and onFailure
    // dismiss the popup or refresh the list views.
    extractTask.start();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Re-reads the wrapper's current info every time the fragment starts.
    refreshFormatList();
  }

  @Override
  public void onFailure() {
    // The footer picks its mode from isExtractDone, and the A/B state returns to CHOOSE_FORMAT so
    // the user can pick again.
    refreshFormatList();

    abTestHelper.transitionTo(ChooseFormatABTestHelper.State.CHOOSE_FORMAT);
  }

  @Override
  public void onSuccess() {
    dismiss();
  }

  /**
   * Does nothing once the host activity is gone or finishing. The view is chosen before the
   * content is bound.
   */
  private void refreshFormatList() {
    if (hostActivity == null || hostActivity.isFinishing()) {
      return;
    }

    final VideoInfo videoInfo = extractTask.getCurrentVideoInfo();
    abTestHelper.applyVideoInfo(this, videoInfo);

    // apply the view before update content
    boolean hasVideoInfo = videoInfo != null;
    boolean finished = extractTask.isExtractDone();
    footerView.updateViewMode(hasVideoInfo, finished);

    // Logs only when extraction is done and info exists. A refresh during extraction logs nothing,
    // while each refresh after completion logs again.
    if (logger != null && finished && hasVideoInfo) {
      logger.logShown();
    }

    listViewHolder.updateVisibility(videoInfo);

    if (hasVideoInfo) {
      // Stores the shown info back into the wrapper, so onFormatAction's getVideoInfo returns the
      // same object the list displays.
      extractTask.setVideoInfo(videoInfo);
      listViewHolder.bindVideoInfo(hostActivity, videoInfo);
    }
  }

  /**
   * Download
   */

  FormatListAdapter.FormatCallback formatListener = new FormatListAdapter.FormatCallback() {

    @Override
    public void onFormatAction(View icon, int position, Format format, boolean showFileNameEditor) {
      // Nothing downloads yet: the file name is prepared from the video title, and the
      // FormatSelectCallback built here starts the download later from onConfirm. videoInfo must
      // be non-null at this point, or getTitle() throws.
      if (hostActivity == null || hostActivity.isFinishing()) {
        return;
      }
      VideoInfo videoInfo = extractTask.getVideoInfo();
      FileNameEditorView.Callback cb = new FormatSelectCallback(icon, videoInfo, format, showFileNameEditor);
      downloadController.prepareFileName(format, videoInfo.getTitle(), cb);
      if (logger != null) {
        logger.logPreDownload();
      }
      abTestHelper.transitionTo(ChooseFormatABTestHelper.State.PRE_DOWNLOAD);
    }

    @Override
    public Context getContext() {
      return getActivity();
    }

    @Override
    public void onContentHeightChanged(int height) {

    }
  };

  QueryVideoInfoController.RetryListener footerListener = new QueryVideoInfoController.RetryListener() {

    @Override
    public void onRetry() {
      // Retry only refreshes after extraction has finished; while extraction is running a tap does
      // nothing.
      if (extractTask.isExtractDone()) {
        refreshFormatList();
      }
    }
  };

  /**
   * Carries the icon, info and format chosen in onFormatAction until the file-name editor reports
   * back. silent stores showFileNameEditor and is passed on as the silent argument of
   * startDownload.
   */
  class FormatSelectCallback implements FileNameEditorView.Callback {

    private VideoInfo videoInfo;
    private View anchorView;
    private boolean silent;
    private Format format;

    FormatSelectCallback(View icon, VideoInfo info, Format format, boolean showFileNameEditor) {
      this.anchorView = icon;
      this.videoInfo = info;
      this.format = format;
      this.silent = showFileNameEditor;
    }

    private boolean isAudioOnly() {
      return false;
    }

    @Override
    public boolean isLocked() {
      return false;
    }

    @Override
    public void onEditDone() {
      ChooseFormatFragment.this.dismiss();
    }

    /**
     * Dismisses the chooser unless abTestHelper already records a started download, then starts
     * the download with the editor's directory and name, with secretly set to false.
     */
    @Override
    public void onConfirm(Format format, String dir, String name) {
      if (isAudioOnly()) {
        if (getPopupView() != null && getPopupView().isShowing()) {
          getPopupView().dismiss();
        }
      } else {
        if (!abTestHelper.isDownloadStarted()) {
          ChooseFormatFragment.this.dismiss();
        }
      }
      startDownloadTask(format, dir, name, false);
    }

    private void startDownloadTask(Format format, String dir, String name, boolean secretly) {
      String realDir = dir;
      // The secret directory is created if missing and gets a .nomedia file, the Android marker
      // that keeps media scanners from indexing its contents.
      if (useHiddenDir) {
        File hideDir = MediaFileUtil.getSecretDir();
        if (!hideDir.exists()) {
          hideDir.mkdir();
        }

        realDir = hideDir.getAbsolutePath();
        MediaFileUtil.touchFile(realDir + File.separator + ".nomedia");
      }

      startDownload(anchorView, videoInfo, format, realDir, name, silent, secretly);

      if (isAudioOnly()) {
        showDownloadToast(name);
      } else {
        // Posts event 1088 on RxBus after a download has been requested.
        RxBus.getInstance().send(1088);
      }
    }

    @Override
    public void onOpenDir(String fileName) {
      if (!SystemUtil.isActivityValid(getActivity())) {
        return;
      }
      // Opens the path picker with request code 2 and passes the format size as the space needed;
      // onActivityResult handles the returned path.
      final Intent intent = buildPathIntent(getActivity(), fileName, format.getSize(), false);
      try {
        startActivityForResult(intent, 2);
      } catch (Exception e) {
        ProductionEnv.throwExceptForDebugging(e);
      }
    }

    private Intent buildPathIntent(Context context, String initDir, long size, boolean isFolderEdit) {
      final Intent intent = new Intent(context, ChooseDownloadPathActivity.class);
      intent.putExtra("intent_init_dir", initDir);
      intent.putExtra("intent_needed_file_size", size);
      intent.putExtra("intent_change_default_dir", isFolderEdit);
      return intent;
    }

    @Override
    public void onInfoClick() {
      onChooseFormatShown();
    }

    @Override
    public void onSecretToggled(boolean secretly) {
      useHiddenDir = secretly;
    }
  }


  /**
   * Download status
   */

  private void startDownload(View icon, VideoInfo videoInfo, Format format, String dir, String fileName, boolean silent, boolean secretly) {
    // spaceLeft stays 0 if the directory cannot be ensured, so the low-storage dialog shows.
    // Example: a 52,428,800-byte file needs 62,914,560 bytes with the buffer; exactly that much
    // free space still fails, because the check uses <=.
    long spaceLeft = 0;
    if (Config.ensureDirExists(dir)) {
      spaceLeft = FileUtil.getAvailableBytes(dir);
    }
    long fileSize = format.getSize();
    // 10 MB kept free beyond the file size
    long bufferSize = 10485760L;
    if (spaceLeft <= fileSize + bufferSize) {
      LowStorageDialogHelper.showLowStorageDialog(attachedActivity, Config.getDownloadRootDir(), fileSize + bufferSize);
      return;
    }
    DownloadTaskHelper.startDownload(videoInfo, format, dir, fileName, referrer, silent, secretly);
    // The per-alias count rises only after DownloadTaskHelper has been called, never on the
    // low-space path.
    FormatDownloads.incrementDownloadCount(format.getAlias());
    updateIconAnimation(icon, format.isAudio());

    // This record is what isDownloadStarted reads in onConfirm.
    abTestHelper.recordDownloadStart(this, fileName);

    LocalBroadcastManager.getInstance(PhoenixApplication.getInstance()).sendBroadcast(new Intent("event.download_started"));
    if (logger != null) {
      logger.logDownload(videoInfo, format, downloadController.getFileNameIfChanged(), downloadController.getDir());
    }

    final Selectable defaultSelectable = new EnabledPolicy();
    // The host activity is used when it implements Selectable; otherwise an EnabledPolicy is used.
    final Selectable selectable = hostActivity != null && hostActivity instanceof Selectable ? (Selectable) hostActivity : defaultSelectable;
    selectable.isSelected();
  }

  public void showDownloadToast(String fileName) {
    Toast toast = Toast.makeText(PhoenixApplication.getInstance(),
        PhoenixApplication.getInstance().getString(R.string.a7g, fileName), Toast.LENGTH_LONG);
    // Long toast at the bottom, lifted 82 dp above the edge.
    toast.setGravity(Gravity.BOTTOM, 0, DisplayUtils.dpToPx(PhoenixApplication.getInstance(), 82));
    toast.show();
  }

  /**
   * Looks for a sibling tagged "audio_icon" or "video_icon", chosen by format type, in the tapped
   * icon's parent. It flies that sibling toward anchorViewId only if the sibling exists, an
   * activity is attached and animation is enabled.
   */
  private void updateIconAnimation(View clickedIcon, boolean audioClicked) {
    ImageView aniIcon = null;
    if (clickedIcon != null && clickedIcon.getParent() != null) {
      if (clickedIcon.getParent() instanceof ViewGroup) {
        ViewGroup groupParent = (ViewGroup) clickedIcon.getParent();
        if (audioClicked) {
          aniIcon = (ImageView) groupParent.findViewWithTag("audio_icon");
        } else {
          aniIcon = (ImageView) groupParent.findViewWithTag("video_icon");
        }
      }
    }

    if (aniIcon != null && getActivity() != null && iconAnimEnabled) {
      ImageFlyAnimator
          .create(aniIcon, getActivity())
          .setAnchorViewId(anchorViewId)
          .start();
    }
  }

  @Override
  public boolean onBackPressed() {
    return handleBack();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 2 matches onOpenDir. The picked path becomes the controller's directory, and
    // the adapter's free-byte count is refreshed for the new location.
    if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
      String path = data.getStringExtra("intent_data_path");
      if (!TextUtils.isEmpty(path)) {
        downloadController.setDir(path);
        listViewHolder.getFormatAdapter().setAvailableBytes(FileUtil.getAvailableBytes(path));
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The popup closes whenever it is visible and the orientation leaves portrait.
    if (isVisible() && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
      try {
        dismiss();
      } catch (Throwable e) {
        ProductionEnv.throwExceptForDebugging(e);
      }
    }
  }


  /**
   * Only the fragment manager and URL are required. setSourcePath and setDetailInfo both write
   * sourcePath, so whichever is called last wins; jumpFrom defaults to "jump_from_native" and
   * jumpType to -1.
   */
  public static final class Builder {

    private FragmentManager fragmentManager;
    private String url;
    private VideoInfo videoInfo;
    private VideoInfoExtractTask taskListener;
    private CommonPopupView.OnDismissListener popupListener;
    private Bundle extras;
    private boolean showIcon;
    private String detailTitle;
    private String detailAuthor;
    private String detailThumb;
    private String detailUrl;
    private String detailDuration;
    private boolean useHiddenDir;
    
    public Builder(FragmentManager fragmentManager, String url) {
      this.fragmentManager = fragmentManager;
      this.url = url;
    }

    private int anchorViewId = R.id.q3;

    public Builder setPopupListener(CommonPopupView.OnDismissListener popupListener) {
      this.popupListener = popupListener;
      return this;
    }

    public Builder setTaskListener(VideoInfoExtractTask taskListener) {
      this.taskListener = taskListener;
      return this;
    }

    public Builder setVideoInfo(VideoInfo videoInfo) {
      this.videoInfo = videoInfo;
      return this;
    }

    public Builder setShowIcon(boolean showIcon) {
      this.showIcon = showIcon;
      return this;
    }

    public Builder setSourcePath(String sourcePath) {
      this.sourcePath = sourcePath;
      return this;
    }

    private String sourcePath;

    private String jumpFrom = "jump_from_native";

    private int jumpType = -1;

    public Builder setJumpFrom(String from) {
      this.jumpFrom = from;
      return this;
    }

    /**
     * detailInfo must be non-null. Its format field becomes the fragment's referrer.
     */
    public Builder setDetailInfo(VideoDetailInfo detailInfo) {
      this.detailTitle = detailInfo.title;
      this.sourcePath = detailInfo.sourcePath;
      this.detailAuthor = detailInfo.author;
      this.detailThumb = detailInfo.cover;
      this.detailUrl = detailInfo.url;
      this.detailDuration = detailInfo.duration;
      this.detailFormat = detailInfo.format;
      return this;
    }

    private String detailFormat;
    private boolean abTestEnabled;


    /**
     * Build host dialog instance.
     */
    public ChooseFormatFragment build() {
      // Every builder field is copied into the new fragment through applyBuilder before it is
      // returned.
      ChooseFormatFragment fragment = new ChooseFormatFragment();
      fragment.applyBuilder(this);
      return fragment;
    }
  }

  /**
   * keyboard status & view layout
   */

  private void onKeyboardChanged(int newHeight, boolean open) {

  }
}
