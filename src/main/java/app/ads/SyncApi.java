package app.ads;

/**
 * Retrofit interface of the sync server; the app component hands it out.
 */
public interface SyncApi {
}
