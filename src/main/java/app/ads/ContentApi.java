package app.ads;

/**
 * Retrofit interface of the content server; the app component hands it out.
 */
public interface ContentApi {
}
