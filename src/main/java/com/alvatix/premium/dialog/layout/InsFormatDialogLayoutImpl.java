/*
 * Drives a dialog page that gets a VideoInfo, either passed in through setArguments or fetched by
 * a VideoInfoExtractTask, splits it into items and lets the user choose which ones to download.
 * createView inflates and binds the views. release then measures the laid-out heights and starts
 * the flow. The result appears either as one item view or as a two-column selectable grid, which
 * slides up over the loading view. The download button opens a file-name panel, and its confirm
 * callback starts one download per selected item and reports each one. A single MultiSelector is
 * shared by the layout, the grid adapter and every view holder.
 */
package com.alvatix.premium.dialog.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bignerdranch.android.multiselector.MultiSelector;

import com.google.android.gms.ads.AdView;
import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.views.InsFormatItemView;
import com.alvatix.premium.views.QueryVideoInfoView;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.base.utils.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdConfigProvider;
import app.ads.AdViewFactory;
import app.ads.Analytics;
import app.ads.AnimationBuilder;
import app.ads.DisplayUtils;
import app.ads.DialogPageView;
import app.ads.DismissCallback;
import app.ads.DownloadTaskHelper;
import app.ads.FileNameEditor;
import app.ads.FileNameEditorView;
import app.ads.FileTypeResolver;
import app.ads.MediaFileUtil;
import app.ReportBuilder;
import app.ads.ScreenTracker;
import app.ads.SelectableViewHolder;
import app.ads.VideoInfoExtractTask;
import app.ads.VideoInfoUtil;
import app.ads.ViewAnimator;

/**
 * createView builds and binds the views and release starts loading. refresh and reset both cancel
 * the query, and reset also destroys the ad. getTopView and getBottomView return the content and
 * mask views.
 */
public class InsFormatDialogLayoutImpl implements DialogPageView {
   @BindView(R.id.en)
   View mConfirmContainer;
   @BindView(R.id.a34)
   View mConfirmView;
   @BindView(R.id.lc)
   View mContentView;
   @BindView(R.id.gm)
   View mDownView;
   @BindView(R.id.iz)
   View mFormatContainer;
   @BindView(R.id.ld)
   InsFormatItemView mFormatItemView;
   @BindView(R.id.ja)
   View mFormatView;
   @BindView(R.id.dn)
   View mHeaderView;
   @BindView(R.id.n8)
   View mLoadingView;
   @BindView(R.id.le)
   View mMaskView;
   @BindView(R.id.nd)
   QueryVideoInfoView mQueryVideoInfoView;
   @BindView(R.id.lf)
   RecyclerView mRecyclerView;
   /**
    * Created in createView; reset destroys it and nulls the field, so a second reset skips it.
    */
   private AdView adView;
   private int columnWidth;
   private int downViewHeight;
   private VideoInfoExtractTask.Callback queryListener;
   /**
    * At most one task is wired to queryListener at a time; setQueryTask cancels the previous one.
    */
   private VideoInfoExtractTask queryTask;
   private View.OnClickListener retryLoadingListener;
   /**
    * Shared with FormatAdapter and every FormatViewHolder; its selected positions index into
    * videoInfoList.
    */
   private MultiSelector selection;
   private SelectionCountListener selectionListener;
   private AlvatixDialog dialog;
   /**
    * A new editor is made on each showConfirmPanel call. It is null until the first call, so
    * setFileName does nothing before then.
    */
   private FileNameEditor confirmPresenter;
   private int gridSpacing;
   private int headerHeight;
   private int itemWidth;
   private String positionSource;
   /**
    * release shows this instead of querying when it is valid; a failed query can replace it with
    * the task's own result.
    */
   private VideoInfo videoInfo;
   private List<VideoInfo> videoInfoList;
   private String url;
   int formatContainerHeight;
   int maxContentHeight;
   /**
    * Starting downward offset for the slide-in in showFormatList; each show method sets it to the
    * container height it has just applied.
    */
   int targetHeight;
   private boolean hideFromMedia;
   View rootView;

   public InsFormatDialogLayoutImpl() {
      this.hideFromMedia = false;
      // On success the dialog is simply dismissed. On failure the shown list is cleared, but the
      // task's VideoInfo is still displayed if it is valid; otherwise the query view switches to
      // FAILED.
      this.queryListener = new VideoInfoExtractTask.Callback() {
         @Override
         public void onSuccess() {
            if(InsFormatDialogLayoutImpl.this.dialog != null) {
               InsFormatDialogLayoutImpl.this.dialog.dismiss();
            }

         }

         @Override
         public void onFailure() {
            InsFormatDialogLayoutImpl.this.videoInfoList = null;
            VideoInfo result;
            if(InsFormatDialogLayoutImpl.this.queryTask != null) {
               result = InsFormatDialogLayoutImpl.this.queryTask.getVideoInfo();
            } else {
               result = null;
            }

            if(result != null && result.isValid()) {
               InsFormatDialogLayoutImpl.this.videoInfo = result;
               InsFormatDialogLayoutImpl.this.showVideoInfo(result);
            } else {
               InsFormatDialogLayoutImpl.this.showQueryFailed();
            }

         }
      };
      this.retryLoadingListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            InsFormatDialogLayoutImpl.this.retryQuery();
         }
      };
      // FormatViewHolder calls this with the selector's selected count, so the download button is
      // enabled only while at least one grid item is selected.
      this.selectionListener = new SelectionCountListener() {
         @Override
         public void onCountChanged(int count) {
            boolean enabled;
            if(count > 0) {
               enabled = true;
            } else {
               enabled = false;
            }

            InsFormatDialogLayoutImpl.this.mDownView.setEnabled(enabled);
         }
      };
   }

   /**
    * VideoInfoUtil splits the info into one VideoInfo per item, and an empty split counts as a
    * failed query. One item gets the single view, and two or more get the grid: three items, for
    * example, give two rows.
    */
   private void showVideoInfo(VideoInfo info) {
      List<VideoInfo> items = VideoInfoUtil.toVideoInfoList(info);
      if(CollectionUtils.isEmpty(items)) {
         this.showQueryFailed();
      } else {
         this.videoInfoList = items;
         this.bindHeader(info);
         if(items.size() == 1) {
            this.showSingleFormat(items.get(0));
         } else {
            this.showFormatGrid(items, items.size());
         }

      }
   }

   /**
    * Must be called before release, which uses url for the query and videoInfo to decide whether a
    * query is needed at all.
    */
   public void setArguments(String url, String positionSource, VideoInfo videoInfo) {
      this.url = url;
      this.positionSource = positionSource;
      this.videoInfo = videoInfo;
   }

   private void startQuery() {
      VideoInfoExtractTask task = new VideoInfoExtractTask(PhoenixApplication.getAppContext(), this.url);
      // The task is registered before execute so that queryListener is attached before it can run.
      this.setQueryTask(task);
      task.execute(new Void[0]);
   }

   /**
    * Builds the new task from the previous one when there is one, otherwise starts fresh from url;
    * in both cases the query view returns to LOADING.
    */
   private void retryQuery() {
      if(this.queryTask != null) {
         VideoInfoExtractTask task = new VideoInfoExtractTask(this.queryTask);
         this.setQueryTask(task);
         task.execute(new Void[0]);
      } else {
         this.startQuery();
      }

      this.mQueryVideoInfoView.setViewMode(QueryVideoInfoView.ViewMode.LOADING);
   }

   private void cancelQuery() {
      if(this.queryTask != null) {
         // The callback is detached before cancelling, so the cancelled task no longer holds this
         // layout's listener.
         this.queryTask.setCallback(null);
         this.queryTask.cancel();
         this.queryTask = null;
      }

   }

   /**
    * Passing the current task does nothing. Otherwise the old task is cancelled first, and passing
    * null only cancels.
    */
   private void setQueryTask(VideoInfoExtractTask task) {
      if(this.queryTask != task) {
         this.cancelQuery();
         this.queryTask = task;
         if(task != null) {
            task.setCallback(this.queryListener);
         }
      }

   }

   /**
    * Returns null before createView has run or before any items are shown. A single item returns
    * the whole list without checking the selector, because the single view has no selection. With
    * several items, each selected position maps to a list entry; a position out of range is sent
    * to ProductionEnv and not added.
    */
   private List<VideoInfo> getSelectedVideoInfos() {
      if(this.videoInfoList != null && this.selection != null) {
         int size = this.videoInfoList.size();
         if(size == 1) {
            return this.videoInfoList;
         } else {
            List<VideoInfo> selected = new ArrayList<>();
            List<Integer> positions = this.selection.getSelectedPositions();
            int count = positions.size();

            for(int i = 0; i < count; ++i) {
               int index = positions.get(i);
               if(index >= 0 && index < size) {
                  selected.add(this.videoInfoList.get(index));
               } else {
                  ProductionEnv.throwExceptForDebugging(new Throwable("Ins selected down format index out of range" + "Index: " + index + ", Size: " + size));
               }
            }

            return selected;
         }
      } else {
         return null;
      }
   }

   /**
    * mLoadingView stays visible, because only showFormatList hides it.
    */
   private void showQueryFailed() {
      this.mQueryVideoInfoView.setViewMode(QueryVideoInfoView.ViewMode.FAILED);
   }

   /**
    * The container is pinned to the height measured in release(), and
    * mFormatView wraps its content (-2). targetHeight must be set before showFormatList, which
    * uses it as the start offset.
    */
   private void showSingleFormat(VideoInfo info) {
      // The button is enabled directly here, since no selection drives it in single-item mode.
      this.mRecyclerView.setVisibility(View.GONE);
      this.mFormatItemView.setVisibility(View.VISIBLE);
      this.mDownView.setEnabled(true);
      ViewGroup.LayoutParams params = this.mFormatContainer.getLayoutParams();
      params.height = this.formatContainerHeight;
      this.mFormatContainer.setLayoutParams(params);
      params = this.mFormatView.getLayoutParams();
      params.height = -2;
      this.mFormatView.setLayoutParams(params);
      this.targetHeight = this.formatContainerHeight;
      if(info != null) {
         this.mFormatItemView.bindVideoInfo(info);
      }

      this.showFormatList();
   }

   /**
    * Sizes the container to its rows, with a cap. Example with itemWidth 480, gridSpacing 24,
    * downViewHeight 150, headerHeight 200 and maxContentHeight 1758: three items give 2 rows =
    * 1008 px, which is under 1408, so the height becomes 1358. Five items give 3 rows = 1512 px,
    * which is not under 1408, so the height becomes 1758.
    */
   private void showFormatGrid(List<VideoInfo> items, int count) {
      this.mFormatItemView.setVisibility(View.GONE);
      this.mRecyclerView.setVisibility(View.VISIBLE);
      int downHeight = this.downViewHeight;
      int header = this.headerHeight;
      int maxHeight = this.maxContentHeight;
      int rows = (count + 1) / 2;
      int height = rows * (this.itemWidth + this.gridSpacing);
      if(height < maxHeight - downHeight - header) {
         height += downHeight + header;
      } else {
         height = maxHeight;
      }

      this.targetHeight = height;
      ViewGroup.LayoutParams params = this.mFormatContainer.getLayoutParams();
      params.height = height;
      this.mFormatContainer.setLayoutParams(params);
      params = this.mFormatView.getLayoutParams();
      params.height = 0;
      this.mFormatView.setLayoutParams(params);
      // Two columns, matching the (count + 1) / 2 row count above and the position % 2 rule in
      // GridSpacingItemDecoration.
      GridLayoutManager layoutManager = new GridLayoutManager(this.mFormatContainer.getContext(), 2);
      this.mRecyclerView.setLayoutManager(layoutManager);
      // Building the adapter clears and reselects the shared selector, so every item starts
      // selected.
      this.mRecyclerView.setAdapter(new FormatAdapter(this.selection, items, this.columnWidth, this.itemWidth, this.selectionListener));
      this.mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(this.mRecyclerView.getContext()));
      this.showFormatList();
   }

   /**
    * Duration is multiplied by 1000 before formatting, so it is taken as seconds: 95 becomes 95000
    * ms. Without a positive duration, the subtitle is just the source taken from the URL.
    */
   private void bindHeader(VideoInfo info) {
      String subtitle;
      if(info.getDuration() > 0L) {
         StringBuilder builder = new StringBuilder();
         builder.append(TextUtil.formatTimeMillis(info.getDuration() * 1000L));
         builder.append(" | ");
         builder.append(UrlUtil.getSourceFromUrl(info.getSourceUrl()));
         subtitle = builder.toString();
      } else {
         subtitle = UrlUtil.getSourceFromUrl(info.getSourceUrl());
      }

      Context context = this.mHeaderView.getContext();
      String networkHint = context.getString(R.string.t5, NetworkUtil.getNetworkCategoryName(context));
      ((TextView)this.mHeaderView.findViewById(R.id.a30)).setText(info.getTitle());
      ((TextView)this.mHeaderView.findViewById(R.id.pk)).setText(subtitle);
      ((TextView)this.mHeaderView.findViewById(butterknife.R.id.info)).setText(networkHint);
      ((TextView)this.mHeaderView.findViewById(R.id.l3)).setText(R.string.q9);
   }

   /**
    * Forwards a directory to the current editor. The call is dropped if showConfirmPanel has not
    * run yet.
    */
   public void setFileName(String directory) {
      if(this.confirmPresenter != null) {
         this.confirmPresenter.setDirectory(directory);
      }

   }

   /**
    * Presets the editor with the first format of the first selected item. The file name is filled
    * in only for a single item, because with several items downloadSelected builds each name
    * itself.
    */
   private void showConfirmPanel(final VideoInfo info, final boolean isMultiple) {
      this.confirmPresenter = new FileNameEditorView(null, this.mConfirmView, new FileNameEditorView.Callback() {
         @Override
         public void onEditDone() {
            // Editing is finished, so the format list slides back in and the confirm panel hides.
            InsFormatDialogLayoutImpl.this.switchPanel(false);
         }

         @Override
         public void onConfirm(Format format, String directory, String fileName) {
            String path = directory;
            // With hiding on, the chosen directory is ignored and files go to the secret
            // directory. The empty .nomedia file there tells Android's media scanner to skip it.
            if(InsFormatDialogLayoutImpl.this.hideFromMedia) {
               File secretDir = MediaFileUtil.getSecretDir();
               if(!secretDir.exists()) {
                  secretDir.mkdir();
               }

               path = secretDir.getAbsolutePath();
               MediaFileUtil.touchFile(path + File.separator + ".nomedia");
            }

            InsFormatDialogLayoutImpl.this.downloadSelected(path, fileName, isMultiple);
            if(InsFormatDialogLayoutImpl.this.dialog != null) {
               InsFormatDialogLayoutImpl.this.dialog.dismiss();
            }

            Activity activity = SystemUtil.getActivityFromView(InsFormatDialogLayoutImpl.this.rootView);
            // Opens YoutubeVideoWebViewActivity with the jump_to_my_thing extra, but only when the
            // host activity's intent has download_from_third_app set and both Config flags are on.
            if(activity != null && activity.getIntent() != null && activity.getIntent().getBooleanExtra("download_from_third_app", false) && Config.isYoutubeWebViewEnabled() && Config.isJumpToMyThingEnabled()) {
               Intent intent = new Intent();
               intent.setClass(activity, YoutubeVideoWebViewActivity.class);
               intent.setAction("alvatix.intent.action.OPEN_WEBVIEW");
               intent.putExtra("jump_to_my_thing", true);
               NavigationManager.safeStartActivity(activity, intent);
            }

         }

         @Override
         public void onSecretToggled(boolean enabled) {
            InsFormatDialogLayoutImpl.this.hideFromMedia = enabled;
         }

         @Override
         public void onInfoClick() {
         }

         @Override
         public void onOpenDir(String directory) {
            Activity activity = SystemUtil.getActivityFromView(InsFormatDialogLayoutImpl.this.rootView);
            // The directory chooser can open only when the root view traces back to an Activity.
            if(activity != null) {
               ChooseDownloadPathActivity.start(activity, directory, 0L, false);
            }

         }

         @Override
         public boolean isLocked() {
            return false;
         }
      }, isMultiple);
      if(info != null) {
         List<Format> formats = info.getFormats();
         if(!CollectionUtils.isEmpty(formats)) {
            this.confirmPresenter.setFormat(formats.get(0));
            if(!isMultiple) {
               this.confirmPresenter.setFileName(info.getTitle());
            }
         }
      }

      this.switchPanel(true);
   }

   /**
    * true slides the confirm panel in over the format list and false reverses it; loadingView is
    * only made clickable.
    */
   private void switchPanel(boolean showConfirm) {
      if(showConfirm) {
         this.animateSwitch(this.mLoadingView, this.mConfirmContainer, this.mFormatContainer);
      } else {
         this.animateSwitch(this.mLoadingView, this.mFormatContainer, this.mConfirmContainer);
      }

   }

   /**
    * showView starts one own-height below its place and slides up to 0. At the same time hideView
    * slides down by its height, fades out and then becomes INVISIBLE. Clickability is set before
    * the animation, so the outgoing panel stops taking taps right away.
    */
   private void animateSwitch(final View loadingView, final View showView, final View hideView) {
      loadingView.setClickable(true);
      showView.setClickable(true);
      hideView.setClickable(false);
      showView.setTranslationY(showView.getHeight());
      showView.setAlpha(1.0F);
      showView.setVisibility(View.VISIBLE);
      ViewAnimator.animate(new View[]{hideView}).translationY(hideView.getHeight()).alpha(0.0F).onEnd(new AnimationBuilder.AnimationEndListener() {
         @Override
         public void onAnimationEnd() {
            hideView.setVisibility(View.INVISIBLE);
         }
      }).andAnimate(new View[]{showView}).translationY(0.0F).duration(300L).onEnd(new AnimationBuilder.AnimationEndListener() {
         @Override
         public void onAnimationEnd() {
         }
      }).start();
   }

   /**
    * The container starts targetHeight below its place and slides up. The loading view slides
    * down, fades out and ends INVISIBLE. Only the format container stays clickable.
    */
   private void showFormatList() {
      this.mConfirmContainer.setClickable(false);
      this.mLoadingView.setClickable(false);
      this.mFormatContainer.setClickable(true);
      this.mFormatContainer.setTranslationY(this.targetHeight);
      this.mFormatContainer.setVisibility(View.VISIBLE);
      ViewAnimator.animate(new View[]{this.mLoadingView}).translationY(this.mLoadingView.getHeight()).alpha(0.0F).onEnd(new AnimationBuilder.AnimationEndListener() {
         @Override
         public void onAnimationEnd() {
            InsFormatDialogLayoutImpl.this.mLoadingView.setVisibility(View.INVISIBLE);
         }
      }).andAnimate(new View[]{this.mFormatContainer}).translationY(0.0F).duration(300L).onEnd(new AnimationBuilder.AnimationEndListener() {
         @Override
         public void onAnimationEnd() {
         }
      }).start();
   }

   @Override
   public View createView(Context context, AlvatixDialog dialog) {
      this.dialog = dialog;
      this.rootView = LayoutInflater.from(context).inflate(R.layout.fe, null);
      // ButterKnife.bind finds InsFormatDialogLayoutImpl_ViewBinding and fills the annotated
      // fields from rootView.
      ButterKnife.bind(this, this.rootView);
      this.selection = new MultiSelector();
      this.selection.setSelectable(true);
      this.mQueryVideoInfoView.setOnClickRetryListener(this.retryLoadingListener);
      // With nothing selected or no items yet, the tap does nothing. More than one selected item
      // puts the editor in multiple mode.
      this.mDownView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            List<VideoInfo> selected = InsFormatDialogLayoutImpl.this.getSelectedVideoInfos();
            if(!CollectionUtils.isEmpty(selected)) {
               InsFormatDialogLayoutImpl.this.showConfirmPanel(selected.get(0), selected.size() > 1);
            }

         }
      });
      this.mQueryVideoInfoView.setViewMode(QueryVideoInfoView.ViewMode.LOADING);
      this.mLoadingView.setAlpha(1.0F);
      this.mLoadingView.setVisibility(View.VISIBLE);
      // Two columns share the screen width minus 40dp. A 1080 px screen at 3 px per dp gives (1080
      // - 120) / 2 = 480.
      this.columnWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 40)) / 2;
      this.itemWidth = this.columnWidth;
      this.gridSpacing = DisplayUtils.dpToPx(context, 8);
      // A 1920 px tall screen gives (int)(1920 * 0.915625) = 1758.
      this.maxContentHeight = (int)(DisplayUtils.getScreenHeight(this.mFormatContainer.getContext()) * 0.915625F);
      FrameLayout adContainer = (FrameLayout)this.rootView.findViewById(R.id.bn);
      DismissCallback dismissCallback = new DismissCallback() {
         @Override
         public void onDismiss() {
            InsFormatDialogLayoutImpl.this.dialog.onAdDismissed();
         }
      };
      this.adView = AdViewFactory.createAdView(adContainer, AdConfigProvider.getAdSlot(), "ins_format", null, dismissCallback);
      return this.rootView;
   }

   @Override
   public void reset() {
      // The views and the selector stay bound; only the query and the ad are released.
      this.cancelQuery();
      if(this.adView != null) {
         this.adView.destroy();
         this.adView = null;
      }

   }

   @Override
   public View getBottomView() {
      return this.mMaskView;
   }

   @Override
   public View getTopView() {
      return this.mContentView;
   }

   @Override
   public void refresh() {
      this.cancelQuery();
   }

   @Override
   public void release() {
      this.mConfirmContainer.setClickable(false);
      this.mFormatContainer.setClickable(false);
      this.mLoadingView.setClickable(true);
      this.downViewHeight = this.mDownView.getHeight();
      this.headerHeight = this.mHeaderView.getHeight() + DisplayUtils.dpToPx(this.rootView.getContext(), 24);
      this.formatContainerHeight = this.mFormatContainer.getHeight();
      this.mQueryVideoInfoView.showLoading();
      if(this.videoInfo != null && this.videoInfo.isValid()) {
         this.showVideoInfo(this.videoInfo);
      } else {
         this.startQuery();
      }

   }

   /**
    * Each selected item that has formats is downloaded with its first format, and the choice is
    * reported. An empty selection is passed to ProductionEnv.
    */
   private void downloadSelected(String directory, String fileName, boolean isMultiple) {
      List<VideoInfo> selected = this.getSelectedVideoInfos();
      if(selected == null || selected.isEmpty()) {
         ProductionEnv.throwExceptForDebugging(new RuntimeException("Instagram format dialog has empty video info list"));
      }

      int downloadCount = 0;
      int index = 0;
      int imageIndex = 0;

      for(VideoInfo item : selected) {
         if(item.getFormats() != null && !item.getFormats().isEmpty()) {
            Format format = (Format)item.getFormats().get(0);
            this.reportChooseFormat(item, format);
            // images and other media are numbered separately
            int nextIndex;
            // Image names take their number from imageIndex and other files from index. Example
            // with video, image, video, image: the names end _0, _0, _1, _1. nextIndex puts the
            // non-image counter back after an image has borrowed index.
            if(MediaUtil.isImage(format.getExt())) {
               nextIndex = index;
               index = imageIndex;
               imageIndex++;
            } else {
               nextIndex = index + 1;
            }

            String name;
            // Several items always get title_index. A single item uses the editor's name and falls
            // back to title_index only when that name is empty.
            if(isMultiple) {
               StringBuilder builder = new StringBuilder();
               builder.append(item.getTitle());
               builder.append("_");
               builder.append(index);
               name = builder.toString();
            } else {
               name = fileName;
            }

            if(TextUtils.isEmpty(name)) {
               StringBuilder builder = new StringBuilder();
               builder.append(item.getTitle());
               builder.append("_");
               builder.append(index);
               name = builder.toString();
            }

            DownloadTaskHelper.startDownload(item, format, directory, DownloadTaskHelper.sanitizeFileName(name), "", false, false);
            ++downloadCount;
            index = nextIndex;
         }
      }

      // No toast appears when none of the selected items had formats.
      if(downloadCount > 0) {
         Context context = this.rootView.getContext();
         Toast.makeText(context, context.getResources().getQuantityString(R.plurals.g, downloadCount, downloadCount), Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Reads confirmPresenter, so it is reachable only after showConfirmPanel. Records the format,
    * host, and whether the user changed the name or the directory.
    */
   private void reportChooseFormat(VideoInfo info, Format format) {
      ReportBuilder builder = new ReportPropertyBuilder();
      builder.setEventName("Task").setAction("choose_format").setProperty("format_tag", ScreenTracker.getFormatTag(format.getTag())).setProperty("content_url", info.getSourceUrl()).setProperty("position_source", this.positionSource).setProperty("file_extension", format.getExt()).setProperty("file_type", FileTypeResolver.INSTANCE.resolve(format)).setProperty("change_name", this.confirmPresenter.getFileNameIfChanged()).setProperty("change_file_path", this.confirmPresenter.isDirChanged()).setProperty("host", UrlUtil.getSourceFromUrl(info.getSourceUrl()));
      Analytics.getInstance().report(builder);
   }

   public interface SelectionCountListener {
      void onCountChanged(int count);
   }

   /**
    * Edges get 16dp, and the gaps between columns and rows get 4dp. The space above the first row
    * and below the last row doubles to 8dp.
    */
   static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
      private int bottomSpacing;
      private int columnSpacing;
      private int edgeSpacing;
      private int rowSpacing;

      public GridSpacingItemDecoration(Context context) {
         this.edgeSpacing = DisplayUtils.dpToPx(context, 16);
         this.rowSpacing = this.edgeSpacing / 4;
         this.bottomSpacing = this.edgeSpacing / 4;
         this.columnSpacing = this.edgeSpacing / 4;
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         super.getItemOffsets(outRect, view, parent, state);
         int position = parent.getChildAdapterPosition(view);
         int itemCount = parent.getAdapter().getItemCount();
         int column = position % 2;
         int row = position / 2;
         if(column == 0) {
            outRect.left = this.edgeSpacing;
            outRect.right = this.columnSpacing;
         } else {
            outRect.left = this.columnSpacing;
            outRect.right = this.edgeSpacing;
         }

         if(row == 0) {
            outRect.top = this.rowSpacing * 2;
         } else {
            outRect.top = this.rowSpacing;
         }

         // itemCount 5 gives lastRow 2, so only position 4 gets the doubled bottom; itemCount 4
         // gives lastRow 1, so positions 2 and 3 do.
         int lastRow = (itemCount - 1) / 2;
         if(position >= lastRow * 2) {
            outRect.bottom = this.bottomSpacing * 2;
         } else {
            outRect.bottom = this.bottomSpacing;
         }

      }
   }

   /**
    * The layout passes columnWidth as itemWidth and itemWidth as itemHeight; the two values are
    * equal, so every cell is square.
    */
   static class FormatAdapter extends RecyclerView.Adapter<FormatViewHolder> {
      private List<VideoInfo> videoInfos;
      private MultiSelector selection;
      private SelectionCountListener selectionListener;
      private int itemHeight;
      private int itemWidth;

      /**
       * Resets the shared selector, so each new grid starts with every item selected.
       */
      public FormatAdapter(MultiSelector selection, List<VideoInfo> videoInfos, int itemWidth, int itemHeight, SelectionCountListener selectionListener) {
         this.itemWidth = itemWidth;
         this.itemHeight = itemHeight;
         this.selection = selection;
         this.selection.clearSelections();
         if(videoInfos != null) {
            for(int i = 0; i < videoInfos.size(); i++) {
               // Selection is stored by position with no stable id, matching the positions
               // getSelectedVideoInfos reads back.
               this.selection.setSelected(i, RecyclerView.NO_ID, true);
            }
         }
         this.selectionListener = selectionListener;
         this.videoInfos = videoInfos;
      }

      @Override
      public FormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         InsFormatItemView itemView = new InsFormatItemView(parent.getContext(), this.itemWidth, this.itemHeight);
         return new FormatViewHolder(itemView, this.selection, this.selectionListener);
      }

      @Override
      public void onBindViewHolder(FormatViewHolder holder, int position) {
         holder.bindVideoInfo(this.getItem(position));
      }

      /**
       * A position out of range gives null instead of throwing.
       */
      private VideoInfo getItem(int position) {
         VideoInfo item;
         if(position >= 0 && position < this.getItemCount()) {
            item = this.videoInfos.get(position);
         } else {
            item = null;
         }

         return item;
      }

      @Override
      public int getItemCount() {
         int count;
         if(this.videoInfos != null) {
            count = this.videoInfos.size();
         } else {
            count = 0;
         }

         return count;
      }
   }

   /**
    * A tap toggles the cell through the shared selector, which calls setActivated back. Every
    * state change reports the new selected count to the layout.
    */
   static class FormatViewHolder extends SelectableViewHolder {
      private InsFormatItemView formatItemView;
      private MultiSelector selection;
      private SelectionCountListener selectionListener;

      public FormatViewHolder(View itemView, MultiSelector selection, SelectionCountListener selectionListener) {
         super(itemView, selection);
         this.selection = selection;
         this.formatItemView = (InsFormatItemView)itemView;
         this.selectionListener = selectionListener;
      }

      public void bindVideoInfo(VideoInfo info) {
         // Registers the holder at its current position so the selector can update it later.
         this.selection.bindHolder(this, this.getAdapterPosition(), this.getItemId());
         this.formatItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               FormatViewHolder.this.selection.tapSelection(FormatViewHolder.this);
            }
         });
         this.formatItemView.bindVideoInfo(info);
         // Applies the stored state so a recycled view shows its new position's selection. The
         // count report here is what gives the download button its first state.
         this.updateSelection(this.selection.isSelected(this.getAdapterPosition(), this.getItemId()));
      }

      @Override
      public void setActivated(boolean activated) {
         this.updateSelection(activated);
      }

      private void updateSelection(boolean selected) {
         this.formatItemView.setSelect(selected);
         if(this.selectionListener != null) {
            this.selectionListener.onCountChanged(this.selection.getSelectedPositions().size());
         }

      }
   }
}
