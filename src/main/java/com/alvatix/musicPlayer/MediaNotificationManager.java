/*
 * Keeps the player service's media notification in step with its media session. A controller built
 * from the service's session token delivers metadata and playback-state changes to a callback. The
 * callback rebuilds the notification and moves the service into or out of the foreground under one
 * fixed notification id. The notification's buttons send broadcasts limited to this package, and
 * this object receives them once startNotification has registered it, turning each into a
 * transport-control call. startNotification and stopNotification bracket that registration through
 * the started flag, and refreshSessionToken swaps the controller when the session is replaced.
 */
package com.alvatix.musicPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.mobiu.browser.R;
import com.alvatix.premium.activity.MusicPlayerFullScreenActivity;
import com.alvatix.premium.service.PlayerService;
import com.brarofen.base.utils.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.CrashLogger2;
import app.ads.LocalMediaLoader;

/**
 * The class is its own receiver for the notification buttons, so the one instance both posts the
 * notification and handles its actions.
 */
public class MediaNotificationManager extends BroadcastReceiver {
    private static final String TAG = MediaNotificationManager.class.getSimpleName();

    /**
     * Holds the latest state and metadata from the controller; buildNotification returns null
     * until both are set.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;

    /**
     * Holds the fallback artwork softly so the system can reclaim it under memory pressure;
     * loadArtwork decodes it again when it has been cleared or recycled.
     */
    private SoftReference<Bitmap> artworkCache;

    /**
     * Holds the token the current controller was built from, compared with equals to detect a
     * replaced session.
     */
    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * True from a successful startNotification until the next stopNotification, so the callback
     * and the receiver are never registered twice; updatePlaybackState also checks it.
     */
    private boolean started = false;

    private final MediaControllerCompat.Callback mediaCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    // Only a change of the state code counts, and the first state that follows a
                    // null one is stored without acting on it; updates that keep the same code
                    // only replace the stored state.
                    boolean playbackStateChanged = playbackState != null && state.getState() != playbackState.getState();
                    playbackState = state;
                    if (playbackStateChanged) {
                        Log.d(TAG, "Received new playback state" + state.toString());
                        // A stopped or empty state ends the whole notification, including the
                        // receiver and callback registrations.
                        if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                                state.getState() == PlaybackStateCompat.STATE_NONE) {
                            stopNotification();
                        } else {
                            Notification notification = buildNotification();
                            CrashLogger2.reportNotification("MediaNotificationManager.onPlaybackStateChanged");
                            // Playing keeps the service in the foreground with a fresh
                            // notification; any other state, such as paused, leaves the foreground
                            // and then removes the posted notification as well.
                            if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                                if (notification != null) {
                                    service.startForeground(1221, notification);
                                }
                            } else {
                                service.stopForeground(false);
                                notificationManager.cancel(1221);
                            }
                        }

                        // After a change into playing, the compilation field is passed to the
                        // loader as the album being played; a missing or empty value is skipped.
                        if (state.getState() == PlaybackStateCompat.STATE_PLAYING &&
                                metadata != null) {
                            String album = metadata.getString(MediaMetadataCompat.METADATA_KEY_COMPILATION);
                            if (!TextUtils.isEmpty(album)) {
                                LocalMediaLoader.getInstance().notifyPlaying(album);
                            }
                        }
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
                    // Stored first so buildNotification reads the new track; startForeground is
                    // called on every metadata change, whatever the playback state.
                    metadata = mediaMetadata;
                    Log.d(TAG, "Received new metadata " + mediaMetadata.toString());
                    Notification notification = buildNotification();
                    if (notification != null) {
                        CrashLogger2.reportNotification("MediaNotificationManager.onMetadataChanged");
                        service.startForeground(1221, notification);
                    }
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    Log.d(TAG, "Session was destroyed, resetting to the new session token");
                    // Fetches the service's current token and, if it differs, rebuilds the
                    // controller and re-attaches this callback when started.
                    refreshSessionToken();
                }
            };

    private final PlayerService service;

    private final NotificationManagerCompat notificationManager;

    /**
     * All five broadcasts share request code 100 but differ by action, so each stays a separate
     * PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier one with the same action when a new
     * manager is built.
     */
    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent prevIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent cancelIntent;

    public MediaNotificationManager(PlayerService service) {
        this.service = service;
        // Runs first so the controller and transport controls exist; if the service has no token
        // yet, both stay unset until a later refresh.
        refreshSessionToken();
        notificationManager = NotificationManagerCompat.from(this.service);

        String pkg = this.service.getPackageName();
        pauseIntent = PendingIntent.getBroadcast(this.service, 100,
                new Intent("com.alvatix.premium.musicPlayer.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        playIntent = PendingIntent.getBroadcast(this.service, 100,
                new Intent("com.alvatix.premium.musicPlayer.play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        prevIntent = PendingIntent.getBroadcast(this.service, 100,
                new Intent("com.alvatix.premium.musicPlayer.prev").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nextIntent = PendingIntent.getBroadcast(this.service, 100,
                new Intent("com.alvatix.premium.musicPlayer.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        cancelIntent = PendingIntent.getBroadcast(this.service, 100,
                new Intent("com.alvatix.premium.musicPlayer.cancel").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Clear any existing foreground notification.
        this.service.stopForeground(true);
        notificationManager.cancel(1221);
    }

    public void startNotification() {
        if (!started) {
            // Reads the current values directly because the callback is not yet registered to
            // deliver them.
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();

            Notification notification = buildNotification();
            // Without both metadata and state nothing is registered and started stays false, so a
            // later call tries again.
            if (notification == null) {
                return;
            }

            mediaController.registerCallback(mediaCallback);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alvatix.premium.musicPlayer.next");
            filter.addAction("com.alvatix.premium.musicPlayer.pause");
            filter.addAction("com.alvatix.premium.musicPlayer.play");
            filter.addAction("com.alvatix.premium.musicPlayer.prev");
            filter.addAction("com.alvatix.premium.musicPlayer.cancel");

            // Android 13 added the exported flag for runtime receivers; RECEIVER_NOT_EXPORTED
            // keeps other apps from delivering these actions.
            if (Build.VERSION.SDK_INT >= 33) {
                service.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                service.registerReceiver(this, filter);
            }

            CrashLogger2.reportNotification("MediaNotificationManager.startNotification");
            service.startForeground(1221, notification);
            // Set last, so the early return above leaves the manager unstarted.
            started = true;
        }
    }

    public void stopNotification() {
        if (!started) {
            return;
        }

        // Cleared first so a second call returns at once and updatePlaybackState treats the
        // manager as stopped.
        started = false;
        mediaController.unregisterCallback(mediaCallback);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the cancel shares the try block, and stopForeground still runs afterwards.
        try {
            notificationManager.cancel(1221);
            service.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            // ignore if the receiver is not registered.
        }
        service.stopForeground(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "Received intent with action " + action);
        // Each action maps to one transport call; the resulting state change comes back through
        // mediaCallback, which rebuilds the notification.
        switch (action) {
            case "com.alvatix.premium.musicPlayer.pause":
                transportControls.pause();
                break;
            case "com.alvatix.premium.musicPlayer.play":
                transportControls.play();
                break;
            case "com.alvatix.premium.musicPlayer.next":
                transportControls.skipToNext();
                break;
            case "com.alvatix.premium.musicPlayer.prev":
                transportControls.skipToPrevious();
                break;
            case "com.alvatix.premium.musicPlayer.cancel":
                // Removes the notification at once, then asks the session to stop.
                notificationManager.cancel(1221);
                transportControls.stop();
                break;
            default:
                Log.w(TAG, "Unknown intent ignored. Action=" + action);
        }
    }

    /**
     * Updates the media controller when the service's session token has changed.
     */
    private void refreshSessionToken() {
        // A token equal to the stored one leaves everything as is; otherwise the old controller's
        // callback is detached before the swap.
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        if (sessionToken == null || !sessionToken.equals(freshToken)) {
            if (mediaController != null) {
                mediaController.unregisterCallback(mediaCallback);
            }
            sessionToken = freshToken;

            // A null token leaves the old controller and transport controls in place while the
            // stored token becomes null, so the next refresh tries again.
            if (sessionToken == null) {
                Log.w(TAG, "mSessionToken is null");
                return;
            }

            // A failed construction is logged and leaves the previous controller in place.
            try {
                mediaController = new MediaControllerCompat(service, sessionToken);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "MediaControllerCompat is null", e);
                return;
            }

            transportControls = mediaController.getTransportControls();
            // Re-attaches only when started, since startNotification registers the callback
            // itself.
            if (started) {
                mediaController.registerCallback(mediaCallback);
            }
        }
    }

    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        final Intent openUI = new Intent(service, MusicPlayerFullScreenActivity.class);
        // SINGLE_TOP reuses the player screen when it is already on top; NEW_TASK is needed
        // because the service context is not an activity.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(service, 100, openUI, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the notification for the current metadata and playback state.
     */
    private Notification buildNotification() {
        if (metadata == null || playbackState == null) {
            return null;
        }

        Log.d(TAG, "updateNotificationMetadata. mMetadata=" + metadata.toString());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, "Channel_Id_Download");
        // Holds the indices of the added actions for the compact view: with previous and next both
        // allowed they are 0, 1, 2, and with only next allowed they are 0, 1.
        List<Integer> playPauseIndexs = new ArrayList<>();
        int i = 0;
        // Buttons follow the actions the session advertises in its playback state, so an
        // unsupported skip gets no button.
        if ((playbackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(R.drawable.tt, service.getString(R.string.qw), prevIntent);
            playPauseIndexs.add(i++);
        }

        updatePlayPauseAction(notificationBuilder);
        playPauseIndexs.add(i++);

        if ((playbackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(R.drawable.tn, service.getString(R.string.qt), nextIntent);
            playPauseIndexs.add(i);
        }
        // MediaStyle takes an int array, so the boxed list is copied.
        int[] playPauseIndexsClone = new int[playPauseIndexs.size()];
        for (int k = 0; k < playPauseIndexs.size(); k++) {
            playPauseIndexsClone[k] = playPauseIndexs.get(k);
        }

        MediaDescriptionCompat description = metadata.getDescription();

        Bitmap art = loadArtwork(description);

        // Visibility 1 is NotificationCompat.VISIBILITY_PUBLIC, so the full content shows on the
        // lock screen. While playing the notification is ongoing and can't be swiped away;
        // otherwise it can, and dismissing it fires cancelIntent, which stops playback through
        // onReceive.
        notificationBuilder
                .setSmallIcon(R.drawable.t7)
                .setVisibility(1)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art)
                .setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING)
                .setAutoCancel(playbackState.getState() != PlaybackStateCompat.STATE_PLAYING)
                .setDeleteIntent(cancelIntent);

        // The media style is left out on some Huawei devices.
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 ||
                !Build.MANUFACTURER.toLowerCase().contains("huawei")) &&
                !Build.DEVICE.toLowerCase().contains("huawei") &&
                !Build.BRAND.toLowerCase().contains("huawei") &&
                !Build.MODEL.toLowerCase().contains("huawei")) {
            notificationBuilder
                    .setStyle(new MediaStyle()
                            .setShowActionsInCompactView(playPauseIndexsClone)
                            .setMediaSession(sessionToken)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(cancelIntent));
        }
        // Runs last so the time fields land on the builder; when not started, it takes the service
        // out of the foreground instead.
        updatePlaybackState(notificationBuilder);

        return notificationBuilder.build();
    }

    private void updatePlayPauseAction(NotificationCompat.Builder builder) {
        Log.d(TAG, "updatePlayPauseAction");
        String label;
        int icon;
        PendingIntent intent;
        // Shows pause while playing and play in every other state, including buffering.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.qu);
            icon = R.drawable.ty;
            intent = pauseIntent;
        } else {
            label = service.getString(R.string.qv);
            icon = R.drawable.u1;
            intent = playIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void updatePlaybackState(NotificationCompat.Builder builder) {
        Log.d(TAG, "updateNotificationPlaybackState. mPlaybackState=" + playbackState);
        // During the first build in startNotification started is still false, so that notification
        // gets no chronometer, and stopForeground(true) runs just before startForeground.
        if (playbackState == null || !started) {
            Log.d(TAG, "updateNotificationPlaybackState. cancelling notification!");
            service.stopForeground(true);
            return;
        }
        // Below Lollipop the builder's default time fields are kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        long CurrentPosition = playbackState.getPosition();
        // The start time is the position subtracted from now: at a position of 90000 ms the start
        // is set 90 s in the past, so the chronometer begins at 1:30 and keeps counting.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING &&
                CurrentPosition >= 0) {
            Log.d(TAG, "updateNotificationPlaybackState. updating playback position to " +
                    (System.currentTimeMillis() - CurrentPosition) / 1000 + " seconds");
            builder
                    .setWhen(System.currentTimeMillis() - CurrentPosition)
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            // Paused, buffering or a negative position hides the time altogether.
            Log.d(TAG, "updateNotificationPlaybackState. hiding playback position");
            builder
                    .setWhen(0L)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

    }

    private Bitmap loadArtwork(MediaDescriptionCompat description) {
        Bitmap bitmap = null;
        if (description != null) {
            bitmap = description.getIconBitmap();
            // A recycled bitmap can't be drawn, so it is treated as absent.
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }

            if (bitmap != null) {
                // Each side is capped separately by the large-icon dimension in pixels; with a 256
                // px limit, a 100x500 bitmap gets a target of 100x256.
                int width = (int) Math.min(bitmap.getWidth(),
                        service.getResources().getDimension(butterknife.R.dimen.notification_large_icon_width));
                int height = (int) Math.min(bitmap.getHeight(),
                        service.getResources().getDimension(butterknife.R.dimen.notification_large_icon_height));
                bitmap = ImageUtil.scaleDown(bitmap, width, height);
            }
        }
        if (bitmap != null) {
            try {
                // Returns a mutable copy; if copying fails for lack of memory or a bad state, the
                // default artwork is used instead.
                return bitmap.copy(bitmap.getConfig(), true);
            } catch (IllegalStateException | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        Bitmap artBitmap = artworkCache == null ? null : artworkCache.get();
        if (artBitmap == null || artBitmap.isRecycled()) {
            artBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.ub);
            artworkCache = new SoftReference<>(artBitmap);
        }
        return artBitmap;
    }
}
