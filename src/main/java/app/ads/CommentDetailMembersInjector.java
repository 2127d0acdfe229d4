/*
 * Dagger members injector for CommentDetailFragment. The constructor, or the static create
 * factory, stores eight providers, and injectMembers takes one value from each and writes it into
 * the matching field. Only commentService is declared in CommentDetailFragment itself; the other
 * seven fields are reached through instance, so they come from its superclasses. Whether each
 * get() returns a new or a shared object depends on how its provider is scoped.
 */
package app.ads;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CommentDetailMembersInjector implements MembersInjector<CommentDetailFragment> {
  private final Provider<ApiClient> cardProcessorProvider;
  private final Provider<LoadingController> loadingControllerProvider;
  private final Provider<ListPageApi> listServiceProvider;
  private final Provider<ResourceService> resourceServiceProvider;
  private final Provider<ReportGate> reportGateProvider;
  private final Provider<EventLogger> eventLoggerProvider;
  private final Provider<ListSettings> settingsProvider;
  private final Provider<CommentApi> commentServiceProvider;

  public CommentDetailMembersInjector(Provider<ApiClient> cardProcessorProvider, 
      Provider<LoadingController> loadingControllerProvider, Provider<ListPageApi> listServiceProvider, 
      Provider<ResourceService> resourceServiceProvider, Provider<ReportGate> reportGateProvider, 
      Provider<EventLogger> eventLoggerProvider, Provider<ListSettings> settingsProvider, 
      Provider<CommentApi> commentServiceProvider) {  
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails later, at injection, with NullPointerException.
    assert cardProcessorProvider != null;
    this.cardProcessorProvider = cardProcessorProvider;  
    assert loadingControllerProvider != null;
    this.loadingControllerProvider = loadingControllerProvider;  
    assert listServiceProvider != null;
    this.listServiceProvider = listServiceProvider;  
    assert resourceServiceProvider != null;
    this.resourceServiceProvider = resourceServiceProvider;  
    assert reportGateProvider != null;
    this.reportGateProvider = reportGateProvider;  
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;  
    assert commentServiceProvider != null;
    this.commentServiceProvider = commentServiceProvider;
  }

  public static MembersInjector<CommentDetailFragment> create(
      Provider<ApiClient> cardProcessorProvider, 
      Provider<LoadingController> loadingControllerProvider, 
      Provider<ListPageApi> listServiceProvider, 
      Provider<ResourceService> resourceServiceProvider, 
      Provider<ReportGate> reportGateProvider, 
      Provider<EventLogger> eventLoggerProvider, 
      Provider<ListSettings> settingsProvider, 
      Provider<CommentApi> commentServiceProvider) {  
    return new CommentDetailMembersInjector(cardProcessorProvider, loadingControllerProvider, listServiceProvider, resourceServiceProvider, reportGateProvider, eventLoggerProvider, settingsProvider, commentServiceProvider);
  }

  @Override
  public void injectMembers(CommentDetailFragment instance) {
    // Delegates entirely, so injectFields is the single place where fields are assigned.
    injectFields(instance);
  }

  public void injectFields(CommentDetailFragment instance) {
    // A null fragment fails here, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are queried in constructor order. If one throws, fields assigned before it keep
    // their new values and later fields are left untouched.
    instance.cardProcessor = cardProcessorProvider.get();
    instance.loadingController = loadingControllerProvider.get();
    instance.listService = listServiceProvider.get();
    instance.resourceService = resourceServiceProvider.get();
    instance.reportGate = reportGateProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.settings = settingsProvider.get();
    instance.commentService = commentServiceProvider.get();
  }
}
