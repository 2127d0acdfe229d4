package app.ads;

/**
 * The resource service given to list pages; none of them calls it.
 */
public class ResourceService {
}
