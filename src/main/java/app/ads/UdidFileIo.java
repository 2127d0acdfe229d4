/*
 * Reads and writes a whole file as UTF-8 text through Okio buffered streams; FileUdidSource uses
 * it for the stored id.
 */
package app.ads;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okio.BufferedSink;
import okio.Okio;

public final class UdidFileIo {
    public static final UdidFileIo instance = new UdidFileIo();

    private UdidFileIo() {
    }

    /**
     * Overwrites the file with the UTF-8 text. Calling emit before close
     * flushes the buffer first.
     */
    public final void writeText(File file, String str) throws IOException {
        Intrinsics.checkNotNullParameter((Object) file, "file");
        Intrinsics.checkNotNullParameter((Object) str, "str");
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
        bufferedSink.writeUtf8(str);
        bufferedSink.emit().close();
    }

    public final String readText(File file) throws IOException {
        Intrinsics.checkNotNullParameter((Object) file, "file");
        // The entire file is read into one string. A missing file makes Okio.source throw
        // FileNotFoundException, an IOException.
        return Okio.buffer(Okio.source(file)).readUtf8();
    }
}
