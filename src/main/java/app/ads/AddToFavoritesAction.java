/*
 * Adds one audio item to the favorite-audios playlist, either by its numeric id or by its file
 * path, and shows a short toast when an add was requested.
 */
package app.ads;

import android.widget.Toast;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.media.model.DefaultPlaylist;

public class AddToFavoritesAction
        implements CardAction {

    private long audioId = -1;

    private String audioPath = null;

    private String name;

    public AddToFavoritesAction(long audioId, String name) {
        this.audioId = audioId;
        this.name = name;
    }

    public AddToFavoritesAction(String audioPath, String name) {
        this.audioPath = audioPath;
        this.name = name;
    }

    @Override
    public void execute() {
        boolean needToast = false;
        // An id above zero wins over the path. The default -1, or 0, falls through to the path
        // branch, and with neither set nothing is added and no toast appears.
        if (audioId > 0) {
            MediaManager.addToPlaylist(audioId, DefaultPlaylist.FAVORITE_AUDIOS.getId());
            needToast = true;
        } else if (!TextUtils.isEmpty(audioPath)) {
            MediaManager.addPathToPlaylist(audioPath, DefaultPlaylist.FAVORITE_AUDIOS.getId());
            needToast = true;
        }
        if (needToast) {
            ViewInflater.showToast(R.string.a70, Toast.LENGTH_SHORT);
        }
    }

}
