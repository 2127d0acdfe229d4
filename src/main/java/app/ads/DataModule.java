/*
 * Builds the content layer's objects for injection. One OkHttpClient adds common and per-account
 * headers to every request and caches answers on disk, and the Retrofit-backed list, comment and
 * subscription APIs share it. Most APIs come from ioRetrofit, so their calls run on the io
 * scheduler. The card API is built on AppModule's plain Retrofit instead. Repositories, router,
 * list config and tab view factory are plain new instances, and each call returns a fresh one.
 */
package app.ads;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.schedulers.Schedulers;

/**
 * The content data objects: the data-level HTTP client, the list, card and comment APIs and the
 * content router.
 */
public class DataModule {
  private final Context context;

  public DataModule(Context context) {
    // Only the application context is kept, so the module never holds an activity alive; the cache
    // directory is read from it when the client is built.
    this.context = context.getApplicationContext();
  }

  HeaderProvider provideHeaderProvider() {
    return new HeaderProvider();
  }

  /**
   * The content and comment servers' client: each request carries the header provider's headers
   * and names the signed-in account, if any (X-User-Id, X-User-Name), as the user acting; answers
   * are cached as the server allows, for the lists' Cache-Control requests.
   */
  OkHttpClient provideOkHttpClient(final AccountManager accountManager, final HeaderProvider headerProvider) {
    Interceptor user = new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        // newBuilder copies the outgoing request, and header() replaces any same-named header
        // rather than adding a second one.
        Request.Builder request = chain.request().newBuilder();
        // The provider is asked on every request, so header changes apply to later requests
        // without rebuilding the client.
        for (Map.Entry<String, String> header : headerProvider.getHeaders().entrySet()) {
          request.header(header.getKey(), header.getValue());
        }
        // The account is also read per request, so after sign-in or sign-out the next request
        // carries or drops the user headers. They are set after the provider's headers, so they
        // win if the provider uses the same names.
        AccountInfo account = accountManager.getAccountInfo();
        if (account != null) {
          request.header("X-User-Id", account.getId())
              .header("X-User-Name", headerSafeName(account.getName()));
        }
        return chain.proceed(request.build());
      }
    };
    // 10L << 20 is 10,485,760 bytes, the most the disk cache under cacheDir/content keeps before
    // evicting.
    return new OkHttpClient.Builder().addInterceptor(user)
        .cache(new Cache(new File(context.getCacheDir(), "content"), 10L << 20)).build();
  }

  SubscriptionApi provideSubscriptionApi(OkHttpClient client) {
    return ioRetrofit(client).create(SubscriptionApi.class);
  }

  CardRepository provideFeedCache() {
    return new CardRepository();
  }

  CommentModule provideCommentClient() {
    return new CommentModule();
  }

  ListPageApi provideFeedRepository(OkHttpClient client, CardRepository feedCache) {
    // The list API wraps the Retrofit ListPageService together with the card repository passed in.
    return new ListPageApiAdapter(ioRetrofit(client).create(ListPageService.class), feedCache);
  }

  DependencyD provideContentRouter() {
    return new ContentRouter();
  }

  ApiClient provideListConfig() {
    return new ApiClient();
  }

  CommentApi provideCommentApi(OkHttpClient client) {
    return new CommentApiDelegate(ioRetrofit(client).create(CommentService.class));
  }

  /**
   * The comment repository reads and writes through the comment API itself.
   */
  CommentApi provideCommentRepository(CommentApi commentApi) {
    return commentApi;
  }

  /**
   * The name as a header value, or empty when it holds a character that HTTP headers refuse
   * (control characters or anything past ASCII).
   */
  private static String headerSafeName(String name) {
    if (name == null) {
      return "";
    }
    // Every char is checked. Tab is allowed, but the rest of 0x00 to 0x1F and everything from 0x7F
    // up are refused, so "café" (é is 0xE9) becomes "" while "a\tb" passes unchanged.
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
        return "";
      }
    }
    return name;
  }

  /**
   * The content server's Retrofit whose calls run on the io scheduler (the lists, comments and
   * subscriptions only observe on the main thread).
   */
  private static Retrofit ioRetrofit(OkHttpClient client) {
    return AppModule.retrofit(client, RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
  }

  CardApi provideCardApi(OkHttpClient client) {
    // Built on AppModule's Retrofit without the io-scheduler adapter that ioRetrofit adds.
    return AppModule.retrofit(client).create(CardApi.class);
  }

  CardRepository provideCardRepository() {
    return new CardRepository();
  }

  AdapterFactory.TabViewFactory provideTabViewFactory(DependencyD contentRouter) {
    return new TabViewFactoryImpl();
  }
}
