/*
 * A fragment whose API client and HTTP client are filled by injection.
 */
package app.ads;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * A channel page.
 */
public class ChannelFragment extends BaseFragment {
  @Inject
  ApiClient apiClient;
  @Inject
  OkHttpClient httpClient;
}
