/*
 * Grid form of the format list: header rows and format rows use separate layouts, format rows are
 * a third of the screen width, and each new list is measured first so the listener can size its
 * container.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GridFormatAdapter extends FormatListAdapter {
  @Override
  public FormatViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
    return createItemHolder(group, viewType);
  }

  private int itemHeight;
  private int itemWidth;

  public GridFormatAdapter(FormatCallback listener) {
    super(listener);
  }

  public FormatViewHolder createItemHolder(ViewGroup parent, int viewType) {
    View itemView;
    if (viewType == 1 || viewType == 2) {
      itemView = ViewInflater.inflate(parent, R.layout.fw);
    } else {
      itemView = ViewInflater.inflate(parent, R.layout.fu);
    }
    measureItemSize(parent.getContext());
    return new FormatViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(FormatViewHolder holder, int position) {
    int viewType = getItemViewType(position);
    // Only headers (1, 2) and format rows (0) are bound; rows of type 3 or 4 keep their inflated
    // layout unbound.
    if (viewType == 1 || viewType == 2) {
      holder.bindCategory(getFormat(position));
    } else if (viewType == 0) {
      holder.bindFormat(itemWidth, itemHeight, getFormat(position), position, listener);
    }
  }

  /**
   * Computed once and cached. Example: on a 1080px-wide screen where 48dp is 144px, each item is
   * (1080 - 144) / 3 = 312px wide.
   */
  private void measureItemSize(Context context) {
    if (itemHeight <= 0) {
      itemHeight = DisplayUtils.dpToPx(context, 56);
    }
    if (itemWidth <= 0) {
      itemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 48)) / 3;
    }
  }

  @Override
  protected void setFormats(List<Format> formats) {
    // The height is reported before the list is swapped in, so the listener can resize before the
    // rows change.
    if(listener != null) {
      listener.onContentHeightChanged(computeContentHeight(formats));
    }
    super.setFormats(formats);
  }

  /**
   * Each header adds 8dp margin plus 32dp and closes the current runs of video and audio items;
   * each run takes ceil(count / 3) lines of 64dp, plus 12dp once. At one pixel per dp, 2 audio and
   * 7 video items under two headers give 40 + 40 + (1 + 3) * 64 + 12 = 348. A null or empty list
   * yields 0.
   */
  private int computeContentHeight(List<Format> filterFormats) {
    int margin = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 8);
    int categoryHeight = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 32);
    int itemHeight = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 64);
    int tailerMargin = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 12);
    int height = 0;
    if (!CollectionUtils.isEmpty((filterFormats))) {
      int video, audio;
      video = audio = 0;
      List<Integer> lineList = new ArrayList<>();
      for (Format format : filterFormats) {
        int type = getViewTypeForFormat(format);
        if (type == 1 || type == 2) {
          height += (margin + categoryHeight);
          if (video > 0) {
            lineList.add(video);
            video = 0;
          }
          if (audio > 0) {
            lineList.add(audio);
            audio = 0;
          }
        } else if (type == 0) {
          if (format.isVideo()) {
            video++;
          } else if (format.isAudio()) {
            audio++;
          }
        }
      }
      if (video > 0) {
        lineList.add(video);
      }
      if (audio > 0) {
        lineList.add(audio);
      }
      // three items per grid row
      for (Integer line : lineList) {
        height = height + ((line - 1) / 3 + 1) * itemHeight;
      }
      height += tailerMargin;
    }
    return height;
  }
}
