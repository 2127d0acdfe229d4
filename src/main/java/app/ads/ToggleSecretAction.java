/*
 * Moves a media file into or out of the secret folder and remembers where files from other folders
 * came from. It then updates the path in MediaManager and posts two RxBus events.
 */
package app.ads;

import android.text.TextUtils;

import com.brarofen.base.utils.RxBus;

import java.io.File;

public class ToggleSecretAction
        implements CardAction {

    private String path;

    public ToggleSecretAction(String path) {
        this.path = path;
    }

    @Override
    public void execute() {
        String dstFilePath;
        // A file in the secret folder returns to its remembered origin, or to the download folder
        // when no origin was stored. For example, "/sd/app/secret/a.mp4" with no record goes to
        // "/sd/app/download/a.mp4"; every "/secret/" in the path is replaced.
        if (MediaFileUtil.isInSecretDir(path)) {
            dstFilePath = SecretFileHelper.getSecretPrefs().getString(path, null);
            if (TextUtils.isEmpty(dstFilePath)) {
                dstFilePath = path.replace("/secret/", "/download/");
            }
        } else if (MediaFileUtil.isInDownloadDir(path)) {
            dstFilePath = path.replace("/download/", "/secret/");
        } else {
            File file = new File(path);
            dstFilePath = MediaFileUtil.buildFileName(
                    MediaFileUtil.getSecretDir().getAbsolutePath(), path)
                    + File.separator
                    + file.getName();
        }

        File destFile = new File(dstFilePath);
        // Only the destination's folder is passed. A failed move returns before any record, path
        // update or event.
        if (!MediaFileUtil.moveFileToDir(path, destFile.getParent())) {
            return;
        }

        // remember where files from other folders came from
        if (!MediaFileUtil.isInSecretDir(path)
                && !MediaFileUtil.isInDownloadDir(path)) {
            // Keyed by the new secret path, which is the key the secret branch reads back on the
            // next toggle.
            SecretFileHelper.getSecretPrefs().edit().putString(dstFilePath, path).apply();
        }

        MediaManager.updatePath(path, dstFilePath);
        RxBus.getInstance().send(
                new RxBus.Event(
                        9, Long.MAX_VALUE));
        RxBus.getInstance().send(
                new RxBus.Event(2));
    }

}
