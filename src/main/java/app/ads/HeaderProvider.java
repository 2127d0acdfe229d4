package app.ads;

/**
 * Request headers of the data-level client, provided by the data module.
 */
public class HeaderProvider {
}
