/*
 * Gson-exposed upload flag plus host and URL back-off values.
 */
package app.ads;

import com.google.gson.annotations.Expose;

public class BackOffConfig {

    @Expose
    public boolean upload;

    @Expose
    public long hostBackOff;

    @Expose
    public long urlBackOff;
}
