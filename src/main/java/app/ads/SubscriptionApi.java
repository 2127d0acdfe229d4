/*
 * Both calls send the id as the "channel_id" query parameter and return an Observable with no body
 * value.
 */
package app.ads;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit interface of the subscription server, built by the data module: the signed-in user
 * (whom the client's headers name) subscribes to a channel, or unsubscribes from it.
 */
public interface SubscriptionApi {
  @POST("subscription/subscribe")
  Observable<Void> subscribe(@Query("channel_id") String channelId);

  @POST("subscription/unsubscribe")
  Observable<Void> unsubscribe(@Query("channel_id") String channelId);
}
