/*
 * Holds the OkHttpClient that is injected for talking to the extraction server.
 */
package app.ads;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * Client of the extraction server.
 */
public class ExtractorClient {
  @Inject
  OkHttpClient httpClient;
}
