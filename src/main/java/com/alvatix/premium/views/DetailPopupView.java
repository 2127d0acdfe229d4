/*
 * Builds, through create, a white vertical list meant as a CommonPopupView's content. It holds an
 * optional cover loaded with Glide, the album's display name, and one tappable row per file path.
 * Each row's click closes the popup and opens that file.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.model.LocalVideoEpisodeInfo;
import com.bumptech.glide.Glide;
import com.brarofen.base.utils.FileUtil;

import app.ads.VideoModel;

/**
 * The content of an album popup: the album's picture and name, then its files; a tap on a file
 * opens it and closes the popup.
 */
public class DetailPopupView extends LinearLayout {
    /**
     * The constructor is private, so instances come only from create, which fills them.
     */
    private DetailPopupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    public static DetailPopupView create(final CommonPopupView popupView, final LocalVideoAlbumInfo albumInfo) {
        Context context = popupView.getContext();
        DetailPopupView view = new DetailPopupView(context);
        // This is 16 dp in pixels. At density 2 it gives 32 px around the list and 16 px above and
        // below each row.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // The cover view is added only when both the network info and its cover exist.
        if (albumInfo.getNetVideoInfo() != null && albumInfo.getNetVideoInfo().getCover() != null) {
            ImageView cover = new ImageView(context);
            cover.setAdjustViewBounds(true);
            view.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Glide.with(context).load(new VideoModel(1, albumInfo.getNetVideoInfo().getCover().getL())).into(cover);
        }
        TextView title = new TextView(context);
        title.setText(albumInfo.getDisplayName());
        view.addView(title);
        // A null list yields a popup with only the picture and the name.
        if (albumInfo.getVideoList() != null) {
            for (final LocalVideoEpisodeInfo episode : albumInfo.getVideoList()) {
                TextView item = new TextView(context);
                item.setText(FileUtil.getFileName(episode.getFilePath()));
                item.setPadding(0, padding / 2, 0, padding / 2);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal comes first. Then the file opens with the album's content
                        // type, tagged as coming from the card button.
                        popupView.dismiss();
                        OpenMediaFileAction.create(episode.getFilePath(), albumInfo.getContentType(),
                                OpenMediaFileAction.From.TASK_CARD_BUTTON).execute();
                    }
                });
                view.addView(item);
            }
        }
        return view;
    }
}
