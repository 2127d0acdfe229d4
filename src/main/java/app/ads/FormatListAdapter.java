/*
 * Base RecyclerView adapter for choosing a download format: it flattens a VideoInfo into one list
 * of audio formats then video formats, each group led by a header row, and leaves view-holder
 * creation to subclasses. Rows are typed by the format's tag. Format rows show their size, are
 * disabled when larger than free space in the download folder, and mark formats already
 * downloaded; clicking a downloaded one asks before reporting an overwrite. A delayed tooltip can
 * attach to the first row whose alias is above 4K.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.model.NetVideoInfo;
import com.alvatix.premium.utils.tooltip.SnapTooltip;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

abstract public class FormatListAdapter extends RecyclerView.Adapter<FormatListAdapter.FormatViewHolder> {

  protected FormatCallback listener;
  private List<Format> formats;
  private VideoInfo videoInfo;
  /**
   * Tags of formats whose downloaded file exists; filled by markDownloadedFormats, which only ever
   * stores true.
   */
  private Map<String, Boolean> downloadedFormats = new HashMap<>();
  /**
   * Free bytes in the download root; -1 until set, and any value of 0 or less disables the too-big
   * check in bindFormat.
   */
  private long availableBytes = -1;
  /**
   * Alias of the first above-4K format bound, so the 4K tooltip attaches to that one row only.
   */
  private String highlightedTitle;

  public FormatListAdapter(FormatCallback listener) {
    this.listener = listener;
    // Free space is read once here; setAvailableBytes can refresh it later.
    setAvailableBytes(FileUtil.getAvailableBytes(Config.getDownloadRootDir()));
  }

  protected void setFormats(List<Format> formats) {
    this.formats = formats;
    notifyDataSetChanged();
  }

  public void setAvailableBytes(long value) {
    this.availableBytes = value;
    // Skips the refresh when there are no rows yet.
    if (!CollectionUtils.isEmpty(formats)) {
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemViewType(int position) {
    Format format = getFormat(position);
    return getViewTypeForFormat(format);
  }

  /**
   * Tag to view type: 4 and 3 for the more-video and more-audio rows, 1 and 2 for the audio and
   * video headers, 0 for a real format or a null one. A null tag throws NullPointerException, as
   * any switch on a null String does.
   */
  public int getViewTypeForFormat(Format format) {
    int viewType = 0;
    if (format != null) {
      switch (format.getTag()) {
        case "more_video_format":
          viewType = 4;
          break;
        case "more_audio_format":
          viewType = 3;
          break;
        case "category_audio":
          viewType = 1;
          break;
        case "category_video":
          viewType = 2;
          break;
        default:
          viewType = 0;
          break;
      }
    }
    return viewType;
  }

  @Override
  public int getItemCount() {
    return formats != null ? formats.size() : 0;
  }

  public Format getFormat(int index) {
    if (formats == null || index < 0 || index >= formats.size()) {
      return null;
    }
    return formats.get(index);
  }

  private boolean isCategory(Format format) {
    return format.getTag().equals("category_audio") || format.getTag()
        .equals("category_video");
  }

  /**
   * Header rows do nothing. Otherwise any visible 4K tooltip is hidden and the click goes to the
   * listener with overwrite false, or, when this format's tag is marked downloaded, through a
   * confirmation dialog first.
   */
  private void onFormatClick(final View currentView, final int position, final Format format) {
    if (listener == null) {
      return;
    }
    if (isCategory(format)) {
      return;
    }

    SnapTooltip.VIDEO_4K.hide();
    Boolean downloaded = downloadedFormats.get(format.getTag());
    if (downloaded != null && downloaded) {
      confirmFormatSelection(currentView, format, position);
    } else {
      listener.onFormatAction(currentView, position, format, false);
    }
  }

  private void confirmFormatSelection(
      final View currentView, final Format format, final int position) {
    // The dialog uses the listener's context and is skipped when that context's activity is not
    // valid, which also drops the click.
    Context context = this.listener.getContext();
    if (!SystemUtil.isActivityValid(context)) {
      return;
    }
    // Only the negative button (R.string.u7) passes the click on, with overwrite true; the
    // positive button just closes the dialog.
    Dialog dialog =
        new SimpleMaterialDesignDialog.Builder(context)
            .setTitle(R.string.a77)
            .setMessage(R.string.ph)
            .setNegativeButton(
                R.string.u7,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    listener.onFormatAction(currentView, position, format, true);
                  }
                })
            .setPositiveButton(
                R.string.t_,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {}
                })
            .create();
    dialog.show();
  }

  public class FormatViewHolder extends RecyclerView.ViewHolder {

    public FormatViewHolder(View view) {
      super(view);
    }

    public void bindCategory(Format format) {
      ImageView iconView = (ImageView) itemView.findViewById(R.id.a2b);
      TextView textView = (TextView) itemView.findViewById(R.id.a2c);
      if ("category_audio".equals(format.getTag())) {
        iconView.setImageResource(R.drawable.er);
        iconView.setTag("audio_icon");
        textView.setText(R.string.bp);
        itemView.setClickable(false);
      } else {
        iconView.setImageResource(R.drawable.es);
        iconView.setTag("video_icon");
        textView.setText(R.string.a8q);
        itemView.setClickable(false);
      }
    }

    public void bindFormat(
        int itemWidth, int itemHeight, Format format, int position, FormatCallback listener) {
      RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
      itemView.setLayoutParams(params);

      TextView titleText = itemView.findViewById(butterknife.R.id.title);
      ImageView downloadedIcon = itemView.findViewById(R.id.bl);
      TextView sizeText = itemView.findViewById(R.id.x8);
      TextView tooBigText = itemView.findViewById(R.id.xk);

      titleText.setText(format.getAlias());

      // The tooltip target is the first above-4K alias seen; later rows qualify only if their
      // alias equals it, so rebinding that row keeps it eligible.
      if (YoutubeCodec.isVideoAbove4k(format.getAlias())
          && (TextUtils.isEmpty(highlightedTitle)
          || highlightedTitle.equals(format.getAlias()))) {
        highlightedTitle = format.getAlias();
        // Shown at most once per launch and only when TooltipHelper agrees; any earlier tooltip is
        // hidden, then a new one appears on the main thread after one second, with the
        // subscription kept on SnapTooltip.VIDEO_4K.
        if (!SnapTooltip.VIDEO_4K.showedThisLaunch
            && TooltipHelper.shouldShowTooltip(SnapTooltip.VIDEO_4K.id)) {
          SnapTooltip.VIDEO_4K.hide();
          SnapTooltip.VIDEO_4K.subscription = Observable.just(true)
              .delay(1, TimeUnit.SECONDS)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                      showVideo4kTooltip(aBoolean);
                    }

                    public void showVideo4kTooltip(Boolean o) {
                      Activity activity =
                          SystemUtil.getActivityFromContext(itemView.getContext());
                      if (activity != null) {
                        SnapTooltip.VIDEO_4K.show(activity, titleText);
                      }
                    }
                  });
        }
      }

      itemView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onFormatClick(view, position, format);
            }
          });

      // A size of 0 or less shows as "..." and never counts as too big.
      long size = StreamSelector.getTotalSize(videoInfo, format);
      sizeText.setText(size > 0 ? TextUtil.formatSizeInfo(size) : "...");

      // A format larger than the free space is disabled with the too-big label, e.g. 2,000,000,000
      // bytes against 1,000,000,000 free; the else branch resets every attribute because holders
      // are recycled across rows.
      if (size > 0 && availableBytes > 0 && size > availableBytes) {
        titleText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.iv));
        sizeText.setVisibility(View.GONE);
        tooBigText.setVisibility(View.VISIBLE);
        itemView.setBackgroundResource(R.drawable.b2);
        itemView.setEnabled(false);
      } else {
        final int color = ContextCompat.getColor(itemView.getContext(), R.color.it);
        titleText.setTextColor(color);
        sizeText.setTextColor(color);
        sizeText.setVisibility(View.VISIBLE);
        tooBigText.setVisibility(View.GONE);
        itemView.setBackgroundResource(R.drawable.b5);
        itemView.setEnabled(true);
      }
      Boolean downloaded;
      if (downloadedFormats != null
          && (downloaded = downloadedFormats.get(format.getTag())) != null) {
        downloadedIcon.setVisibility(downloaded ? View.VISIBLE : View.GONE);
      } else {
        downloadedIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Row order is audio header, audio formats, video header, video formats; a header is added only
   * for a non-empty group. The lists returned by FormatFilter receive these inserts directly, so
   * they must be mutable.
   */
  public void setVideoInfo(VideoInfo videoInfo) {

    List<Format> videoFormats = FormatFilter.getVideoFormats(videoInfo);
    List<Format> audioFormats = FormatFilter.getAudioFormats(videoInfo);
    if (!videoFormats.isEmpty()) {
      Format categoryFormat = new Format();
      categoryFormat.setTag("category_video");
      videoFormats.add(0, categoryFormat);
    }
    if (videoFormats.size() > videoFormats.size()) {
      Format moreFormats = new Format();
      moreFormats.setTag("more_video_format");
      videoFormats.add(moreFormats);
    }

    if (!audioFormats.isEmpty()) {
      Format categoryFormat = new Format();
      categoryFormat.setTag("category_audio");
      audioFormats.add(0, categoryFormat);
    }
    if (audioFormats.size() > audioFormats.size()) {
      Format moreFormats = new Format();
      moreFormats.setTag("more_audio_format");
      audioFormats.add(moreFormats);
    }
    audioFormats.addAll(videoFormats);
    // Set before setFormats triggers rebinding, which reads it to compute sizes.
    this.videoInfo = videoInfo;

    setFormats(audioFormats);
  }

  /**
   * Marks a format's tag when some local download has the same source URL and format tag and its
   * file still exists; the inner loop stops at the first such file. Entries are never cleared, and
   * any entry, old or new, triggers a refresh.
   */
  public void markDownloadedFormats(VideoInfo videoInfo, List<LocalVideoAlbumInfo> downloads) {
    for (Format format : videoInfo.getFormats()) {
      for (LocalVideoAlbumInfo localVideoAlbumInfo : downloads) {

        NetVideoInfo online = localVideoAlbumInfo.getNetVideoInfo();
        if (TextUtils.equals(online.getSource(), videoInfo.getSourceUrl())
            && TextUtils.equals(online.getFormat(), format.getTag())) {
          File outputFile = new File(localVideoAlbumInfo.getFilePath());
          if (outputFile.exists()) {
            downloadedFormats.put(format.getTag(), true);
            break;
          }
        }
      }
    }
    if (downloadedFormats.size() > 0) {
      notifyDataSetChanged();
    }
  }

  /**
   * onFormatAction gets overwrite true only after the confirmation dialog, onContentHeightChanged
   * receives GridFormatAdapter's computed list height, and getContext supplies the dialog's
   * context.
   */
  public interface FormatCallback {

    void onFormatAction(View view, int position, Format format, boolean overwrite);

    void onContentHeightChanged(int height);

    Context getContext();
  }
}
