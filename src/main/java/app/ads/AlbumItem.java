/*
 * Adapts a LocalVideoAlbumInfo to the CardViewModel the download list renders. The title is the
 * album's display name, the subtitle is the byte size of the file at its path, and the thumbnail
 * is that same path. A card tap opens ShowAlbumPopupAction on the view's activity; everything else
 * the card could show is null.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;
import com.miterix.card.models.CardViewModel;
import com.miterix.download.DownloadInfo;
import com.miterix.view.button.SubActionButton;

import java.io.File;
import java.util.List;

/**
 * The card of a local album in the download list: its name, the size of its first file, and a
 * tap that shows the album (ShowAlbumPopupAction).
 */
public class AlbumItem implements CardViewModel {
    private final MediaItem mediaItem;

    public AlbumItem(LocalVideoAlbumInfo info) {
        this.mediaItem = new MediaItem(info);
    }

    public long getAlbumId() {
        return mediaItem.info.getId();
    }

    public int getAlbumSize() {
        // A null video list counts as an empty album.
        return mediaItem.info.getVideoList() == null ? 0 : mediaItem.info.getVideoList().size();
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public CharSequence getTitle(TextView view) {
        return mediaItem.info.getDisplayName();
    }

    @Override
    public CharSequence getSubtitle(TextView view) {
        // File.length gives 0 for a missing file, so a deleted file shows as a zero size rather
        // than failing.
        return TextUtil.formatSizeInfo(new File(mediaItem.info.getFilePath()).length());
    }

    @Override
    public CharSequence getDescription() {
        return null;
    }

    @Override
    public List<SubBadgeType> getSubBadges() {
        return null;
    }

    @Override
    public BadgeType getBadgeType(Context context) {
        return null;
    }

    /**
     * The album's first file, which is its cover.
     */
    @Override
    public String getThumbnail() {
        return mediaItem.info.getFilePath();
    }

    @Override
    public MediaType getMediaType() {
        // Only a content type equal to the AUDIO constant's name gives AUDIO; any other value,
        // null included, gives VIDEO.
        return DownloadInfo.ContentType.AUDIO.name().equals(mediaItem.info.getContentType()) ? MediaType.AUDIO : MediaType.VIDEO;
    }

    @Override
    public CharSequence getActionText() {
        return null;
    }

    @Override
    public CardAction getActionButtonAction(View view) {
        return null;
    }

    @Override
    public CardAction getCardAction(View view) {
        // The activity is looked up from the tapped view's context each time the action is
        // requested.
        return new ShowAlbumPopupAction(SystemUtil.getActivityFromContext(view.getContext()), mediaItem.info);
    }

    @Override
    public CardAction getMediaTypeAction(View view) {
        return null;
    }

    @Override
    public List<SubActionButton.ActionItem> getSubActions(SubActionButton view) {
        return null;
    }

    /**
     * What the card stands for: the local album.
     */
    public static class MediaItem {
        private final LocalVideoAlbumInfo info;

        /**
         * Package-private, so MediaItems are created only inside this package; it holds the album
         * as given.
         */
        MediaItem(LocalVideoAlbumInfo info) {
            this.info = info;
        }

        public LocalVideoAlbumInfo getLocalVideoInfo() {
            return info;
        }
    }
}
