/*
 * Alarm-driven check that starts a media scan at most about once every 23 hours, measured from the
 * last scan time stored in Config; callers reach one shared instance through getInstance.
 */
package app.ads;

import android.content.Context;

import com.alvatix.media.MediaFileScanner;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.services.AlarmService;

public final class DailyScanScheduler implements AlarmService.ScheduleChecker {
    private static DailyScanScheduler INSTANCE = new DailyScanScheduler();

    public static DailyScanScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public void scheduleCheck(Context context, AlarmService.Callback callback) {
        if (shouldRunDailyScan()) {
            PhoenixApplication.getMediaFileScanner().scan(MediaFileScanner.From.DAILY_SCHEDULE);
        }
    }

    private boolean shouldRunDailyScan() {
        long now = System.currentTimeMillis();
        // A negative difference means the stored time lies ahead of the clock, and that also
        // triggers a scan; 82800000 ms is 23 hours, so a scan 22 hours ago is skipped.
        long lastScanTime = Config.getLastScanMediaStoreTime();
        // 23 hours
        return now - lastScanTime < 0 || now - lastScanTime >= 82800000L;
    }
}
