/*
 * copy moves bytes through a fixed buffer and leaves both streams open. The caller closes them
 * with close, which swallows the IOException a failed close throws.
 */
package com.brarofen.base.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

  /** Copies until the input ends; returns the number of bytes copied. Neither stream is closed. */
  public static long copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    long total = 0;
    int read;
    // read returns -1 only at the end of the stream; a count of 0 simply loops again.
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
      total += read;
    }
    return total;
  }

  /** Closes quietly; null is ignored. */
  public static void close(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
      // nothing left to do with a stream that fails to close
    }
  }
}
