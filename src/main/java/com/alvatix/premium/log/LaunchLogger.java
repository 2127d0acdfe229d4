/*
 * Records start and end times for named launch steps and reports splash-ad timing once both needed
 * steps are complete. Each scope holds a two-slot array of start and end times; only the first
 * start and the first end are kept. The launch category is derived once from the app version and
 * reused.
 */
package com.alvatix.premium.log;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class LaunchLogger {

    enum LogType {
        FIRST,
        SECOND,
        OTHER
    }

    /**
     * Each value is {start, end}. A null slot means that moment was not recorded.
     */
    private Map<String, Long[]> timestamps = new HashMap<>(8);
    private boolean coldStartFlag = false;
    private boolean warmStartFlag = false;
    private boolean splashShown = false;
    private boolean reported = false;
    private LogType logType;

    /***
     * 记录某个步骤的开始时刻，只会记录第一个
     * @param scope
     */
    public void markStart(String scope) {
        Long[] mark = timestamps.get(scope);
        if (mark != null) {
            return;
        }
        if (mark == null) {
            mark = new Long[2];
            timestamps.put(scope, mark);
        }
        mark[0] = SystemClock.elapsedRealtime();
    }

    /***
     * 记录某个步骤的结束时的时刻，只会记录第一个
     * @param scope
     */
    public void markEnd(String scope) {
        // An end without an earlier markStart is dropped, because no array exists for that scope
        // yet.
        Long[] mark = timestamps.get(scope);
        if (mark != null && mark[1] == null) {
            mark[1] = SystemClock.elapsedRealtime();
        }
    }


    private static boolean isFirstVersion(String versionName) {
        return TextUtils.equals(versionName, Config.getLoggedFirstLaunchVersion());
    }

    private static boolean isSecondVersion(String versionName) {
        return TextUtils.equals(versionName, Config.getLoggedSecondLaunchVersion());

    }

    /**
     * For example, start 1000 and end 1350 give 350. A missing mark, or an end earlier than the
     * start, gives null instead.
     */
    private Long getDuration(String scope) {
        Long[] mark = timestamps.get(scope);
        Long duration = null;
        if (mark == null || mark[0] == null || mark[1] == null) {
            return null;
        }
        duration = mark[1] - mark[0];
        if (duration < 0) {
            return null;
        } else {
            return duration;
        }
    }

    /**
     * Computed on first call and cached, so later changes to the logged versions in Config do not
     * change it for this instance.
     */
    protected LogType getLogType() {
        if (logType == null) {
            String versionName = SystemUtil.getVersionName(PhoenixApplication.getAppContext());
            if (!isFirstVersion(versionName)) {
                logType = LogType.FIRST;
            } else if (!isSecondVersion(versionName)) {
                logType = LogType.SECOND;
            } else {
                logType = LogType.OTHER;
            }
        }
        return logType;
    }

    /**
     * Needs complete durations for both scopes. If either is missing, this returns without setting
     * reported, so a later call can still report; after one success, every further call does
     * nothing.
     */
    public void reportSplashAdExposure(String adPositionName) {
        if (reported) {
            return;
        }
        final String scope1 = "feed_first_card_exposure_after_splash_ad";
        final String scope2 = "splash_ad_duration";
        Long duration = getDuration(scope1);
        Long duration2 = getDuration(scope2);
        if (duration == null || duration2 == null) {
            return;
        }
        ReportPropertyBuilder.create()
                .setEventName("TimeStatistics")
                .setAction("feed_first_exposure_card_after_splash_ad")
                .setProperty("from", getLogType().name())
                .setProperty("duration", duration)
                .setProperty("splash_ad_duration", duration2)
                .setProperty("event_url", adPositionName)
                .reportEvent();
        reported = true;
    }


}
