/*
 * Builds the speed-dial grid layout from stored content settings. loadConfig reads a template name
 * from the pref.content_config preferences, picks one of four fixed presets, then overwrites
 * single values with any non-zero integers stored under their own keys. SpeedDialLayout exposes
 * only getters, but loadConfig, as the enclosing class, writes its private fields directly for
 * those overrides. SpeedDialCardHolder reads column count, item width, horizontal margin and
 * vertical spacing from it and converts the widths and spacing from dp to pixels.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.search.HotQueriesActivity;

public class SpeedDialConfigs {
    public static SpeedDialLayout loadConfig() {
        SpeedDialLayout config;
        SharedPreferences sp = PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE);
        // With no stored template, the default is "middle" in lite mode, otherwise "large" when
        // HotQueriesActivity.isLargeSpeedDialEnabled is true, else "small". A stored name matching
        // no case falls to default, which builds the small preset.
        switch (sp.getString("key.speeddial_template", PhoenixApplication.getInstance().isLiteMode() ? "middle" : (HotQueriesActivity.isLargeSpeedDialEnabled() ? "large" : "small"))) {
            case "middle": {
                config = SpeedDialConfigs.middleLayout();
                break;
            }
            case "single_row": {
                config = SpeedDialConfigs.singleRowLayout();
                break;
            }
            case "large": {
                config = SpeedDialConfigs.largeLayout();
                break;
            }
            case "small": {
                config = SpeedDialConfigs.smallLayout();
                break;
            }
            default: {
                config = SpeedDialConfigs.smallLayout();
            }
        }
        // An absent key or a stored 0 keeps the preset's value, so no override can set a field to
        // zero. For example, key.speeddial_column_num = 4 over the small template gives a 4 by 2
        // grid.
        int columns = sp.getInt("key.speeddial_column_num", 0);
        if (columns != 0) {
            config.columns = columns;
        }
        int rows = sp.getInt("key.speeddial_row_num", 0);
        if (rows != 0) {
            config.rows = rows;
        }
        int itemWidth = sp.getInt("key.speeddial_item_width", 0);
        if (itemWidth != 0) {
            config.itemWidth = itemWidth;
        }
        int iconWidth = sp.getInt("key.speeddial_icon_width", 0);
        if (iconWidth != 0) {
            config.iconWidth = iconWidth;
        }
        int iconBackWidth = sp.getInt("key.speeddial_icon_back_width", 0);
        if (iconBackWidth != 0) {
            config.iconBackWidth = iconBackWidth;
        }
        int horizontalMargin = sp.getInt("key.speeddial_recycler_horizontal_margin", 0);
        if (horizontalMargin != 0) {
            config.horizontalMargin = horizontalMargin;
        }
        int verticalSpacing = sp.getInt("key.speeddial_vertical_spacing", 0);
        if (verticalSpacing != 0) {
            config.verticalSpacing = verticalSpacing;
        }
        return config;
    }

    /**
     * Small preset: 5 columns by 2 rows; widths, margin and spacing are the dp values
     * SpeedDialCardHolder converts.
     */
    private static SpeedDialLayout smallLayout() {
        return new SpeedDialLayout.Builder().setColumns(5).setRows(2).setItemWidth(60).setIconWidth(24).setIconBackWidth(38).setHorizontalMargin(16).setVerticalSpacing(8).build();
    }

    /**
     * Same as small but one row, so getItemCount gives 5.
     */
    private static SpeedDialLayout singleRowLayout() {
        return new SpeedDialLayout.Builder().setColumns(5).setRows(1).setItemWidth(60).setIconWidth(24).setIconBackWidth(38).setHorizontalMargin(16).setVerticalSpacing(8).build();
    }

    /**
     * Four columns with larger icons and backing, and wider margin and spacing than the other
     * presets.
     */
    private static SpeedDialLayout middleLayout() {
        return new SpeedDialLayout.Builder().setColumns(4).setRows(2).setItemWidth(60).setIconWidth(32).setIconBackWidth(48).setHorizontalMargin(24).setVerticalSpacing(16).build();
    }

    /**
     * Yields the same values as smallLayout, field for field.
     */
    private static SpeedDialLayout largeLayout() {
        return new SpeedDialLayout.Builder().setColumns(5).setRows(2).setItemWidth(60).setIconWidth(24).setIconBackWidth(38).setHorizontalMargin(16).setVerticalSpacing(8).build();
    }

    public static class SpeedDialLayout {
        private int columns;
        private int rows;
        private int itemWidth;
        private int iconWidth;
        private int iconBackWidth;
        private int verticalSpacing;
        private int horizontalMargin;

        private SpeedDialLayout(Builder builder) {
            this.columns = builder.columns;
            this.rows = builder.rows;
            this.itemWidth = builder.itemWidth;
            this.iconWidth = builder.iconWidth;
            this.iconBackWidth = builder.iconBackWidth;
            this.verticalSpacing = builder.verticalSpacing;
            this.horizontalMargin = builder.horizontalMargin;
        }

        /**
         * Number of sites the grid holds; the middle preset gives 4 * 2 = 8, and column or row
         * overrides change it.
         */
        public int getItemCount() {
            return this.columns * this.rows;
        }

        public int getColumnCount() {
            return this.columns;
        }

        public int getItemWidth() {
            return this.itemWidth;
        }

        public int getVerticalSpacing() {
            return this.verticalSpacing;
        }

        public int getHorizontalMargin() {
            return this.horizontalMargin;
        }

        public int getIconWidth() {
            return this.iconWidth;
        }

        public int getIconBackWidth() {
            return this.iconBackWidth;
        }

        /**
         * Fields never set stay 0; build copies the current values, so one Builder can produce
         * several layouts.
         */
        public static final class Builder {
            private int columns;
            private int rows;
            private int itemWidth;
            private int iconWidth;
            private int iconBackWidth;
            private int verticalSpacing;
            private int horizontalMargin;

            public Builder setColumns(int val) {
                this.columns = val;
                return this;
            }

            public Builder setRows(int val) {
                this.rows = val;
                return this;
            }

            public Builder setItemWidth(int val) {
                this.itemWidth = val;
                return this;
            }

            public Builder setIconWidth(int val) {
                this.iconWidth = val;
                return this;
            }

            public Builder setIconBackWidth(int val) {
                this.iconBackWidth = val;
                return this;
            }

            public Builder setVerticalSpacing(int val) {
                this.verticalSpacing = val;
                return this;
            }

            public Builder setHorizontalMargin(int val) {
                this.horizontalMargin = val;
                return this;
            }

            public SpeedDialLayout build() {
                return new SpeedDialLayout(this);
            }
        }
    }
}
