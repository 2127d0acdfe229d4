/*
 * Plays a video full screen through a media session. A MediaConnector binds to the media service
 * and hands back a MediaControllerCompat, and the nested State records which media id to play, its
 * position and its playback state. State is filled from an intent extra on creation and on new
 * intents, captured from the controller on pause and written into the instance bundle.
 * restorePlayback replays it on resume, when the controller connects and when state is restored.
 * The applied flag makes each captured state replay only once, since the controller may connect
 * before or after onResume. A controller callback closes the screen when the session reports a
 * music playlist and shows errors in the controls view.
 */
package com.alvatix.premium.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.ViewStub;
import android.view.WindowManager;

import com.mobiu.browser.R;
import com.alvatix.base.BaseActivity;

import app.ads.ControlsView;
import app.ads.MediaConnector;
import app.ads.ScreenTracker;
import app.ads.VideoSurfaceView;

public class VideoPlayerFullScreenActivity extends BaseActivity implements MediaConnector.MediaConnectorListener {

    /**
     * Starts as an empty State, so restorePlayback does nothing until an intent or saved state
     * supplies a media id.
     */
    private State playerState = new State();
    private MediaConnector mediaConnector;
    private ControlsView controlsView;

    /**
     * NEW_TASK lets a non-activity context start the screen; SINGLE_TOP sends a repeat launch to
     * onNewIntent of the existing instance, which replaces the state with the new id.
     */
    public static void start(Context context, String mediaId) {
        Intent intent = new Intent(context, VideoPlayerFullScreenActivity.class);
        intent.putExtra("phoenix.intent.extra.MEDIA_ID", mediaId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.m5);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewStub controlsStub = findViewById(R.id.ng);
        controlsView = new ControlsView(controlsStub);

        mediaConnector = new MediaConnector(getApplicationContext(), this);
        mediaConnector.setPlayerView((VideoSurfaceView) findViewById(R.id.video_surface));
        mediaConnector.connect(getApplicationContext());
        // The intent is handled right after connect; if the controller is not ready yet,
        // restorePlayback returns and onMediaConnected replays the state later.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        mediaConnector.disconnect(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        restorePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The state is captured first so that resume can restore the same media and position.
        saveControllerState();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        // Pauses only media that is playing and not completed, and only when the extras flag
        // IS_MUSIC_PLAYLIST is false; when the flag is true or absent, playback continues after
        // the screen is left.
        if (playerState.playbackCompleted || playerState.playbackState != PlaybackStateCompat.STATE_PLAYING) {
            return;
        } else if (controller != null) {
            Bundle extras = controller.getExtras();
            if (extras == null) {
                return;
            } else if (!extras.getBoolean("IS_MUSIC_PLAYLIST", true)) {
                controller.getTransportControls().pause();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String mediaId = bundle.getString("phoenix.intent.extra.MEDIA_ID");
        if (mediaId != null) {
            // A fresh State has applied false and position -1, so restorePlayback either starts
            // this id or, if the session already holds it, just plays it without seeking.
            playerState = new State();
            playerState.mediaId = mediaId;
            playerState.playbackState = PlaybackStateCompat.STATE_PLAYING;
            restorePlayback();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mediaId, playbackState, position and playbackCompleted are written; applied is
        // false on read, so the restored state gets replayed.
        outState.putParcelable("KEY_STATE", playerState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        State state = savedInstanceState.getParcelable("KEY_STATE");
        if (state != null) {
            playerState = state;
            restorePlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ScreenTracker.trackScreen("/videoplayer");
    }

    @Override
    public void onMediaConnected(MediaControllerCompat controller) {
        // Storing the controller on the activity lets getMediaController find it elsewhere; with a
        // non-null controller the callback is registered and any pending state is replayed.
        MediaControllerCompat.setMediaController(this, controller);
        if (controller != null) {
            controller.registerCallback(mediaCallback);
            restorePlayback();
        }
    }

    @Override
    public void onMediaDisconnected() {
        // Unregisters the same callback instance that onMediaConnected registered.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mediaCallback);
        }
    }

    private MediaControllerCompat.TransportControls getTransportControls() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            return controller.getTransportControls();
        }
        return null;
    }

    private void saveControllerState() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller == null) {
            return;
        }
        PlaybackStateCompat playbackState = controller.getPlaybackState();
        if (playbackState == null) {
            return;
        }
        MediaMetadataCompat metadata = controller.getMetadata();
        if (metadata == null) {
            return;
        }

        // Setting applied to false lets the next restorePlayback replay this snapshot; if the
        // controller, playback state or metadata is missing, the earlier state is kept unchanged.
        playerState.applied = false;
        playerState.mediaId = metadata.getDescription().getMediaId();
        playerState.position = playbackState.getPosition();
        playerState.playbackState = playbackState.getState();
        Bundle extras = controller.getExtras();
        playerState.playbackCompleted = extras != null
                && extras.getBoolean("IS_PLAYBACK_COMPLETED");
    }

    private void restorePlayback() {
        if (playerState.applied) {
            return;
        }

        if (TextUtils.isEmpty(playerState.mediaId)) {
            return;
        }

        MediaControllerCompat.TransportControls transportControls = getTransportControls();
        MediaControllerCompat mediaControllerCompat = MediaControllerCompat.getMediaController(this);
        if (transportControls == null || mediaControllerCompat == null) {
            return;
        }

        MediaMetadataCompat metadata = mediaControllerCompat.getMetadata();
        // When the session holds other media or none, the stored id is started with
        // playFromMediaId and the position is not used; otherwise the saved play or pause state
        // and position are reapplied. For example, media paused at 42000 ms is paused and sought
        // back to 42000.
        if (metadata == null || !TextUtils.equals(metadata.getDescription().getMediaId(), playerState.mediaId)) {
            transportControls.playFromMediaId(playerState.mediaId, null);
        } else {
            if (!playerState.playbackCompleted
                    && playerState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                transportControls.play();
            } else if (playerState.playbackState == PlaybackStateCompat.STATE_PAUSED) {
                transportControls.pause();
            }
            // -1 is the no-position value set by the State constructor.
            if (playerState.position > -1) {
                transportControls.seekTo(playerState.position);
            }
        }
        // Set even when only playFromMediaId ran, so repeated resumes do not restart the media.
        playerState.applied = true;
    }

    static class State implements Parcelable {
        public boolean applied;
        public String mediaId;
        public int playbackState;
        public long position;
        public boolean playbackCompleted;

        /**
         * Not written to the parcel; the callback sets it once the session's metadata carries this
         * state's media id.
         */
        public boolean mediaStarted;

        public State() {
            applied = false;
            mediaId = "";
            playbackState = 0;
            position = -1;
            playbackCompleted = false;
            mediaStarted = false;
        }

        /**
         * The read order must match writeToParcel: string, int, long, then the completed flag as
         * an int of 1 or 0.
         */
        private State(Parcel source) {
            applied = false;
            mediaId = source.readString();
            playbackState = source.readInt();
            position = source.readLong();
            playbackCompleted = source.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mediaId);
            dest.writeInt(playbackState);
            dest.writeLong(position);
            dest.writeInt(playbackCompleted ? 1 : 0);
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel source) {
                return new State(source);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    private final MediaControllerCompat.Callback mediaCallback =
            new MediaControllerCompat.Callback() {

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    // mediaStarted stays false until the session's metadata matches the requested
                    // id, so a playlist flag reported for earlier media does not close the screen
                    // before the new media starts.
                    MediaControllerCompat mediaControllerCompat = MediaControllerCompat.getMediaController(VideoPlayerFullScreenActivity.this);
                    if (mediaControllerCompat != null) {
                        MediaMetadataCompat metadata = mediaControllerCompat.getMetadata();
                        if (metadata != null) {
                            String mediaId = metadata.getDescription().getMediaId();
                            if (!TextUtils.isEmpty(mediaId) && TextUtils.equals(playerState.mediaId, mediaId)) {
                                playerState.mediaStarted = true;
                            }
                        }
                        if (playerState.mediaStarted) {
                            Bundle extras = mediaControllerCompat.getExtras();
                            if (extras != null) {
                                boolean isMusicPlaylist = extras.getBoolean("IS_MUSIC_PLAYLIST", true);
                                // Once the requested media has started, a music playlist (flag
                                // true or absent) finishes this activity.
                                if (isMusicPlaylist) {
                                    finish();
                                }
                            }
                        }
                        // Error details come from the metadata: the compilation field is passed as
                        // the error text, together with the media id and the title.
                        if (state.getState() == PlaybackStateCompat.STATE_ERROR && metadata != null) {
                            String text = metadata.getString(MediaMetadataCompat.METADATA_KEY_COMPILATION);
                            String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
                            controlsView.showError(text, playerState.mediaId, title);
                        }
                    }
                }
            };
}
