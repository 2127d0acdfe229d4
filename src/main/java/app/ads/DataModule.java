package app.ads;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The content data objects: the data-level HTTP client, the list, card and comment APIs and the
 * content router.
 */
public class DataModule {
  private final Context context;

  public DataModule(Context context) {
    this.context = context.getApplicationContext();
  }

  HeaderProvider provideHeaderProvider() {
    return new HeaderProvider();
  }

  OkHttpClient provideOkHttpClient() {
    return new OkHttpClient();
  }

  SubscriptionApi provideSubscriptionApi(OkHttpClient client) {
    return AppModule.retrofit(client).create(SubscriptionApi.class);
  }

  CardRepository provideFeedCache() {
    return new CardRepository();
  }

  CommentModule provideCommentClient() {
    return new CommentModule();
  }

  ListPageApi provideFeedRepository(OkHttpClient client) {
    return new ListPageApiAdapter(AppModule.retrofit(client).create(ListPageService.class));
  }

  DependencyD provideContentRouter() {
    return new ContentRouter();
  }

  ApiClient provideListConfig() {
    return new ApiClient();
  }

  CommentApi provideCommentApi(OkHttpClient client) {
    return new CommentApiDelegate(AppModule.retrofit(client).create(CommentService.class));
  }

  /**
   * The comment repository reads and writes through the comment API itself.
   */
  CommentApi provideCommentRepository(CommentApi commentApi) {
    return commentApi;
  }

  CardApi provideCardApi(OkHttpClient client) {
    return AppModule.retrofit(client).create(CardApi.class);
  }

  CardRepository provideCardRepository() {
    return new CardRepository();
  }

  AdapterFactory.TabViewFactory provideTabViewFactory(DependencyD contentRouter) {
    return new TabViewFactoryImpl();
  }
}
