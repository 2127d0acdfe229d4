package app.ads;

/**
 * The resource service given to list pages (the app's content router); none of them calls it.
 */
public interface ResourceService {
}
