package app.ads;

/**
 * Retrofit interface of the subscription server, built by the data module.
 */
public interface SubscriptionApi {
}
