/*
 * Declares two GET requests whose whole address is given per call through @Url, with paging, size
 * and cache choices added as query parameters and a header.
 */
package app.ads;

import com.brarofen.em.common.proto.ListPageResponse;
import com.brarofen.em.common.proto.TabResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Retrofit interface of the content server. The list url comes whole from the server's own cards
 * and tabs; a null offset or Cache-Control is left out of the request.
 */
public interface ListPageService {
  /**
   * useCache is sent as the text true or false.
   */
  @GET
  Observable<ListPageResponse> getListPage(@Url String url, @Query("offset") String offset,
      @Query("size") int size, @Query("use_cache") boolean useCache,
      @Header("Cache-Control") String cacheControl);

  @GET
  Observable<TabResponse> getTabs(@Url String url, @Query("size") int size,
      @Header("Cache-Control") String cacheControl);
}
