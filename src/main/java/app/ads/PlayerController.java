/*
 * Drives video playback through a Player obtained from an injected PlayerManager. playVideo
 * releases any earlier player, creates one for the given info and registers this object with the
 * manager and the player. It then attaches the view, starts a background cache check and a network
 * observer, and loads the video. Player events are forwarded to the deprecated PlayerApi.Callback
 * and to a PlayerListener, and a player error recycles the player and stops playback. release
 * undoes the wiring and clears the player field, after which the control methods do nothing or
 * return defaults.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.alvatix.exoplayer.impl.VideoDetailInfo;
import com.alvatix.exoplayer.impl.VideoPlayInfo;
import com.alvatix.premium.receiver.ReceiverMonitor;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.SystemUtil;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Single;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlayerController extends PlayerApi.Base implements PlaybackListener, PlayerManager.Listener {

    @Inject
    public PlayerManager playerManager;
    private Context context;
    private Player player;
    private PlayerView playerView;
    private PlayerApi.Callback playerCallback;
    private boolean muted;
    private SessionInfo sessionInfo;
    @Inject
    AppConfig config;
    private Player.Listener playerListener;
    private ReceiverMonitor.NetworkObserver networkReceiver;
    private boolean keepAlive;

    private Subscription subscription;
    /**
     * fromCallable defers the work, so every subscription made in checkCache recounts download
     * tasks; any count above zero yields true.
     */
    private Single<Boolean> hasCache = Single.fromCallable(new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            return DownloadHelper.countTasks() > 0;
        }
    });
    private PlayerListener listener;

    public PlayerController(Context context) {
        this(context, false);
    }

    /**
     * Injection runs first, so playerManager and config are set before any other method; the
     * application component must implement Injector or the cast fails with ClassCastException.
     */
    public PlayerController(Context context, boolean keepAlive) {
        this.context = context;
        ((Injector) ComponentLocator.getComponent(context.getApplicationContext())).inject(this);
        // When the context resolves to an Activity, its volume keys control the music stream.
        Activity activity = SystemUtil.getActivityFromContext(context);
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        this.keepAlive = keepAlive;
    }


    public void setPlayerView(PlayerView view) {
        this.playerView = view;
    }

    public void playVideo(final VideoPlayInfo info) {
        if (info == null) {
            return;
        }
        // The previous player is stopped, passing the new url, and released before the new one is
        // created.
        Player oldPlayer = playerManager.getPlayer();
        if (oldPlayer != null) {
            oldPlayer.stop(info.url);
            playerManager.releasePlayer();
        }
        player = playerManager.createPlayer(info);
        playerManager.setListener(this);

        ProductionEnv.debugLog("player", "use player: " + player.getName() + "; last player: " +
                (oldPlayer == null ? "null" : oldPlayer.getName()));
        // Runs after createPlayer because the session is keyed by the new player's name.
        updateSessionInfo();

        player.setListener(playerListener);
        if (playerView != null) {
            playerView.setPlayer(player);
        }
        player.setSource(info.sourceInfo);
        player.addCallback(this);
        player.addListener(this);
        if (playerView instanceof View) {
            ((View) playerView).setVisibility(View.VISIBLE);
        }
        // The cache check and the network observer are set up before load; the cache flag is
        // written later, from an IO thread.
        checkCache();
        registerNetworkReceiver(info);

        player.load(info);
        // Play history is recorded only when the player asks for detail loading, and only after
        // load has been started.
        if (player.shouldLoadDetail()) {
            dispatchDetailInfo(info.detailInfo);
        }
    }

    private void registerNetworkReceiver(VideoPlayInfo info) {
        if (info == null) {
            return;
        }
        // Replacing the old observer keeps one registration per controller, so a network change
        // reloads only the current video.
        if (networkReceiver != null) {
            ReceiverMonitor.getInstance().unregister(networkReceiver);
        }
        networkReceiver = new NetworkChangeListener(info);
        ReceiverMonitor.getInstance().register(networkReceiver);
    }

    private void checkCache() {
        // Cancelling the earlier check matters because the callback reads the current player when
        // it fires, so a stale result could mark the new video as cached.
        unsubscribe();
        subscription = hasCache.subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean hasCache) {
                // With no observeOn, this runs on the IO thread; the player may already be null
                // after release, hence the check.
                if (hasCache && player != null && player.getPlayInfo() != null) {
                    player.getPlayInfo().hasCache = true;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ProductionEnv.throwExceptForDebugging(throwable);
            }
        });
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void updateSessionInfo() {
        // FeatureFlags.isEnabled always returns false, so this always returns here and sessionInfo
        // stays null.
        if (player == null || !FeatureFlags.isEnabled()) {
            return;
        }
        // A session is reused while the player name matches its id; switching from one named
        // player to another builds a new one.
        if (sessionInfo == null || !player.getName().equals(sessionInfo.getId())) {
            this.sessionInfo = SessionInfos.create(player);
        }
    }

    private void dispatchDetailInfo(VideoDetailInfo detailInfo) {
        Context appContext = context.getApplicationContext();
        // Needs an application context that holds the SubComponent; otherwise nothing is stored
        // and only a debug exception is raised.
        if (appContext instanceof SubComponent.Holder) {
            ((SubComponent.Holder) appContext).getComponent().getPlayHistoryController().add(new PlayHistoryItem(detailInfo));
        } else {
            ProductionEnv.throwExceptForDebugging(new RuntimeException("The context is not SubComponent.Holder!"));
        }
    }

    public void stopPlayback(boolean forward) {
        if (player == null) {
            return;
        }

        // The forward flag goes only to player.stop; release then clears the player, so a second
        // call does nothing.
        player.stop(forward);
        release();
    }

    @Override
    public void release() {
        // Teardown detaches the manager listener, the network observer, this object's hooks on the
        // player and the view before dropping the player, then notifies the listener.
        playerManager.setListener(null);
        if (networkReceiver != null) {
            ReceiverMonitor.getInstance().unregister(networkReceiver);
            networkReceiver = null;
        }
        if (player != null) {
            player.setListener(null);
            player.removeCallback(this);
            player.removeListener(this);
        }
        detachPlayerView();
        player = null;

        if (listener != null) {
            listener.onRelease();
        }
    }

    private void detachPlayerView() {
        if (playerView != null) {
            playerView.setControlView(null);
            playerView.setPlayer(null);
            ((View) playerView).setVisibility(View.GONE);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        // Without a player, position and duration both report 0.
        return 0;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    // Without a player this counts as idle.
    public boolean isIdle() {
        if (player != null) {
            return player.isIdle();
        }
        return true;
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setMuted(boolean mute) {
        // The flag is stored even without a player so onPlayerStateChanged can reapply it.
        muted = mute;
        if (player != null) {
            player.setMuted(mute);
        }
    }

    public Player getPlayer() {
        return player;
    }

    @Deprecated
    public void setPlayerCallback(PlayerApi.Callback callback) {
        playerCallback = callback;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerCallback != null) {
            playerCallback.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (listener != null) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
        // State 1 reapplies the stored mute flag to the player.
        if(playbackState == 1) {
            setMuted(muted);
        }
        if (player != null && player.getPlayInfo() != null) {
            VideoPlayInfo playInfo = player.getPlayInfo();
            // State 2 marks the play info as loading; any other state, including 1, marks it as
            // playing.
            if (playbackState == 2) {
                playInfo.onLoading();
            } else {
                playInfo.onPlaying();
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerCallback != null) {
            playerCallback.onPlayerError(error);
        }
        if (listener != null) {
            listener.onError();
        }

        // recycle gets the player before stopPlayback, because release inside it sets player to
        // null.
        playerManager.recycle(player);
        stopPlayback(true);
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Implemented by the component that ComponentLocator returns; the constructor injects through
     * it.
     */
    public interface Injector {
        void inject(PlayerController component);
    }
}
