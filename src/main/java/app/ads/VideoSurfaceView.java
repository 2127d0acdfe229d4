/*
 * Joins a player to this view's surface holder. setPlayer attaches it at once when the surface
 * already exists, and the holder callbacks attach or detach the current player as the surface is
 * created and destroyed. The created flag records which of the two states holds.
 */
package app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The picture of a video: its player draws on this surface while the surface exists.
 */
public class VideoSurfaceView extends SurfaceView implements PlayerView, SurfaceHolder.Callback {
    private Player player;
    private boolean created;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for surface events from construction, before any surface exists.
        getHolder().addCallback(this);
    }

    @Override
    public void setPlayer(Player player) {
        if (this.player != null) {
            // The old player is detached before the new one is stored, so the two never share the
            // surface.
            this.player.setDisplay(null);
        }
        this.player = player;
        // Without a created surface the new player waits for surfaceCreated to attach it.
        if (player != null && created) {
            player.setDisplay(getHolder());
        }
    }

    /**
     * The controls are the screen's own; none is shown on the surface.
     */
    @Override
    public void setControlView(View controlView) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        // Detached here because the holder's surface is no longer valid once this callback
        // returns.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
