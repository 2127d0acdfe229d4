/*
 * Opens a video page through NavigationManager with the stored title, path, auto-play flag, source
 * and position. setSource and setAutoPlay return this, so they can be chained before execute.
 * autoPlay is false unless set.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.NavigationManager;

public class OpenPageAction
        implements CardAction {
    private boolean autoPlay = false;
    private Context context;
    private String path;
    private String position;
    private String source;
    private String title;

    public OpenPageAction(Context context, String path, String title) {
        this.context = context;
        this.path = path;
        this.title = title;
    }

    public OpenPageAction setSource(String source) {
        this.source = source;
        return this;
    }

    public OpenPageAction setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    @Override
    public void execute() {
        NavigationManager.openYoutubeVideoWithLog(this.context, this.title, this.path, this.autoPlay, this.source, this.position);
    }
}
