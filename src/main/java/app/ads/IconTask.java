/*
 * Holds a name and bitmap pair that code in this package can read.
 */
package app.ads;

import android.graphics.Bitmap;

/**
 * An icon to keep on disk under a name.
 */
public class IconTask {
    final String name;
    final Bitmap icon;

    public IconTask(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }
}
