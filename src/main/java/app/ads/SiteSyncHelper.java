/*
 * syncSites wraps sync in a DataLoader that AsyncLoader runs. sync reads the remote speed-dial
 * config. When the config's version differs from the stored one, it rewrites BookmarkManager's
 * speed dials and then records that version.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.sites.SpeeddialInfo;
import com.brarofen.em.common.proto.bookmark.Site;
import com.brarofen.em.common.proto.bookmark.SpeedDialListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the speed-dial config's sites into the speed dial, once per config version, off the main
 * thread. The callback gets the config's sites on the main thread.
 */
public final class SiteSyncHelper {
    private SiteSyncHelper() {
    }

    public static void syncSites(DataLoader.LoadCallback<Site> callback) {
        new AsyncLoader<>(new DataLoader<Site>() {
            @Override
            public LoadResult<Site> load() {
                // The full site list is returned every time, even when the version was unchanged
                // and nothing was written.
                return new LoadResult<>(sync());
            }
        }, callback, true).load();
    }

    static List<Site> sync() {
        SpeedDialListResult config = RemoteConfigKt.getSpeedDialConfig();
        // A missing config or list gives an empty list and leaves the stored version alone, so a
        // later config still syncs.
        if (config == null || config.getSpeedDialsList() == null) {
            return new ArrayList<>();
        }
        List<Site> sites = config.getSpeedDialsList();
        // TextUtils.equals counts two nulls as equal, so a config with a null version causes no
        // write while the stored version is also null.
        if (!TextUtils.equals(config.getVersion(), Config.getSpeedDialVersion())) {
            List<SpeeddialInfo> speeddials = new ArrayList<>();
            for (Site site : sites) {
                speeddials.add(new SpeeddialInfo(site.getUrl(), site.getTitle(), BookmarkParser.smallIcon(site),
                        BookmarkParser.largeIcon(site), site.getBackgroundColor(), site.getForegoundColor(),
                        SpeeddialInfo.TYPE_CONFIG, site.getTimestamp() == null ? 0 : site.getTimestamp(),
                        Boolean.TRUE.equals(site.getHot())));
            }
            BookmarkManager.getInstance(PhoenixApplication.getAppContext()).updateSpeeddials(speeddials);
            // Stored only after updateSpeeddials returns, so if the update throws, the old version
            // stays and the next sync tries again.
            Config.setSpeedDialVersion(config.getVersion());
        }
        return sites;
    }
}
