package app.ads;

import android.content.Context;

import com.alvatix.premium.NavigationManager;

/**
 * Opens a video page with logging. Autoplay defaults to false and source stays null unless set;
 * the setters return this for chaining.
 */
public class OpenPageAction
        implements CardAction {
    private boolean autoPlay = false;
    private Context context;
    private String path;
    private String position;
    private String source;
    private String title;

    public OpenPageAction(Context context2, String path2, String title2) {
        this.context = context2;
        this.path = path2;
        this.title = title2;
    }

    public OpenPageAction setSource(String source2) {
        this.source = source2;
        return this;
    }

    public OpenPageAction setAutoPlay(boolean autoPlay2) {
        this.autoPlay = autoPlay2;
        return this;
    }

    @Override
    public void execute() {
        NavigationManager.openYoutubeVideoWithLog(this.context, this.title, this.path, this.autoPlay, this.source, this.position);
    }
}
