/*
 * Shows a full-screen music player that binds to PlayerService on start, takes the service's media
 * session token and builds a MediaControllerCompat from it. Controller callbacks then feed
 * playback state and metadata into the buttons, time labels, seek bar and rotating cover. The
 * play, skip and seek controls go back out through the controller's transport controls, so they do
 * nothing until a session is connected. Play mode lives in Config's shared preferences rather than
 * in the session, and a preference listener registered between onResume and onPause keeps its icon
 * in step. onStop undoes the binding and the controller callback.
 */
package com.alvatix.premium.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.mobiu.browser.R;
import com.alvatix.musicPlayer.PlayMode;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.service.PlayerService;
import com.alvatix.premium.views.RotatableImageView;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.TextUtil;

import app.ads.Analytics;
import app.ads.OpenMusicInfoAction;
import app.ads.ViewInflater;

public class MusicPlayerFullScreenActivity extends BaseDelegateActivity implements View.OnClickListener {
    /**
     * Set in onServiceConnected only when the binder is a PlayerService.LocalBinder; onStop
     * unbinds and clears it only while it is true.
     */
    private boolean isServiceBound = false;
    /**
     * Last state handed to updatePlaybackState; updateProgress reads its position, so the seek bar
     * stays put until a first state arrives.
     */
    private PlaybackStateCompat playbackState;
    private ImageView playPauseButton;
    private RotatableImageView coverImage;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView downloadButton;
    private ImageView playModeButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * True while the user drags the seek bar; updateProgress returns early while it is set, so
     * controller updates don't move the thumb under the finger.
     */
    private boolean isTrackingTouch;

    private Drawable pauseDrawable;
    private Drawable playDrawable;
    private Drawable randomModeDrawable;
    private Drawable allLoopDrawable;
    private Drawable singleLoopDrawable;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // fromUser is ignored, so the elapsed-time label follows both dragging and positions set
        // by updateProgress.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 更新UI
            currentTimeView.setText(TextUtil.formatTimeMillis(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = true;
        }

        // The seek is sent once, on release, with the final position rather than on every progress
        // step; with no controller attached the drag only moves the bar.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = false;
            // 彻底跳转
            MediaControllerCompat.TransportControls controls = getTransportControls();
            if (controls != null) {
                controls.seekTo(seekBar.getProgress());
            }
        }
    };
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onConnected");

            // The token is read straight from the service object, which needs the in-process
            // LocalBinder; any other binder leaves the screen unconnected and unbound-flag false.
            if (!(service instanceof PlayerService.LocalBinder)) {
                Log.e(TAG, "service is not instanceof PlayerService.LocalBinder!");
                return;
            }

            isServiceBound = true;

            PlayerService playerService = ((PlayerService.LocalBinder) service).getService();

            // A null token leaves the activity without a controller, so every control stays inert.
            MediaSessionCompat.Token token = playerService.getSessionToken();
            if (token != null) {
                connectToSession(token);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Empty override without super, so the base activity's version of this step does not run for
     * this screen.
     */
    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        // Runs right after setContentView because it looks up a view from this layout.
        adjustGradientRadius();

        // 找到view
        coverImage = (RotatableImageView) findViewById(R.id.bb);
        coverImage.setShouldRotateOnStop(true);
        playPauseButton = (ImageView) findViewById(R.id.st);
        nextButton = (ImageView) findViewById(R.id.qv);
        previousButton = (ImageView) findViewById(R.id.t6);
        downloadButton = (ImageView) findViewById(R.id.gv);
        playModeButton = (ImageView) findViewById(R.id.sp);
        currentTimeView = (TextView) findViewById(R.id.y7);
        totalTimeView = (TextView) findViewById(R.id.h2);
        progressBar = (SeekBar) findViewById(R.id.vo);
        titleView = (TextView) findViewById(R.id.xg);
        subtitleView = (TextView) findViewById(R.id.x7);

        // 添加点击事件
        downloadButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        // 进度条事件
        progressBar.setOnSeekBarChangeListener(seekBarListener);

        // 获取drawable
        pauseDrawable = getResources().getDrawable(R.drawable.u0);
        playDrawable = getResources().getDrawable(R.drawable.u3);
        randomModeDrawable = getResources().getDrawable(R.drawable.ts);
        allLoopDrawable = getResources().getDrawable(R.drawable.tq);
        singleLoopDrawable = getResources().getDrawable(R.drawable.tr);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (!OpenMusicInfoAction.isApiSupported()) {
            downloadButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reacts only to the play-mode key and re-reads the mode from Config, so a mode changed
     * outside this screen also updates the icon while it is resumed.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("key_music_play_mode")) {
                updatePlayModeIcon(Config.getMusicPlayMode());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        Config.genericPrefs()
                .registerOnSharedPreferenceChangeListener(preferenceListener);

        // Refreshed here because changes made while paused were not heard by the unregistered
        // listener.
        updatePlayModeIcon(Config.getMusicPlayMode());

        // Only a controller kept from an earlier connection is found here; on a first start the
        // binding completes later and connectToSession starts the rotation through
        // updatePlaybackState.
        if (MediaControllerCompat.getMediaController(this) != null) {
            PlaybackStateCompat state = MediaControllerCompat.getMediaController(this)
                    .getPlaybackState();

            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                startCoverRotation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Rotation is stopped while the screen is not in the foreground and restarted by onResume
        // or the next playing state.
        stopCoverRotation();

        Config.genericPrefs()
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        //bind到PlayerService
        bindService(new Intent(this, PlayerService.class), serviceConnection, BIND_AUTO_CREATE);

        Analytics.getInstance().trackScreen("/musicplayer", null);
    }

    @Override
    public void onStop() {
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }

        // Only the callback is removed; the controller stays set on the activity, which onResume
        // checks on return.
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(
                    mediaControllerCallback);
        }
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id to the handler for that control; other ids are
        // ignored.
        int id = v.getId();
        if (id == R.id.st) {
            togglePlayPause();
        } else if (id == R.id.sp) {
            switchPlayMode();
        } else if (id == R.id.qv) {
            skipToNext();
        } else if (id == R.id.t6) {
            skipToPrevious();
        } else if (id == R.id.gv) {
            onDownloadClick();
        }
    }

    private void onDownloadClick() {
        // The tag holds the media id stored by updateMetadata and is null until metadata has
        // arrived.
        String id = (String) downloadButton.getTag();
        new OpenMusicInfoAction(this, id, "music_player").execute();
    }

    // 上一首
    private void skipToPrevious() {
        MediaControllerCompat.TransportControls controls = getTransportControls();
        if (controls != null) {
            controls.skipToPrevious();
        }
    }

    // 下一首
    private void skipToNext() {
        MediaControllerCompat.TransportControls controls = getTransportControls();
        if (controls != null) {
            controls.skipToNext();
        }
    }

    // 转换播放模式
    private void switchPlayMode() {
        // Saving to Config also fires preferenceListener; the icon is set directly as well so it
        // changes at once.
        PlayMode nextPlayMode = PlayMode.nextPlayMode(Config.getMusicPlayMode());
        Config.setMusicPlayMode(nextPlayMode);
        updatePlayModeIcon(nextPlayMode);

        ViewInflater.showToast(nextPlayMode.getDescription(this), Toast.LENGTH_SHORT);
    }

    /**
     * Toggle play/pause
     */
    private void togglePlayPause() {
        // Playback state is mapped to the opposite action: paused or stopped sends play, playing
        // or buffering sends pause, so a tap during buffering pauses; other states are only
        // logged.
        MediaControllerCompat.TransportControls controls = getTransportControls();
        if (controls == null) {
            return;
        }
        // Non-null here, because getTransportControls returned controls only from an attached
        // controller.
        PlaybackStateCompat playbackStateCompat = MediaControllerCompat.getMediaController(this)
                .getPlaybackState();

        if (playbackStateCompat == null) {
            return;
        }

        switch (playbackStateCompat.getState()) {
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_STOPPED:
                controls.play();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
                controls.pause();
                break;
            default:
                Log.d(TAG, "onClick with state " + playbackStateCompat.getState());
        }
    }

    /**
     * Returns null before a session is connected; each caller checks for that and then does
     * nothing.
     */
    private MediaControllerCompat.TransportControls getTransportControls() {
        if (MediaControllerCompat.getMediaController(this) != null) {
            return MediaControllerCompat.getMediaController(this).getTransportControls();
        }
        return null;
    }

    /**
     * Cover的旋转动画
     */
    private void startCoverRotation() {
        if (coverImage != null) {
            coverImage.startRotation();
        }
    }

    private void stopCoverRotation() {
        if (coverImage != null) {
            coverImage.stopRotation();
        }
    }

    /**
     * 修改径向渐变的半径
     */
    private void adjustGradientRadius() {
        // The radius is set to the screen height, e.g. 1920 px gives a radius of 1920, so the
        // radial gradient scales with the display; other background types are left as they are.
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        View playerBg = findViewById(R.id.py);
        Drawable backgroundDrawable = playerBg.getBackground();

        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setGradientRadius(heightPixels);
        }
    }

    private static final String TAG = "MusicPlayerFullScreenActivity";

    /**
     * 链接Service与MediaSession
     */
    private void connectToSession(MediaSessionCompat.Token token) {
        // Any failure creating the controller is caught and leaves it null, which finishes the
        // activity instead of showing a player that cannot act.
        MediaControllerCompat mediaController = null;
        try {
            mediaController = new MediaControllerCompat(this, token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mediaController == null) {
            // we're not connected, finish activity
            finish();
            return;
        }

        // Must come before updatePlaybackState, which reads the extras through
        // getMediaController(this).
        MediaControllerCompat.setMediaController(this, mediaController);
        mediaController.registerCallback(mediaControllerCallback);

        // Current state and metadata are pushed once here so the screen is filled without waiting
        // for the next change callback.
        updatePlaybackState(mediaController.getPlaybackState());

        MediaMetadataCompat metadata = mediaController.getMetadata();
        if (metadata != null) {
            updateMetadata(metadata);
            updateDuration(metadata);
        }

        // Runs after updatePlaybackState because it reads the playbackState field set there.
        updateProgress();
    }

    /**
     * Any mode outside the three handled ones is only logged and the icon is left unchanged.
     */
    public void updatePlayModeIcon(PlayMode mode) {
        switch (mode) {
            case ALL_LOOP:
                playModeButton.setImageDrawable(allLoopDrawable);
                break;
            case RANDOM:
                playModeButton.setImageDrawable(randomModeDrawable);
                break;
            case SINGLE_LOOP:
                playModeButton.setImageDrawable(singleLoopDrawable);
                break;
            default:
                Log.w(TAG, "unkown playmode: " + mode.name());
        }
    }

    private void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }

        MediaDescriptionCompat description = metadata.getDescription();
        Log.d(TAG, "updateMediaMetadata called ");
        titleView.setText(description.getTitle());
        subtitleView.setText(description.getSubtitle());

        // A missing or recycled bitmap falls back to a default cover, since drawing a recycled
        // bitmap throws.
        Bitmap bitmap = metadata.getDescription().getIconBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            coverImage.setImageResource(R.drawable.ua);
        } else {
            coverImage.setImageBitmap(bitmap);
        }

        // The string stored under the compilation key is used as the media id, both for the action
        // bar title (file name without extension) and as the download button's tag.
        String mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_COMPILATION);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(FileUtil.getFileNameWithoutExtension(mediaId));
        }

        downloadButton.setTag(mediaId);
    }

    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }

        // The duration in milliseconds becomes the seek bar maximum, so progress maps one to one
        // to milliseconds; e.g. 215000 gives max 215000 and a total label formatted from the same
        // value.
        int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        progressBar.setMax(duration);

        totalTimeView.setText(TextUtil.formatTimeMillis(duration));
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }

        // Missing extras or a missing key count as true and keep the screen; only an explicit
        // false finishes it, before any view is updated.
        Bundle extras = MediaControllerCompat.getMediaController(this).getExtras();
        if (extras != null) {
            if (!extras.getBoolean("IS_MUSIC_PLAYLIST", true)) {
                finish();
                return;
            }
        }

        // Buffering only stops the rotation and leaves the play/pause icon as it was.
        playbackState = state;
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                playPauseButton.setImageDrawable(pauseDrawable);
                startCoverRotation();
                updateProgress();
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                playPauseButton.setImageDrawable(playDrawable);
                stopCoverRotation();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                stopCoverRotation();
                break;
            default:
                Log.d(TAG, "Unhandled state " + state.getState());
        }
        // Each button is shown only when its action bit is set in the state's action mask;
        // INVISIBLE keeps the layout fixed when it is hidden.
        boolean enableNext = (state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0;
        nextButton.setVisibility(enableNext ? View.VISIBLE : View.INVISIBLE);

        boolean enablePrev =
                (state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0;
        previousButton.setVisibility(enablePrev ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateProgress() {
        if (playbackState == null || isTrackingTouch) {
            return;
        }

        // The position stored with the last state is used as is, not advanced by elapsed time, and
        // is refreshed only on connect and on each playing state.
        long currentPosition = playbackState.getPosition();
        progressBar.setProgress((int) currentPosition);
    }

    /**
     * Null states are handled inside updatePlaybackState; null metadata is skipped here so the
     * last shown track stays on screen.
     */
    private final MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Log.d(TAG, "onPlaybackStateChanged " + state);
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata != null) {
                updateMetadata(metadata);
                updateDuration(metadata);
            }
        }
    };
}
