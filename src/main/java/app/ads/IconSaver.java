/*
 * Abstract icon saver whose create factory picks the implementation by platform level: below SDK
 * 11, for example 10, it returns LegacyIconSaver, and from 11 up it returns ModernIconSaver.
 */
package app.ads;

import android.content.Context;
import android.os.Build;

public abstract class IconSaver {
    public abstract void clear();

    public abstract String getName();

    public abstract void saveIcon(IconTask innerNotification);

    public static IconSaver create(Context context) {
        if (Build.VERSION.SDK_INT < 11) {
            return new LegacyIconSaver(context);
        }
        return new ModernIconSaver(context);
    }
}
