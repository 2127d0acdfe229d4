/*
 * A fragment whose HTTP client and API client are set by injection.
 */
package app.ads;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * A list of channels.
 */
public class ChannelListFragment extends BaseFragment {
  @Inject
  OkHttpClient httpClient;
  @Inject
  ApiClient apiClient;
}
