/*
 * Static file helpers: create or move a file, test path prefixes against the secret folder or
 * download root, spot the secret-file activity, and classify URLs or MIME types as media when
 * their type is video or audio.
 */
package app.ads;

import android.app.Activity;
import android.os.Environment;

import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.downloader.SecretFileActivity;
import com.brarofen.base.utils.MimeTypeUtil;

import java.io.File;
import java.io.IOException;

public class MediaFileUtil {

    public static File touchFile(String path) {
        File file = new File(path);
        try {
            // An IOException is only printed, and the File is returned whether or not it exists.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean isInSecretDir(String propayload) {
        return propayload != null
                && propayload.startsWith(buildFileName(getSecretDir().getAbsolutePath(), propayload));
    }

    /**
     * Only regular files move, into the folder (made with its parents when missing); renameTo can
     * fail across file systems.
     */
    public static boolean moveFileToDir(String filePath, String dirPath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file keeps its name; false comes back when the source is missing or is not a
            // regular file.
            return file.renameTo(new File(dirPath, file.getName()));
        }
        return false;
    }

    public static boolean isInDownloadDir(String propayload) {
        return propayload != null
                && propayload.startsWith(buildFileName(Config.getDownloadRootDir(), propayload));
    }

    public static String buildFileName(String dir, String url) {
        String ext = DownloadTaskHelper.getExtensionByMime(
                MimeTypeUtil.getMimeTypeFromExtension(
                        MimeTypeUtil.getFileExtensionFromUrl(url)));
        return DownloadTaskHelper.buildFileName(dir, ext);
    }

    public static File getSecretDir() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/downloader/secret");
    }

    public static boolean isSecretActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Compares exact class names, so a subclass of the secret activity does not match.
        String secretActivityName = SecretFileActivity.class.getName();
        String activityName = activity.getClass().getName();
        return activityName.equals(secretActivityName);
    }

    public static boolean isMediaUrl(String url) {
        String ext = MimeTypeUtil.getFileExtensionFromUrl(url);
        String mime = MimeTypeUtil.getMimeTypeFromExtension(ext);
        return isMediaMimeType(mime);
    }

    public static boolean isMediaMimeType(String mime) {
        MediaUtil.MediaType type = MediaUtil.getMediaType(mime);
        // Only video and audio count; images or unknown types give false.
        return type == MediaUtil.MediaType.VIDEO || type == MediaUtil.MediaType.AUDIO;
    }
}
