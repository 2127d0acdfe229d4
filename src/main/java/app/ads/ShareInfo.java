/*
 * Holds one share entry: its title, icon resource, position, target URL and extra app info. Values
 * are set on a Builder whose setters return the builder for chaining, and build copies them into a
 * new instance. A field that is never set stays null or zero, and the fields stay public after
 * building.
 */
package app.ads;

public class ShareInfo {
    public String title;
    public int iconRes;
    public int position;
    public String targetUrl;
    public ShareAppInfo extras;

    /**
     * The constructor is private, so instances come only from Builder.build.
     */
    private ShareInfo(Builder builder) {
        title = builder.title;
        iconRes = builder.iconRes;
        position = builder.position;
        targetUrl = builder.targetUrl;
        extras = builder.extras;
    }

    public static final class Builder {
        private String title;
        private int iconRes;
        private int position;
        private String targetUrl;
        private ShareAppInfo extras;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setExtras(ShareAppInfo shareAppInfo) {
            this.extras = shareAppInfo;
            return this;
        }

        public ShareInfo build() {
            return new ShareInfo(this);
        }
    }
}
