/*
 * toSiteInfos flattens the categories into one list, in category order and then site order, and
 * builds each row as a config bookmark not yet stored. smallIcon and largeIcon share one lookup,
 * which differs only in the size it seeks and the end of the list it falls back to.
 */
package app.ads;

import com.alvatix.premium.sites.SiteInfo;
import com.brarofen.em.common.proto.bookmark.BookmarkCategory;
import com.brarofen.em.common.proto.bookmark.Site;
import com.brarofen.em.common.proto.bookmark.SiteIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the config's sites into list rows. A site's small icon is its icon of size "small" and its
 * large icon the one of size "large"; without those, its first and last icons.
 */
public final class BookmarkParser {
    private BookmarkParser() {
    }

    public static List<SiteInfo> toSiteInfos(List<BookmarkCategory> categories) {
        List<SiteInfo> sites = new ArrayList<>();
        for (BookmarkCategory category : categories) {
            // Null categories and null site lists are skipped rather than failing the whole list.
            if (category == null || category.getSitesList() == null) {
                continue;
            }
            for (Site site : category.getSitesList()) {
                // Id -1 marks a site with no database row yet; a missing timestamp becomes 0 and a
                // missing hot flag becomes false.
                sites.add(new SiteInfo(-1, SiteInfo.TYPE_OTHER, site.getUrl(), site.getTitle(), smallIcon(site),
                        largeIcon(site), site.getBackgroundColor(), site.getForegoundColor(),
                        site.getTimestamp() == null ? 0 : site.getTimestamp(), Boolean.TRUE.equals(site.getHot())));
            }
        }
        return sites;
    }

    static String smallIcon(Site site) {
        return icon(site, "small", true);
    }

    static String largeIcon(Site site) {
        return icon(site, "large", false);
    }

    private static String icon(Site site, String size, boolean first) {
        List<SiteIcon> icons = site.getIconsList();
        if (icons == null || icons.isEmpty()) {
            return null;
        }
        for (SiteIcon icon : icons) {
            if (size.equals(icon.getSize())) {
                return icon.getUrl();
            }
        }
        // Example: with icons sized "medium" and "big", small gets the medium url and large gets
        // the big url; with a single icon, both get that icon.
        return icons.get(first ? 0 : icons.size() - 1).getUrl();
    }
}
