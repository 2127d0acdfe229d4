/*
 * Runs music and video playback as an Android service that drives a Player engine behind a
 * MediaSessionCompat. Commands arrive either as start intents built by the static helpers or as
 * session callbacks, and both reach the same MediaSessionCallback, which moves queueIndex and
 * calls handlePlayRequest, handlePauseRequest or handleStopRequest. The engine reports back
 * through the Player.Listener methods, which funnel into updatePlaybackState. That method
 * republishes session state, extras, duration, notification and remote-control state, and starts
 * or stops a periodic tick that calls it again. The queue is rebuilt from a playlist read from the
 * injected repository; pendingMediaId carries a requested item across a playlist swap, and an
 * RxBus subscription reloads the playlist when it changes. For music playlists, artwork is loaded
 * on an IO thread and merged into metadata only if its item is still current.
 */
package com.alvatix.premium.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.mobiu.browser.R;
import com.alvatix.media.MusicArtwork;
import com.alvatix.musicPlayer.MediaNotificationManager;
import com.alvatix.musicPlayer.PlayFrom;
import com.alvatix.musicPlayer.PlayMode;
import com.alvatix.premium.activity.MusicPlayerFullScreenActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.receiver.MusicIntentReceiver;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.ads.AppComponent;
import app.ads.ComponentLocator;
import javax.inject.Inject;
import app.ads.LocalVideoInfoWrapper;
import app.ads.MediaInfo;
import app.ads.MediaButtonHelper;
import app.ads.MediaManager;
import app.ads.MediaRepository;
import app.ads.MusicAnalytics;
import app.ads.Player;
import app.ads.PlayerEngine;
import app.ads.Playlist;
import app.ads.PlaylistMapper;
import app.ads.QueueUtils;
import app.ads.RemoteControl;
import app.ads.RemoteControlHelper;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as the engine's listener in onCreate, so status changes, completion and errors all
 * arrive here. Every field below is read and written from the main thread, because the progress
 * tick is posted back to the main handler rather than run on the scheduler thread.
 */
public class PlayerService extends Service
    implements Player.Listener {
  private static final String TAG = PlayerService.class.getSimpleName();

  /**
   * ACTION_CMD and the CMD_* names form the start-intent protocol: onStartCommand dispatches only
   * intents whose action equals ACTION_CMD, and it reads the command from the CMD_NAME extra.
   */
  private static final String ACTION_CMD = "com.alvatix.premium.musicPlayer.ACTION_CMD";
  private static final String CMD_NAME = "CMD_NAME";
  private static final String CMD_PLAY_MUSIC = "CMD_PLAY_MUSIC";
  private static final String CMD_PLAY = "CMD_PLAY";
  private static final String CMD_PAUSE = "CMD_PAUSE";
  private static final String CMD_NEXT = "CMD_NEXT";
  private static final String CMD_PREVIOUS = "CMD_PREVIOUS";
  private static final String CMD_STOP = "CMD_STOP";
  private static final String CMD_TOGGLE_PLAYBACK = "CMD_TOGGLE_PLAYBACK";
  private static final String EXTRA_PLAYLIST_ITEM_ID = "EXTRA_PLAYLIST_ITEM_ID";
  private static final String EXTRA_AUDIO_FILE_PATH = "EXTRA_AUDIO_FILE_PATH";
  /**
   * IS_MUSIC_PLAYLIST and IS_PLAYBACK_COMPLETED are the keys of the session extras that
   * buildExtras publishes for controllers.
   */
  private static final String IS_MUSIC_PLAYLIST = "IS_MUSIC_PLAYLIST";
  private static final String IS_PLAYBACK_COMPLETED = "IS_PLAYBACK_COMPLETED";

  /**
   * The first progress tick runs 100 ms after scheduling. Later ticks follow at a fixed 500 ms
   * delay after each tick ends, not at a fixed rate.
   */
  private static final long PROGRESS_INITIAL_DELAY = 100L;
  private static final long PROGRESS_UPDATE_INTERVAL = 500L;

  /**
   * Returned from onBind so in-process clients can reach this instance directly through
   * LocalBinder.getService.
   */
  private final IBinder binder = new LocalBinder();

  private MediaSessionCompat mediaSession;
  private MediaSessionCompat.Token sessionToken;
  /**
   * One callback instance serves both the media session and onStartCommand, so intent commands and
   * controller commands run the same logic.
   */
  private MediaSessionCallback callback = new MediaSessionCallback();

  // Indicates whether the service was started.
  private boolean serviceStarted;

  private MediaNotificationManager notificationManager;

  /**
   * Position of the current item in queue. Out-of-range values, including -1, mean nothing is
   * current; every read is guarded by QueueUtils.isIndexPlayable.
   */
  private int queueIndex;
  private List<MediaSessionCompat.QueueItem> queue;
  private AudioManager audioManager;
  private ComponentName receiverComponent;
  private Player player;
  /**
   * Records which path issued the most recent play request; it is set at the start of
   * handlePlayRequest.
   */
  private PlayFrom playFrom = PlayFrom.UNKNOWN;

  /**
   * Previous status reported by the player. onPlaybackStatusChanged compares against it to detect
   * leaving STATE_PLAYING so the position can be saved.
   */
  private int lastPlaybackState;

  private Playlist playlist;
  /**
   * True when the loaded playlist's type is 2. This flag gates artwork loading, the remote control
   * client, the notification, auto-advance and the skip rules.
   */
  private boolean isMusicPlaylist;

  /**
   * Filled by component.inject in onCreate, which runs before any playlist lookup can happen.
   */
  @Inject
  public MediaRepository playlistStore;

  /**
   * Media id requested from a playlist that is still being loaded. onPlaylistChanged consumes it
   * once. Every session callback clears it, so any later user action cancels the wait.
   */
  private String pendingMediaId;

  /**
   * Created lazily on the first music-playlist metadata update; until then
   * updateNotificationAction does nothing.
   */
  private RemoteControl remoteControl;

  /**
   * The single scheduler thread only schedules ticks. The actual work is posted to handler, which
   * is created with the service and is bound to the main looper.
   */
  private ScheduledExecutorService scheduler;
  private ScheduledFuture<?> progressFuture;
  private final android.os.Handler handler = new android.os.Handler();
  /**
   * Last position read by updatePlaybackState. Because ticks refresh it every 500 ms while
   * playing, the value saved on pause or stop is at most about one tick old.
   */
  private long lastPosition;

  /**
   * Id of the last music item that reached playing or buffering, persisted through Config.
   * handlePlayRequest compares the current item against it to choose prepareOnly.
   */
  private String configuredMediaId;

  /**
   * Item whose position is saved when playback leaves the playing state, and reset to 0 on
   * completion.
   */
  private String lastPlayedMediaId;
  private Subscription eventSubscription;

  /**
   * Id whose artwork load is in flight, so repeated updateMetadata calls for the same item do not
   * start duplicate loads.
   */
  private String artworkMediaId;
  private Subscription artworkSubscription;
  private MusicArtwork artwork;

  /**
   * Last value pushed to the application-wide playing-id subject; notifyMediaIdChanged uses it to
   * drop repeated values.
   */
  private String notifiedMediaId;

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * Injection must come first because later calls may query playlistStore. The session, player and
   * notification manager must all exist before the final updatePlaybackState(null), which uses
   * each of them to publish the initial state.
   */
  @Override public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");

    AppComponent component = (AppComponent) ComponentLocator.getComponent(getApplicationContext());
    component.inject(this);

    queue = new ArrayList<>();
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    receiverComponent = new ComponentName(this, MusicIntentReceiver.class);
    scheduler = Executors.newSingleThreadScheduledExecutor();

    // Reading the persisted id here lets the first play after a restart tell whether it resumes
    // the same music item.
    configuredMediaId = Config.getLastPlayingMusicId();

    // Create a new MediaSession.
    mediaSession = new MediaSessionCompat(this, "Example PlayerService", receiverComponent, null);
    // setSessionToken rejects a null token, so service creation fails rather than running without
    // a session token.
    setSessionToken(mediaSession.getSessionToken());
    mediaSession.setCallback(callback);
    mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

    player = new PlayerEngine(this);
    player.setState(0);
    player.setListener(this);

    Context context = getApplicationContext();
    Intent intent = new Intent(context, MusicPlayerFullScreenActivity.class);
    // Tapping the session's UI opens the full-screen player activity. FLAG_UPDATE_CURRENT
    // refreshes an existing PendingIntent with the same request code, and FLAG_IMMUTABLE stops
    // other apps from filling in its intent.
    PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mediaSession.setSessionActivity(pi);

    Bundle extras = new Bundle();
    // Starts with empty extras; buildExtras replaces them whenever state or the queue is
    // published.
    mediaSession.setExtras(extras);

    notificationManager = new MediaNotificationManager(this);

    updatePlaybackState(null);
  }

  /**
   * A null intent is what the system delivers when it recreates this START_STICKY service after
   * killing it. In that case nothing is dispatched and no notification is started. Any non-null
   * intent starts the notification before its action is checked.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      notificationManager.startNotification();
      String cmd = intent.getStringExtra(CMD_NAME);
      if (ACTION_CMD.equals(intent.getAction())) {
        switch (cmd) {
          case CMD_TOGGLE_PLAYBACK:
            callback.togglePlayback();
            break;
          case CMD_PLAY:
            callback.onPlay();
            break;
          case CMD_PAUSE:
            callback.onPause();
            break;
          case CMD_STOP:
            callback.onStop();
            break;
          case CMD_NEXT:
            callback.onSkipToNext();
            break;
          case CMD_PREVIOUS:
            callback.onSkipToPrevious();
            break;
          case CMD_PLAY_MUSIC:
            if (intent.getExtras() != null) {
              String playlistItemId = intent.getExtras().getString(EXTRA_PLAYLIST_ITEM_ID);
              String audioFilePath = intent.getExtras().getString(EXTRA_AUDIO_FILE_PATH);
              // The playlist item id takes precedence over the file path. onPlayFromMediaId either
              // selects the id in the current queue or treats it as a playlist id and loads that
              // playlist.
              if (!TextUtils.isEmpty(playlistItemId)) {
                callback.onPlayFromMediaId(playlistItemId, new Bundle());
              } else if (!TextUtils.isEmpty(audioFilePath)) {
                // playing a plain file path is not handled
              }
            }
            break;
          default:
            // ignore unknown commands
            break;
        }
      }
    }

    return START_STICKY;
  }

  /**
   * Order matters here. Ticks are cancelled and the scheduler is shut down first, so the
   * updatePlaybackState run by handleStopRequest cannot schedule new ticks. The stop and its final
   * state are published while the session is still alive, and the session is released last.
   */
  @Override public void onDestroy() {
    Log.d(TAG, "onDestroy");
    stopProgressUpdates();
    scheduler.shutdown();
    notifyMediaIdChanged(null);
    handleStopRequest(null);

    if (eventSubscription != null) {
      eventSubscription.unsubscribe();
      eventSubscription = null;
    }

    if (artworkSubscription != null) {
      artworkSubscription.unsubscribe();
    }

    mediaSession.release();
  }

  private void setSessionToken(MediaSessionCompat.Token token) {
    if (token == null) {
      throw new IllegalArgumentException("Session token may not be null.");
    }
    sessionToken = token;
  }

  public MediaSessionCompat.Token getSessionToken() {
    return sessionToken;
  }

  public Player getPlayer() {
    return player;
  }

  /**
   * Rebuilt on each publish so controllers always see the current playlist kind and whether the
   * engine has finished the track.
   */
  private Bundle buildExtras() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_MUSIC_PLAYLIST, isMusicPlaylist);
    bundle.putBoolean(IS_PLAYBACK_COMPLETED, player.isPlaybackCompleted());
    return bundle;
  }

  /**
   * Handles two cases. If a pending id is waiting, it is located in the new queue and played when
   * found. Otherwise the current item is followed by media id, because its index can shift. For
   * example, an item playing at index 3 moves to index 2 when an earlier item is deleted, and
   * playback stops if the item is gone.
   */
  private void onPlaylistChanged(Playlist newPlaylist) {
    playlist = newPlaylist;

    Log.d(TAG, "RealmChangeListener.onChange playlistId = " + playlist.getId());
    List<MediaSessionCompat.QueueItem> newQueue = QueueUtils.buildQueue(playlist);
    Log.d(TAG, "current queue size = " + (queue == null ? 0 : queue.size()));
    Log.d(TAG, "new queue size = " + (newQueue == null ? 0 : newQueue.size()));

    // type 2 marks a music playlist
    isMusicPlaylist = playlist.getType() == 2;

    if (!TextUtils.isEmpty(pendingMediaId)) {
      queueIndex = QueueUtils.indexOfMediaId(newQueue, pendingMediaId);
      Log.d(TAG, "waited item's index in new queue = " + queueIndex);
      pendingMediaId = null;

      queue = newQueue;
      mediaSession.setQueue(queue);
      // Extras are republished because the playlist kind may differ from the previous playlist.
      mediaSession.setExtras(buildExtras());

      if (queueIndex == -1) {
        Log.d(TAG, "waited item is deleted");
      } else {
        handlePlayRequest(true, PlayFrom.ON_PLAY_FROM_MEDIA_ID);
      }

    } else {
      // This is read before queue is replaced, so it returns the id at the old index in the old
      // queue, which is then looked up in the new one.
      String playingMediaId = getCurrentPlayingMediaId();
      if (!TextUtils.isEmpty(playingMediaId)) {
        queueIndex = QueueUtils.indexOfMediaId(newQueue, playingMediaId);
        Log.d(TAG, "current playing item's index in new queue = " + queueIndex);

        if (queueIndex == -1) {
          Log.d(TAG, "current playing item is deleted, stop player");
          handleStopRequest(null);
        }
      }

      // If nothing was current, queueIndex keeps its old value against the new queue.
      queue = newQueue;
      mediaSession.setQueue(queue);

      // When queueIndex is -1, handleStopRequest has already published the stopped state, so only
      // a surviving item gets fresh metadata.
      if (queueIndex != -1) {
        updateMetadata();
        updatePlaybackState(null);
      }
    }
  }

  /**
   * Reads a fresh copy from the repository on every call; no playlist is cached apart from the
   * playlist field.
   */
  private Playlist getPlaylistById(long id) {
    return PlaylistMapper.toPlaylist(playlistStore.queryPlaylist(id));
  }

  /**
   * Any previous subscription is cancelled first, so at most one listener is alive. Events are
   * observed on the main thread because onPlaylistChanged touches the session and the queue.
   */
  private void subscribeToEvents() {
    if (eventSubscription != null) {
      eventSubscription.unsubscribe();
    }

    eventSubscription = RxBus.getInstance().filter(9)
        .compose(RxBus.OBSERVE_ON_DB)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<RxBus.Event>() {
          @Override public void call(RxBus.Event result) {
            onEvent(result);
          }
          public void onEvent(RxBus.Event event) {
            long playlistId = (Long) event.obj1;
            // Long.MAX_VALUE in obj1 matches every playlist; any other id triggers a reload only
            // when it equals the loaded playlist's id. Events arriving before a playlist is loaded
            // are ignored.
            if ( playlist != null && (playlistId == Long.MAX_VALUE || playlist.getId() == playlistId)){
              onPlaylistChanged(getPlaylistById(playlist.getId()));
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            onError(throwable);
          }
          public void onError(Throwable throwable) {
          }
        });
  }

  /**
   * Handle a request to play music
   */
  private void handlePlayRequest(boolean isGoingToPlayNextTrack, PlayFrom from) {
    Log.d(TAG, "handlePlayRequest: " + "mState=" + player.getState());
    playFrom = from;

    // The service starts itself on the first play so it keeps running after clients unbind. API 26
    // and later need startForegroundService. handleStopRequest clears serviceStarted, so the next
    // play starts the service again.
    if (!serviceStarted) {
      Log.v(TAG, "Starting service");
      if (Build.VERSION.SDK_INT >= 26) {
        startForegroundService(new Intent(getApplicationContext(), PlayerService.class));
      } else {
        startService(new Intent(getApplicationContext(), PlayerService.class));
      }
      serviceStarted = true;
    }

    // Failure to activate the session is only printed, so playback still proceeds.
    if (!mediaSession.isActive()) {
      try {
        mediaSession.setActive(true);
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }

    // The compilation value is checked as a file path. A missing file on mounted storage shows a
    // toast and drops its records. On unmounted storage the request returns silently. In
    // both cases nothing plays.
    String compilationId = getCurrentFilePath();
    if (!FileUtil.exists(compilationId)) {
      if (!StorageManager.getInstance().isOnUnmountedStorage(compilationId)) {
        Toast.makeText(this, getString(R.string.lh), Toast.LENGTH_LONG).show();
        MediaManager.deleteFile(compilationId, true);
      }
      return;
    }

    // Metadata is published before the engine call so the session already shows the new item.
    // prepareOnly stays true for non-music playlists. For music it stays true only when the item
    // matches configuredMediaId: with configuredMediaId "42", item "42" keeps true, while item
    // "43" sets false.
    if (QueueUtils.isIndexPlayable(queueIndex, queue)) {
      updateMetadata();
      MediaSessionCompat.QueueItem queueItem = queue.get(queueIndex);
      boolean prepareOnly = true;
      if (isMusicPlaylist) {
        if (TextUtils.equals(configuredMediaId, getCurrentPlayingMediaId())) {
          // continue
        } else {
          prepareOnly = false;
        }
      }
      player.play(queueItem, isGoingToPlayNextTrack, prepareOnly);
    }
  }

  /**
   * Handle a request to pause music
   */
  private void handlePauseRequest() {
    Log.d(TAG, "handlePauseRequest: " + "mState=" + player.getState());
    player.pause();
  }

  /**
   * Handle a request to stop music
   */
  private void handleStopRequest(String error) {
    // Passing the error on makes the published state STATE_ERROR. Clearing serviceStarted makes
    // the next play request start the service again.
    Log.d(TAG, "handleStopRequest: mState=" + player.getState() + " error=" + error);
    player.stop(true);

    updatePlaybackState(error);
    serviceStarted = false;
  }


  /**
   * Builds metadata for the current item from its playlist entry. Previous session metadata is
   * reused only when it belongs to the same media id, so artwork and duration never carry over
   * from another track. For music playlists an async artwork load follows the publish.
   */
  private void updateMetadata() {
    if (!QueueUtils.isIndexPlayable(queueIndex, queue)) {
      Log.e(TAG, "Can't retrieve current metadata.");
      return;
    }

    MediaSessionCompat.QueueItem currentItem = getCurrentQueueItem();
    if (currentItem == null) {
      return;
    }

    String mediaId = currentItem.getDescription().getMediaId();
    LocalVideoInfoWrapper txInfo = findMediaById(mediaId, playlist);
    if (txInfo == null) {
      return;
    }

    MediaMetadataCompat.Builder builder = QueueUtils.buildMetadata(txInfo);
    if (builder == null) {
      return;
    }

    // Get the basic metadata
    MediaMetadataCompat metadata = builder.build();
    MediaMetadataCompat currentMetadata = mediaSession.getController().getMetadata();
    // Previous metadata for a different item is discarded here, so the artwork and duration steps
    // below work only from the fresh entry.
    if (currentMetadata != null && !TextUtils.equals(mediaId, currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
      currentMetadata = null;
    }

    MediaMetadataCompat.Builder finalBuilder = new MediaMetadataCompat.Builder(metadata);

    if (isMusicPlaylist) {
      // restore artwork
      if (currentMetadata != null) {
        Bitmap bitmap = currentMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
        if (bitmap != null && !bitmap.isRecycled()) {
          // reuse, instead of reload
          finalBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        } else {
          // When the existing bitmap is missing or recycled, whatever bitmap the fresh entry
          // carries is used instead, which may be null.
          bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
          finalBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        }
      }
    }

    // restore duration
    long duration = -1;
    // The player's duration is preferred while playing, then the previous metadata's duration, and
    // the result is written only if it is positive and differs. For example, if the entry gives 0
    // and the player reports 215000, then 215000 is written; if the player is not playing and the
    // old metadata says 215000, that value is kept.
    if (player.getState() == PlaybackStateCompat.STATE_PLAYING) {
      duration = player.getDuration();
    }
    if (duration <= 0 && currentMetadata != null) {
      duration = currentMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }
    if (duration > 0 && duration != metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)) {
      finalBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
    }

    metadata = finalBuilder.build();

    Log.d(TAG, "[updateMetadata] Updating metadata for mediaId= " + mediaId + ", duration = " + metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
    mediaSession.setMetadata(metadata);
    // Set the proper album artwork on the remote control client, so it can be shown in the
    // locked screen and in other places.
    updateMediaSessionNotification(metadata);

    if (isMusicPlaylist) {
      loadArtwork(mediaId);
    }
  }

  /**
   * Returns early when a load for the same id is still running. Otherwise it cancels any earlier
   * load and clears artworkMediaId, so a load for an item without media info leaves nothing marked
   * as in flight.
   */
  private void loadArtwork(final String mediaId) {
    LocalVideoInfoWrapper txInfo = findMediaById(mediaId, playlist);
    if (txInfo == null) {
      return;
    }

    if (TextUtils.equals(artworkMediaId, mediaId)
        && artworkSubscription != null && !artworkSubscription.isUnsubscribed()) {
      return;
    }

    if (artworkSubscription != null) {
      artworkSubscription.unsubscribe();
    }

    artworkMediaId = null;

    final MediaInfo mediaInfo = txInfo.getMediaInfo();
    if (mediaInfo == null) {
      return;
    }

    if (artwork != null && !artwork.isSameMedia(mediaInfo)) {
      return;
    }
    final long id = mediaInfo.getId();

    artworkMediaId = mediaId;
    // The artwork is decoded at 400 by 400 on the IO scheduler. The result comes back on the main
    // thread with the mediaId captured at request time, and errors are only printed.
    artworkSubscription = Single.create(new Single.OnSubscribe<MusicArtwork>() {
      @Override public void call(SingleSubscriber<? super MusicArtwork> singleSubscriber) {
        fetchArtwork(singleSubscriber);
      }
      public void fetchArtwork(SingleSubscriber<? super MusicArtwork> singleSubscriber) {
        MusicArtwork artwork = null;
        try {
          artwork = MusicArtwork.load(id, 400, 400);
          singleSubscriber.onSuccess(artwork);
        } catch (Throwable th) {
          singleSubscriber.onError(th);
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<MusicArtwork>() {
                     @Override public void call(MusicArtwork musicArtwork) {
                       onArtwork(musicArtwork);
                     }
                     public void onArtwork(MusicArtwork musicArtwork) {
                       onArtworkFetched(mediaId, musicArtwork);
                     }
                   }, new Action1<Throwable>() {
                     @Override public void call(Throwable throwable) {
                       onError(throwable);
                     }
                     public void onError(Throwable throwable) {
                       throwable.printStackTrace();
                     }
                   });
  }

  /**
   * Rebuilds metadata from the playlist entry, adds the loaded bitmap, and copies the session's
   * current duration when it is positive, so a duration already corrected by updatePlaybackState
   * survives.
   */
  private void onArtworkFetched(String mediaId, MusicArtwork artwork) {
    MediaSessionCompat.QueueItem currentItem = getCurrentQueueItem();

    // Ignore the artwork if the media is not the current item anymore
    if (currentItem == null || !TextUtils.equals(String.valueOf(currentItem.getDescription().getMediaId()), mediaId)) {
      return;
    }

    LocalVideoInfoWrapper txInfo = findMediaById(mediaId, playlist);
    if (txInfo == null) {
      return;
    }

    MediaMetadataCompat.Builder builder = QueueUtils.buildMetadata(txInfo);
    if (builder == null) {
      return;
    }

    Bitmap bitmap = artwork.getBitmap();
    if (bitmap != null) {
      builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
    }

    if (mediaSession.getController().getMetadata() != null ) {
      int duration = (int) mediaSession.getController().getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
      if (duration > 0) {
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
      }
    }

    MediaMetadataCompat metadata = builder.build();
    Log.d(TAG, "[onFetchMusicArtworkComplete] Updating metadata for mediaId= " + mediaId + ", duration = " + metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
    mediaSession.setMetadata(metadata);
    updateMediaSessionNotification(metadata);
  }

  /**
   * Update the current media player state, optionally showing an error message.
   *
   * @param error if not null, error message to present to the user.
   */
  private void updatePlaybackState(String error) {
    Log.d(TAG, "updatePlaybackState, playback state=" + player.getState());
    // Failures are logged to analytics with the current file path and media info, and music items
    // are also marked as failed in MediaManager.
    if (!TextUtils.isEmpty(error)) {
      String compilationId = getCurrentFilePath();
      MediaInfo mediaInfo = findMediaInfo(getCurrentPlayingMediaId());
      MusicAnalytics.logPlayError(isMusicPlaylist, compilationId, mediaInfo, error);
      if (isMusicPlaylist) {
        MediaManager.markPlayFailed(getCurrentPlayingMediaId());
      }
    }

    long position = -1;
    if (player != null && player.isConnected()) {
      position = player.getCurrentPosition();
      lastPosition = position;
    }

    PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
        .setActions(getAvailableActions());

    addCustomActions(stateBuilder);

    int state = player.getState();

    // If there is an error message, send it to the playback state:
    if (error != null) {
      // Error states are really only supposed to be used for errors that cause playback to
      // stop unexpectedly and persist until the user takes action to fix it.
      stateBuilder.setErrorMessage(error);
      notifyMediaIdChanged(null);
      state = PlaybackStateCompat.STATE_ERROR;
    }

    stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());

    // Set the activeQueueItemId if the current index is valid.
    if (QueueUtils.isIndexPlayable(queueIndex, queue)) {
      stateBuilder.setActiveQueueItemId(queue.get(queueIndex).getQueueId());
    }
    mediaSession.setPlaybackState(stateBuilder.build());
    mediaSession.setExtras(buildExtras());

    // Runs on every tick while playing. It republishes metadata only when the player's duration
    // differs from the session's, so the usual tick sets no metadata.
    if (state == PlaybackStateCompat.STATE_PLAYING) {
      // fix duration=0
      long duration = player.getDuration();
      MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
      if (metadata != null && duration != metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)) {
        metadata = new MediaMetadataCompat.Builder(metadata)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .build();
        Log.d(TAG, "[onFetchMusicArtworkComplete] Updating metadata duration = " + duration);
        mediaSession.setMetadata(metadata);
        updateMediaSessionNotification(metadata);
      }
    }

    // For music playlists, an error advances to the next item only when there are at least two
    // items and the mode is not single loop. In single loop, getNextIndex would return the same
    // failing index.
    if (isMusicPlaylist) {
      if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
        notificationManager.startNotification();
      }

      // playback failed, move on to the next track
      if (state == PlaybackStateCompat.STATE_ERROR) {
        if (queue != null && queue.size() > 1 && Config.getMusicPlayMode() != PlayMode.SINGLE_LOOP) {
          playNextAuto();
        }
      }
    } else {
      notificationManager.stopNotification();
    }

    updateNotificationAction(state);

    // Each tick re-enters this method, so ticks keep running exactly as long as the state stays
    // playing and the track is not completed.
    if (state == PlaybackStateCompat.STATE_PLAYING && !player.isPlaybackCompleted()) {
      startProgressUpdates();
    } else {
      stopProgressUpdates();
    }
  }

  /**
   * Play, play-from-media-id and play-from-search are always offered, and pause is added while
   * playing. Music queues of two or more items get both skips, because skipping wraps around.
   * Other queues get previous above index 0 and next below the last index: with 3 items, index 0
   * offers only next and index 2 only previous.
   */
  private long getAvailableActions() {
    if (queue == null || queue.isEmpty()) {
      return PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
          | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
    }
    long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
    if (player.isPlaying()) {
      actions |= PlaybackStateCompat.ACTION_PAUSE;
    }
    if (queue.size() > 0){
      if (isMusicPlaylist) {
        if (queue.size() <= 1) {
          return actions;
        }
        actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
      } else {
        if (queueIndex > 0) {
          actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (queueIndex >= queue.size() - 1) {
          // last song, don't support next
          return actions;
        }
      }
      actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
    }
    return actions;
  }

  private MediaSessionCompat.QueueItem getCurrentQueueItem() {
    if (QueueUtils.isIndexPlayable(queueIndex, queue)) {
      return queue.get(queueIndex);
    }
    return null;
  }

  private String getCurrentPlayingMediaId() {
    MediaSessionCompat.QueueItem currentItem = getCurrentQueueItem();
    if (currentItem != null) {
      String mediaId = currentItem.getDescription().getMediaId();
      Log.d(TAG, "getCurrentPlayingItemMediaId for musicId=" + mediaId);
      return mediaId;
    }
    return null;
  }

  private MediaInfo findMediaInfo(String mediaId) {
    if (!TextUtils.isEmpty(mediaId) && playlist != null && playlist.getItems() != null) {
      for (LocalVideoInfoWrapper item : playlist.getItems()) {
        if (TextUtils.equals(item.getMediaId(), mediaId)) {
          return item.getMediaInfo();
        }
      }
    }
    return null;
  }

  /**
   * The file path is carried in the item description's extras under METADATA_KEY_COMPILATION. It
   * returns null when nothing is current or the item has no extras.
   */
  private String getCurrentFilePath() {
    MediaSessionCompat.QueueItem queueItem = getCurrentQueueItem();
    if (queueItem == null) {
      return null;
    }
    Bundle extras = queueItem.getDescription().getExtras();
    if (extras == null) {
      return null;
    }
    return extras.getString(MediaMetadataCompat.METADATA_KEY_COMPILATION);
  }

  /**
   * Linear scan of the playlist items; the first item with an equal media id wins, and an empty id
   * or missing playlist yields null.
   */
  private static LocalVideoInfoWrapper findMediaById(String mediaId, Playlist playlist) {
    if (TextUtils.isEmpty(mediaId)) {
      return null;
    }
    if (playlist != null && playlist.getItems() != null) {
      for (LocalVideoInfoWrapper item : playlist.getItems()) {
        if (TextUtils.equals(mediaId, item.getMediaId())) {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * Adds nothing, so the published state carries only the standard actions from
   * getAvailableActions.
   */
  private void addCustomActions(PlaybackStateCompat.Builder stateBuilder) {
  }

  /**
   * The saved position is reset to 0 so the finished item restarts from the beginning next time.
   * Music playlists then advance; other playlists just publish the final state.
   */
  @Override
  public void onCompletion() {
    MediaManager.updateLastPosition(lastPlayedMediaId, 0);
    if (isMusicPlaylist) {
      playNextAuto();
    } else {
      updatePlaybackState(null);
    }
  }

  /**
   * getNextIndex returns -1 on an empty queue, which falls through to a stop.
   */
  private void playNextAuto() {
    int nextIndex = getNextIndex();
    if (nextIndex >= 0 && nextIndex < queue.size()) {
      queueIndex = nextIndex;
      handlePlayRequest(true, PlayFrom.AUTO_NEXT);
    } else {
      handleStopRequest(null);
    }
  }

  /**
   * Leaving STATE_PLAYING for any other state saves lastPosition for the item that was playing.
   * Playing and buffering record the current id, and for music persist it through Config. Every
   * other state publishes a null playing id.
   */
  @Override
  public void onPlaybackStatusChanged(int playbackState) {
    if (playbackState != lastPlaybackState && lastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
      MediaManager.updateLastPosition(lastPlayedMediaId, lastPosition);
    }
    lastPlaybackState = playbackState;

    String mediaId = null;
    if (playbackState == PlaybackStateCompat.STATE_PLAYING
        || playbackState == PlaybackStateCompat.STATE_BUFFERING) {
      lastPlayedMediaId = getCurrentPlayingMediaId();
      if (isMusicPlaylist) {
        configuredMediaId = lastPlayedMediaId;
        if (!TextUtils.isEmpty(configuredMediaId)) {
          Config.setLastPlayingMusicId(configuredMediaId);
        }
      }
      mediaId = lastPlayedMediaId;
    }

    notifyMediaIdChanged(mediaId);

    updatePlaybackState(null);
  }

  /**
   * A source error always gets its own message. Other errors show a message only when the current
   * file no longer exists; otherwise no toast is shown.
   */
  @Override
  public void onError(ExoPlaybackException exception) {
    // The error state is published first, which may already auto-advance the queue.
    // getCurrentFilePath below then reads whatever item is current at that point.
    updatePlaybackState("MediaPlayer error " + exception.type);

    String errorMsg = null;
    if (exception.type == ExoPlaybackException.TYPE_SOURCE) {
      errorMsg = getString(R.string.li);
    } else if (!FileUtil.exists(getCurrentFilePath())) {
      errorMsg = getString(R.string.lh);
    }

    if (!TextUtils.isEmpty(errorMsg)) {
      Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Sequential mode wraps around: with 4 items, index 3 gives (3+1)%4 = 0. Single loop returns the
   * current index, and random mode delegates to getRandomIndex.
   */
  private int getNextIndex() {
    if (queue == null || queue.isEmpty()) {
      return -1;
    }

    int newIndex;
    PlayMode playMode = Config.getMusicPlayMode();
    if (playMode == PlayMode.RANDOM) {
      newIndex = getRandomIndex();
    } else if (playMode == PlayMode.SINGLE_LOOP) {
      newIndex = queueIndex;
    } else {
      newIndex = (queueIndex + 1) % queue.size();
    }

    return newIndex;
  }

  /**
   * A roll equal to the current index steps one forward: with 5 items, current 4 and roll 4, the
   * result is (4+1)%5 = 0. With a single item the result is always 0.
   */
  private int getRandomIndex() {
    if (queue == null || queue.isEmpty()) {
      return -1;
    }

    int newIndex;
    Random rnd = new Random();
    newIndex = rnd.nextInt(queue.size());
    // avoid picking the current track again
    if (newIndex == queueIndex) {
      newIndex = (newIndex + 1) % queue.size();
    }

    return newIndex;
  }

  /**
   * Only music playlists reach the remote control client. The media button receiver is registered
   * on every call, and if registration throws, the remote control is left untouched for this
   * update.
   */
  void updateMediaSessionNotification(MediaMetadataCompat metadata) {
    if (!isMusicPlaylist) {
      return;
    }

    try {
      MediaButtonHelper.registerMediaButtonEventReceiver(audioManager, receiverComponent);
    } catch (Throwable th) {
      th.printStackTrace();
      return;
    }

    if (remoteControl == null) {
      Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
      intent.setComponent(receiverComponent);
      // The broadcast PendingIntent routes media button presses to MusicIntentReceiver. It is
      // created once and reused for the life of the service.
      remoteControl = new RemoteControl(PendingIntent.getBroadcast(
          this /*context*/,
          0 /*requestCode, ignored*/, intent /*intent*/, PendingIntent.FLAG_IMMUTABLE /*flags*/));
      RemoteControlHelper.registerRemoteControlClient(audioManager, remoteControl);
    }

    remoteControl.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
        RemoteControlClient.FLAG_KEY_MEDIA_STOP |
        RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

    // The artwork is copied so the remote control gets its own immutable bitmap, separate from the
    // session's. If memory runs out, artwork is dropped instead of failing the update.
    Bitmap album_art = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
    if (album_art != null) {
      try {
        album_art = album_art.copy(album_art.getConfig(), false);
      } catch (OutOfMemoryError e) {
        album_art = null;
      }
    }

    remoteControl.editMetadata(true)
        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
        .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, album_art)
        .apply();
  }

  /**
   * Only stopped, paused, playing, buffering and error are mapped; any other state returns early
   * and leaves the remote control's last state in place.
   */
  private void updateNotificationAction(int playbackState) {
    if (remoteControl == null || !isMusicPlaylist) {
      return;
    }

    // Update the notification
    int controlType = 0;
    switch (playbackState) {
      case PlaybackStateCompat.STATE_STOPPED:
        controlType = RemoteControlClient.PLAYSTATE_STOPPED;
        break;
      case PlaybackStateCompat.STATE_PAUSED:
        controlType = RemoteControlClient.PLAYSTATE_PAUSED;
        break;
      case PlaybackStateCompat.STATE_PLAYING:
        controlType = RemoteControlClient.PLAYSTATE_PLAYING;
        break;
      case PlaybackStateCompat.STATE_BUFFERING:
        controlType = RemoteControlClient.PLAYSTATE_BUFFERING;
        break;
      case PlaybackStateCompat.STATE_ERROR:
        controlType = RemoteControlClient.PLAYSTATE_ERROR;
        break;
      default:
        return;
    }

    remoteControl.setPlaybackState(controlType);
  }

  /**
   * Starts posting playback state updates at the rate
   * given by {@link #PROGRESS_UPDATE_INTERVAL}.
   */
  private void startProgressUpdates() {
    if (scheduler.isShutdown()) {
      return;
    }

    if (progressFuture == null || progressFuture.isCancelled()) {
      progressFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override public void run() {
              handler.post(progressRunnable);
            }
          }, PROGRESS_INITIAL_DELAY, PROGRESS_UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Every throwable is caught so one failing tick cannot throw on the main thread, and the
   * scheduled posts continue.
   */
  private Runnable progressRunnable = new Runnable() {
    @Override public void run() {
      try {
        updatePlaybackState(null);
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
  };

  /**
   * cancel(false) does not interrupt a post already in progress, and a runnable already queued on
   * the handler may still run once after this.
   */
  private void stopProgressUpdates() {
    if (progressFuture != null) {
      progressFuture.cancel(false);
      progressFuture = null;
    }
  }

  /**
   * Emits only when the id actually changes, including changes to or from null.
   */
  private void notifyMediaIdChanged(String mediaId) {
    if (!TextUtils.equals(mediaId, notifiedMediaId)) {
      notifiedMediaId = mediaId;
      PhoenixApplication.getInstance().getPlayingMediaIdSubject().onNext(notifiedMediaId);
    }
  }

  /**
   * Provides a binder that clients can use to perform operations on this service.
   */
  public class LocalBinder extends Binder {
    public PlayerService getService() {
      return PlayerService.this;
    }
  }

  /**
   * Sends CMD_PLAY_MUSIC with the item id; onStartCommand passes it to onPlayFromMediaId. API 26
   * and later need startForegroundService.
   */
  public static void playMusic(Context context, String playlistItemId) {
    Intent intent = new Intent(context, PlayerService.class);
    intent.setAction(ACTION_CMD);
    intent.putExtra(CMD_NAME, CMD_PLAY_MUSIC);
    intent.putExtra(EXTRA_PLAYLIST_ITEM_ID, playlistItemId);
    if (Build.VERSION.SDK_INT >= 26) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  /**
   * Every public command helper goes through here, using the same ACTION_CMD protocol as
   * playMusic.
   */
  private static void sendCommand(Context context, String command) {
    Intent intent = new Intent(context, PlayerService.class);
    intent.setAction(ACTION_CMD);
    intent.putExtra(CMD_NAME, command);
    if (Build.VERSION.SDK_INT >= 26) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  public static void togglePlayback(Context context) {
    sendCommand(context, CMD_TOGGLE_PLAYBACK);
  }

  public static void play(Context context) {
    sendCommand(context, CMD_PLAY);
  }

  public static void pause(Context context) {
    sendCommand(context, CMD_PAUSE);
  }

  public static void stop(Context context) {
    sendCommand(context, CMD_STOP);
  }

  public static void next(Context context) {
    sendCommand(context, CMD_NEXT);
  }

  public static void previous(Context context) {
    sendCommand(context, CMD_PREVIOUS);
  }

  /**
   * Implementation of the Media Session Callback
   * Callback for Media Controller, send info to the PlayerService
   */
  final class MediaSessionCallback extends MediaSessionCompat.Callback {
    // Callbacks from Media Session Controller
    @Override
    public void onPlay() {
      // Clears any pending request. With an empty queue, play does nothing.
      Log.d(TAG, "play");
      pendingMediaId = null;
      if (queue != null && !queue.isEmpty()) {
        handlePlayRequest(false, PlayFrom.ON_PLAY);
      }
    }

    @Override
    public void onSkipToQueueItem(long queueId) {
      Log.d(TAG, "OnSkipToQueueItem:" + queueId);
      pendingMediaId = null;
      if (queue != null && !queue.isEmpty()) {
        queueIndex = QueueUtils.indexOfQueueId(queue, queueId);
        handlePlayRequest(true, PlayFrom.ON_SKIP_TO_QUEUE_ITEM);
      }
    }

    @Override
    public void onSeekTo(long position) {
      Log.d(TAG, "onSeekTo:" + position);
      pendingMediaId = null;
      // The position is narrowed to int before it reaches the engine.
      player.seekTo((int) position);
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
      Log.d(TAG, "playFromMediaId mediaId:" + mediaId + "  extras=" + extras);
      pendingMediaId = null;

      int queueIndex = QueueUtils.indexOfMediaId(queue, mediaId);
      if (queueIndex >= 0) {
        PlayerService.this.queueIndex = queueIndex;
        handlePlayRequest(false, PlayFrom.ON_PLAY_FROM_MEDIA_ID);

      } else {
        long playlistId;
        try {
          playlistId = Long.valueOf(mediaId);
        } catch (NumberFormatException e) {
          return;
        }

        Playlist newPlaylist = PlaylistMapper.toPlaylist(playlistStore.queryFileById(playlistId));
        if (newPlaylist == null) {
          Log.e(TAG, "onPlayFromMediaId playlist not found. playlistItemId=" + mediaId);
          return;
        }

        // Current playback stops before the swap. pendingMediaId must be set before
        // onPlaylistChanged, which reads it to choose the item to play. The subscription then
        // keeps the new playlist in sync.
        handleStopRequest(null);

        pendingMediaId = mediaId;
        onPlaylistChanged(newPlaylist);
        subscribeToEvents();
      }
    }

    @Override
    public void onPause() {
      Log.d(TAG, "pause. current state=" + player.getState());
      pendingMediaId = null;
      handlePauseRequest();
    }

    @Override
    public void onStop() {
      Log.d(TAG, "stop. current state=" + player.getState());
      pendingMediaId = null;
      handleStopRequest(null);
    }

    @Override
    public void onSkipToNext() {
      Log.d(TAG, "skipToNext");
      skipTrack(false);
    }

    @Override
    public void onSkipToPrevious() {
      Log.d(TAG, "skipToPrevious");
      skipTrack(true);
    }

    /**
     * Random mode picks a random index in either direction. Otherwise the index moves by one, and
     * any result outside the queue becomes 0. With 5 items, next from index 4 gives 0, and
     * previous from index 0 also gives 0. An empty queue gives -1, which stops playback.
     */
    private void skipTrack(boolean isRewind) {
      pendingMediaId = null;

      int step = isRewind ? -1 : +1;
      if (isMusicPlaylist) {
        if (Config.getMusicPlayMode() == PlayMode.RANDOM) {
          queueIndex = getRandomIndex();
        } else {
          queueIndex += step;
        }
      } else {
        queueIndex += step;
      }

      if (queue != null && queue.size() > 0) {
        if (queueIndex >= queue.size() || queueIndex < 0) {
          // wrap around to the first track
          queueIndex = 0;
        }
      } else {
        queueIndex = -1;
      }

      if (QueueUtils.isIndexPlayable(queueIndex, queue)) {
        handlePlayRequest(true, isRewind ? PlayFrom.ON_SKIP_TO_PREVIOUS : PlayFrom.ON_SKIP_TO_NEXT);
      } else {
        handleStopRequest(null);
      }
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
      // Search requests only cancel a pending item; the query itself is not acted on.
      Log.d(TAG, "playFromSearch  query=" + query + " extras=" + extras);
      pendingMediaId = null;
    }

    /**
     * Only STATE_PAUSED resumes. Every other state, including stopped, is sent to pause.
     */
    public void togglePlayback() {
      if (player.getState() == PlaybackStateCompat.STATE_PAUSED){
        onPlay();
      } else {
        onPause();
      }
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
    }
  }
}
