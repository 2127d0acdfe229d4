/*
 * Sets up the player in a fixed order in onCreate: the surface becomes the content view, the
 * controller is given it and an error callback, and only then is the video started. That way a
 * failure at start already reaches the callback. The lifecycle methods then drive the same
 * controller: play on start, pause on stop, stop on destroy. buildPlayInfo turns the launching
 * intent into the play request.
 */
package com.alvatix.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alvatix.base.BaseActivity;
import com.alvatix.exoplayer.impl.VideoDetailInfo;
import com.alvatix.exoplayer.impl.VideoPlayInfo;
import com.brarofen.base.utils.TextUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.mobiu.browser.R;

import app.ads.Player;
import app.ads.PlayerApi;
import app.ads.PlayerController;
import app.ads.VideoSurfaceView;

/**
 * The online player: takes a video the app routes to its own watch or detail page
 * (http://app-site.example/watch?url=...) with what is known of it in the extras, and plays it on
 * its surface through PlayerController, which writes the play into the play history. It pauses
 * while stopped, and a video that can't be played is told and closes the screen.
 */
public class OnlinePlayerActivity extends BaseActivity {
    private PlayerController playerController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoSurfaceView surface = new VideoSurfaceView(this);
        setContentView(surface);
        playerController = new PlayerController(this);
        playerController.setPlayerView(surface);
        playerController.setPlayerCallback(new PlayerApi.Callback() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // An error shows a long toast and closes the screen; state changes are ignored.
                Toast.makeText(OnlinePlayerActivity.this, R.string.li, Toast.LENGTH_LONG).show();
                finish();
            }
        });
        playerController.playVideo(buildPlayInfo(getIntent()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only this screen pauses its video: one that was playing plays again, one still loading
        // plays once ready, and one that has ended stays ended.
        Player player = playerController.getPlayer();
        if (player != null && !player.isPlaybackCompleted()) {
            playerController.play();
        }
    }

    @Override
    public void onStop() {
        // Nothing plays while the screen can't be seen.
        playerController.pause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops playback when the screen goes away; onStop has already paused it by then.
        playerController.stopPlayback(false);
        super.onDestroy();
    }

    private static VideoPlayInfo buildPlayInfo(Intent intent) {
        VideoPlayInfo info = new VideoPlayInfo();
        // The url is the "url" query parameter of the intent's data URI, and the same url is
        // copied into the detail info.
        info.url = intent.getData().getQueryParameter("url");
        info.detailInfo = new VideoDetailInfo();
        info.detailInfo.url = info.url;
        info.detailInfo.title = intent.getStringExtra("video_title");
        info.detailInfo.author = intent.getStringExtra("author");
        info.detailInfo.cover = intent.getStringExtra("cover_url");
        // Missing extras fall back to null strings, a zero view count and a zero duration.
        info.detailInfo.viewCount = intent.getLongExtra("play_count", 0);
        info.detailInfo.duration = TextUtil.formatTimeMillis(intent.getIntExtra("duration", 0) * TextUtil.SECOND_LEN);
        return info;
    }
}
