/*
 * Keeps the device id in a hidden ".config/.udid" file at the root of external storage. Reading
 * runs on the caller's thread and throws if the file cannot be read. Saving runs on a new
 * background thread that creates the parent folder first and only prints failures.
 */
package app.ads;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileUdidSource implements UdidSource {
    public static final Companion Companion = new Companion(null);
    private final Context context;

    public FileUdidSource(Context context) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        this.context = context;
    }

    @Override
    public void saveUdid(final String udid) {
        Intrinsics.checkNotNullParameter((Object) udid, "udid");
        // The write is fire-and-forget: saveUdid returns before the file exists, so an immediate
        // readUdid may still miss it.
        new Thread() {
            @Override
            public void run() {
                try {
                    UdidFileIo.instance.writeText(getWritableFile(), udid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public String readUdid() throws IOException {
        // A missing file surfaces as an IOException, which UdidManager catches and treats as this
        // source having no id.
        return UdidFileIo.instance.readText(getStorageFile());
    }

    private final File getWritableFile() {
        File file = getStorageFile();
        // The file sink opens a FileOutputStream, which fails when the parent directory is
        // missing, so the directory is created first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private final File getStorageFile() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        Intrinsics.checkNotNullExpressionValue((Object) externalStorageDirectory, "Environment.getExternalStorageDirectory()");
        String absolutePath = externalStorageDirectory.getAbsolutePath();
        // File joins the child path under the storage root, giving <root>/.config/.udid.
        return new File(absolutePath, "/.config/.udid");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
