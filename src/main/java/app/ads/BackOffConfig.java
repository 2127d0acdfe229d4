package app.ads;

import app.ads.ifq;

/**
 * Holder for the upload flag and the host and URL back-off values.
 */
public class BackOffConfig {

    @ifq
    public boolean upload;

    @ifq
    public long hostBackOff;

    @ifq
    public long urlBackOff;
}
