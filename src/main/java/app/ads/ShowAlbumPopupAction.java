/*
 * Shows a detail popup for a local video album inside a CommonPopupView, but only when the
 * activity is valid and the album has network cover data. The accessors return the album's file
 * path and content type, or an empty string when there is no album.
 */
package app.ads;

import android.app.Activity;

import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.views.CommonPopupView;
import com.alvatix.premium.views.DetailPopupView;
import com.brarofen.base.utils.SystemUtil;

public class ShowAlbumPopupAction
        implements CardAction {

    private Activity activity;

    private LocalVideoAlbumInfo albumInfo;

    private boolean showPopup = true;

    public ShowAlbumPopupAction(Activity activity, LocalVideoAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
        this.activity = activity;
    }

    @Override
    public void execute() {
        // A destroyed activity and an album without cover data are both skipped silently, with no
        // popup or message.
        if (SystemUtil.isActivityValid(this.activity) && this.hasCover()) {
            final CommonPopupView commonPopupView = CommonPopupView.create(this.activity);
            commonPopupView.setContentView(DetailPopupView.create(commonPopupView, this.albumInfo));
            commonPopupView.show();
        }
    }

    public boolean hasCover() {
        // Each link of the chain (album, network info, cover) is checked for null, so any missing
        // link returns false instead of throwing.
        if (this.albumInfo == null) {
            return false;
        }
        if (this.albumInfo.getNetVideoInfo() == null) {
            return false;
        }
        if (this.albumInfo.getNetVideoInfo().getCover() == null) {
            return false;
        }
        return true;
    }

    public String getFilePath() {
        if (this.albumInfo == null) {
            return "";
        }
        return this.albumInfo.getFilePath();
    }

    public String getContentType() {
        if (this.albumInfo == null) {
            return "";
        }
        return this.albumInfo.getContentType();
    }
}
