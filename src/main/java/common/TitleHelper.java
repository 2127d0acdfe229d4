/*
 * Derives a display title from a file path by dropping its extension through FileUtil.
 */
package common;

import com.brarofen.base.utils.FileUtil;

public final class TitleHelper {
    private TitleHelper() {
    }

    /**
     * The title a file is shown under: its name without the extension.
     */
    public static String titleFromPath(String path) {
        return FileUtil.getFileNameWithoutExtension(path);
    }
}
