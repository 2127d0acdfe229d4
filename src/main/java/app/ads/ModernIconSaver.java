/*
 * Stores bitmap icons as PNG files, named after their task, in a folder under the app's private
 * files directory, and can empty that folder. getName reports the folder's absolute path.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps icons as PNG files in the app's "icons" folder.
 */
public class ModernIconSaver extends IconSaver {
    private final File dir;

    public ModernIconSaver(Context context) {
        this.dir = new File(context.getFilesDir(), "icons");
    }

    @Override
    public void clear() {
        // listFiles gives null when the folder does not exist yet, so clear does nothing before
        // the first save; it does not go into subfolders, and a failed delete is ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public String getName() {
        return dir.getAbsolutePath();
    }

    @Override
    public void saveIcon(IconTask task) {
        // A null icon saves nothing; the folder is created on the first save, and if it cannot be
        // created the icon is skipped without notice.
        if (task.icon == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        // A task named "home" becomes home.png and overwrites any earlier file of that name; the
        // stream is closed even when compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, task.name + ".png"))) {
            task.icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
