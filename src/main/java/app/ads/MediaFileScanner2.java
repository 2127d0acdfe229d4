/*
 * Recursively collects audio and video files under a path, matching names by extension against
 * fixed lists that ignore case.
 */
package app.ads;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileScanner2 {

    /**
     * Depth-first walk into a new list. A null or missing path gives an empty list, a single
     * matching file gives one element, and a directory gives every match below it. Directories
     * whose listFiles returns null add nothing.
     */
    public static List<File> listMediaFiles(File dir) {
        List<File> files = new ArrayList();
        if (dir == null || !dir.exists()) {
            return files;
        }
        String ext;
        if (dir.isFile()) {
            ext = getExtension(dir.getName());
            if (isAudioExtension(ext) || isVideoExtension(ext)) {
                files.add(dir);
            }
        } else if (dir.isDirectory()) {
            File[] list = dir.listFiles();
            if (list != null) {
                for (File f : list) {
                    files.addAll(listMediaFiles(f));
                }
            }
        }
        return files;
    }

    public static boolean isVideoExtension(String ext) {
        // equalsIgnoreCase is false for a null argument, so a null extension matches no type.
        return "mp4".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext) || "wmv".equalsIgnoreCase(ext)
                || "ts".equalsIgnoreCase(ext) || "rmvb".equalsIgnoreCase(ext) || "mov".equalsIgnoreCase(ext)
                || "m4v".equalsIgnoreCase(ext) || "avi".equalsIgnoreCase(ext) || "m3u8".equalsIgnoreCase(ext)
                || "3gpp".equalsIgnoreCase(ext) || "3gpp2".equalsIgnoreCase(ext) || "mkv".equalsIgnoreCase(ext)
                || "flv".equalsIgnoreCase(ext) || "divx".equalsIgnoreCase(ext) || "f4v".equalsIgnoreCase(ext)
                || "rm".equalsIgnoreCase(ext) || "asf".equalsIgnoreCase(ext) || "ram".equalsIgnoreCase(ext)
                || "mpg".equalsIgnoreCase(ext) || "v8".equalsIgnoreCase(ext) || "swf".equalsIgnoreCase(ext)
                || "m2v".equalsIgnoreCase(ext) || "asx".equalsIgnoreCase(ext) || "ra".equalsIgnoreCase(ext)
                || "ndivx".equalsIgnoreCase(ext) || "xvid".equalsIgnoreCase(ext);
    }

    public static boolean isAudioExtension(String ext) {
        return "mp3".equalsIgnoreCase(ext) || "aac".equalsIgnoreCase(ext) || "m4a".equalsIgnoreCase(ext);
    }

    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole
        // name comes back: "a.MP4" gives "MP4", which counts as video since case is ignored, and a
        // file named just "mp4" counts too.
        return name.substring(name.lastIndexOf(".") + 1);
    }
}
