/*
 * A BrowserWebClient tied to the given activity through the inherited activity field.
 */
package app.ads;

import android.app.Activity;

/**
 * The plugin a page gets when multi-select is on; it belongs to the activity that shows the page.
 */
public class MultiSelectPlugin extends BrowserWebClient {
    public MultiSelectPlugin(Activity activity) {
        this.activity = activity;
    }
}
