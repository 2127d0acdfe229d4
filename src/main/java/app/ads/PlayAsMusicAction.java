/*
 * Opens a file as audio by creating an OpenMediaFileAction with the AUDIO content type name and
 * the PLAY_AS_MUSIC origin, then executing it.
 */
package app.ads;

import com.miterix.download.DownloadInfo;
import com.alvatix.premium.action.OpenMediaFileAction;

public class PlayAsMusicAction
        implements CardAction {
    private final String path;

    public PlayAsMusicAction(String path) {
        this.path = path;
    }

    @Override
    public void execute() {
        OpenMediaFileAction.create(this.path, DownloadInfo.ContentType.AUDIO.name(), OpenMediaFileAction.From.PLAY_AS_MUSIC).execute();
    }
}
