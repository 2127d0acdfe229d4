/*
 * The IconSaver that IconSaver.create returns below SDK 11. It keeps the given context in a
 * package-visible field.
 */
package app.ads;

import android.content.Context;

public class LegacyIconSaver
        extends IconSaver {

    public LegacyIconSaver(Context context) {
        this.context = context;
    }

    @Override
    public void clear() { }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void saveIcon(IconTask task) { }

    Context context;
}
