/*
 * A place a device id can be read from and written back to. readUdid may return null or throw when
 * the source has no id.
 */
package app.ads;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface UdidSource {
    String readUdid() throws IOException, InterruptedException, ExecutionException;

    void saveUdid(String str);
}
