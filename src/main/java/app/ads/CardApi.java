package app.ads;

/**
 * Retrofit interface of the card server, built by the data module.
 */
public interface CardApi {
}
