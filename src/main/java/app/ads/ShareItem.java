/*
 * A mutable header model; the two constructors differ only in how the picture is given.
 */
package app.ads;

/**
 * What the share popup's header shows: the picture (a resource, a URL or a local file), the title,
 * the subtitle and the description. The type picks the picture's shape in ShareViews.
 */
public class ShareItem {
    /**
     * -1 means no resource; the String constructor leaves it at -1, so the header can tell which
     * picture source to use.
     */
    public int iconRes = -1;
    public String iconUrl;
    public String iconPath;
    public int type;
    public String title;
    public String subtitle;
    public String description;

    public ShareItem(int iconRes, int type, String title, String subtitle, String description) {
        this.iconRes = iconRes;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    /**
     * The icon is a web URL, or else a local file path.
     */
    public ShareItem(String icon, int type, String title, String subtitle, String description) {
        if (icon != null && (icon.startsWith("http://") || icon.startsWith("https://"))) {
            this.iconUrl = icon;
        } else {
            this.iconPath = icon;
        }
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }
}
