/*
 * Groups a window's three texts and its picture address. Each text picks its language on every
 * get, so a change of device language shows at the next read.
 */
package com.alvatix.premium.downloader.guide;

import java.util.Locale;
import java.util.Map;

/**
 * The guide window's texts and top picture. Each text is given per language.
 */
public class WindowConfig {
    private LocalizedText title;
    private LocalizedText message;
    private LocalizedText button;
    private String backgroundUrl;

    public LocalizedText getTitle() {
        return title;
    }

    public LocalizedText getMessage() {
        return message;
    }

    public LocalizedText getButton() {
        return button;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * A text by language code ("en", "es"...); get gives the device language's, else the English.
     */
    public static class LocalizedText {
        private Map<String, String> texts;

        public String get() {
            if (texts == null) {
                return null;
            }
            // Keyed by bare language, e.g. "es" for any Spanish region. A device set to "fr" with
            // only "en" and "es" given gets the English text, and null when English is missing
            // too.
            String text = texts.get(Locale.getDefault().getLanguage());
            return text != null ? text : texts.get("en");
        }
    }
}
