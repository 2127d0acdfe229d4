/*
 * Binds to PlayerService and, when the bind yields its local binder, attaches the service's player
 * to the view and gives the listener a new controller for the session token. The bound flag keeps
 * connect and disconnect paired. Disconnect detaches the view and notifies the listener itself.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;

import com.alvatix.premium.service.PlayerService;

/**
 * Connects a screen to the session of PlayerService: binding starts the service when needed, and
 * the listener gets a controller of its session. A player view set here shows the service's player
 * while connected.
 */
public class MediaConnector {
    private final Context context;
    private final MediaConnectorListener listener;
    private boolean bound;
    private PlayerView playerView;

    public interface MediaConnectorListener {
        void onMediaConnected(MediaControllerCompat controller);

        void onMediaDisconnected();
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binders of any other type are ignored, and the listener hears nothing.
            if (service instanceof PlayerService.LocalBinder) {
                PlayerService playerService = ((PlayerService.LocalBinder) service).getService();
                if (playerView != null) {
                    playerView.setPlayer(playerService.getPlayer());
                }
                // A new controller is made for each connection; it is built with the constructor's
                // context, not the one given to connect.
                listener.onMediaConnected(new MediaControllerCompat(context, playerService.getSessionToken()));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service's process goes away; an ordinary unbind doesn't reach
            // here, which is why disconnect notifies too.
            listener.onMediaDisconnected();
        }
    };

    public MediaConnector(Context context, MediaConnectorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A view set after connecting is only attached on the next connection.
     */
    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }

    public void connect(Context context) {
        if (!bound) {
            // A false result leaves bound false, so a later connect tries again. The same context
            // must be passed to disconnect, because unbinding through another context throws.
            bound = context.bindService(new Intent(context, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect(Context context) {
        if (bound) {
            context.unbindService(connection);
            bound = false;
            if (playerView != null) {
                playerView.setPlayer(null);
            }
            listener.onMediaDisconnected();
        }
    }
}
