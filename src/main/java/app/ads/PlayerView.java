/*
 * Declares a view that shows a Player's picture and takes a separate control view.
 */
package app.ads;

import android.view.View;

/**
 * A view that shows the video of a Player with its controls.
 */
public interface PlayerView {
    void setPlayer(Player player);

    void setControlView(View controlView);
}
