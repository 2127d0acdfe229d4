/*
 * Opens the video page for a URL through NavigationManager with the stored title and position,
 * passing a fixed false flag. After the navigation call it reports a "Click" event with action
 * "download_other_resolution" and the position as "position_source". Each execute call repeats
 * both steps.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.log.ReportPropertyBuilder;

public class OtherResolutionDownloadAction
        implements CardAction {

    private Context context;
    private String videoUrl;
    private String title;
    private String position;
    private FragmentManagerBase source;

    public OtherResolutionDownloadAction(
            Context context,
            FragmentManagerBase source,
            String videoUrl,
            String title,
            String position
    ) {
        this.context = context;
        this.source = source;
        this.videoUrl = videoUrl;
        this.title = title;
        this.position = position;
    }

    @Override
    public void execute() {
        NavigationManager.openYoutubeVideo(
                context, videoUrl, title, false, position);
        new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("download_other_resolution")
                .setProperty("position_source", position).reportEvent();
    }
}
