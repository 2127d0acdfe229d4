/*
 * Sends one analytics event per music bar gesture. Each public method passes its own
 * position_source value to report, which always builds a Click event with action click_music_bar.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

public class MusicBarReporter {
    public static void reportPlay() {
        report("pos_play");
    }

    public static void reportPlayNext() {
        report("pos_play_next");
    }

    public static void reportStop() {
        report("pos_stop");
    }

    public static void reportSlideLeft() {
        report("slide_left");
    }

    public static void reportSlideRight() {
        report("slide_right");
    }

    public static void reportArtworkClick() {
        report("click_artwork");
    }

    public static void reportFullscreenClick() {
        report("click_fullscreen");
    }

    /**
     * A fresh builder is made on every call, so no state carries over from one report to the next.
     */
    private static void report(String str) {
        new ReportPropertyBuilder().setEventName("Click").setAction("click_music_bar").setProperty("position_source", str).reportEvent();
    }
}
