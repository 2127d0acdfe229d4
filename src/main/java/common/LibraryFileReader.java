/*
 * Hashes a file of the old media library by streaming it through MD5 and hex-encoding the digest
 * with Md5Hasher.
 */
package common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.ads.Md5Hasher;

/**
 * Reads files of the old media library.
 */
public final class LibraryFileReader {
    private LibraryFileReader() {
    }

    /**
     * The MD5 of the file's bytes, in lower-case hex.
     */
    public static String getFileMd5(Context context, String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            // Each read takes at most 8192 bytes, so a large file is never held in memory whole; a
            // 20000-byte file needs at least three reads.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        return Md5Hasher.instance.toHex(digest.digest());
    }
}
