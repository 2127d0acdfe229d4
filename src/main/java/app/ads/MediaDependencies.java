/*
 * Holds two injected fields: a "user"-qualified OkHttpClient and a MediaRepository.
 */
package app.ads;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.OkHttpClient;

public class MediaDependencies {
    @Named("user")
    @Inject
    OkHttpClient userDataStore;
    @Inject
    MediaRepository mediaRepository;
}
