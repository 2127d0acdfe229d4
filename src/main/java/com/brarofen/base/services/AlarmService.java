/*
 * Runs each hourly tick as a short-lived started service. The repeating inexact alarm set by
 * schedule starts the service; onStartCommand calls every registered checker one after another on
 * the main thread, then stops the service. The checker list is static, so it lives only as long as
 * the process and must be filled again after a restart.
 */
package com.brarofen.base.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wakes up every hour (AlarmManager) and asks each registered ScheduleChecker whether its work is
 * due; a checker starts its work itself.
 */
public class AlarmService extends Service {
    private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;
    /**
     * Static, so checkers can register while no service is running.
     */
    private static final CopyOnWriteArrayList<ScheduleChecker> checkers = new CopyOnWriteArrayList<>();

    public interface ScheduleChecker {
        void scheduleCheck(Context context, Callback callback);
    }

    /**
     * Handed to the checkers with each check.
     */
    public interface Callback {
    }

    /**
     * One callback object is handed to every check; it has no methods.
     */
    private final Callback callback = new Callback() {
    };

    public static void register(ScheduleChecker checker) {
        // An equal checker is held once.
        if (!checkers.contains(checker)) {
            checkers.add(checker);
        }
    }

    /**
     * Sets the hourly alarm, whose first check comes at once.
     */
    public static void schedule(Context context) {
        // Same request code and intent each time, so with FLAG_UPDATE_CURRENT calling schedule
        // again replaces the one alarm instead of adding another.
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, AlarmService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME doesn't wake the device, and inexact repeating lets the system shift
        // the times, so a check may come well after the hour.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), INTERVAL, operation);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (ScheduleChecker checker : checkers) {
            checker.scheduleCheck(this, callback);
        }
        // Stops only if startId is the latest start, so a newer start that is still running is not
        // cut off.
        stopSelf(startId);
        // If the process is killed, the service is not restarted until the next alarm.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
