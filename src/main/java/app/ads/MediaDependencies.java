package app.ads;

import app.ads.jyj;
import app.ads.jyk;

/**
 * Fields are set by MediaDependenciesMembersInjector.
 */
public class MediaDependencies {
    /**
     * Injected under the "user" qualifier.
     */
    @jyk(ˊ = "user")
    @jyj
    ThemeManager userDataStore;
    @jyj
    MediaRepository mediaRepository;
}
