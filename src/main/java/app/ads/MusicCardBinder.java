/*
 * Fills a content card from an AlbumItem: the shared render first, then a local cover loaded from
 * the album's first file path, and the download progress hidden.
 */
package app.ads;

import com.alvatix.premium.views.ContentCardView;
import com.mobiu.browser.R;

/**
 * Binds a downloaded album into a content card. The card's picture is the album's cover, taken
 * from its first file, since CardController leaves an album's thumbnail to its binder.
 */
public class MusicCardBinder extends CardController {

    public void bind(ContentCardView card, AlbumItem item) {
        render(card, item);
        // The cover is loaded only when the card has a thumbnail view and the item carries local
        // file info; otherwise the thumbnail keeps whatever render set.
        if (card.getThumbnailView() != null && item.getMediaItem() != null
                && item.getMediaItem().getLocalVideoInfo() != null) {
            ImageLoader2.loadLocalCover(card.getThumbnailView(),
                    item.getMediaItem().getLocalVideoInfo().getFilePath(), R.drawable.v6);
        }
        // An album is already on the device, so its progress view is always hidden when present.
        if (card.getDownloadProgress() != null) {
            card.getDownloadProgress().setVisibility(android.view.View.GONE);
        }
    }
}
