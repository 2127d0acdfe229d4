package app.ads;

import android.content.Context;

import java.io.File;

/**
 * Checks if the media library folder exists.
 */
public class MediaLibraryChecker {

    /**
     * True if a "media_library" entry exists in the internal files directory. A plain file with
     * that name counts too.
     */
    public static boolean hasMediaLibrary(Context context) {
        return new File(context.getFilesDir(), "media_library").exists();
    }
}
