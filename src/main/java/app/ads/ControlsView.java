/*
 * Builds the player's controls in code and swaps them into the layout in place of a ViewStub. The
 * vertical container holds a hidden message line above a play-pause text button. showError fills
 * the line and shows it. Each tap on the button reads the activity's MediaControllerCompat state
 * to choose between pause and play. The button's label follows only its own taps, not playback
 * changes made elsewhere.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.SystemUtil;
import com.mobiu.browser.R;

/**
 * The controls of the full-screen video player, put in place of its stub: a play or pause button
 * that drives the screen's media controller, and a message line for a video that can't be played.
 */
public class ControlsView {
    private final TextView messageView;

    public ControlsView(ViewStub stub) {
        ViewGroup parent = (ViewGroup) stub.getParent();
        LinearLayout controls = new LinearLayout(stub.getContext());
        controls.setOrientation(LinearLayout.VERTICAL);
        controls.setGravity(Gravity.CENTER);
        messageView = new TextView(stub.getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        controls.addView(messageView);
        controls.addView(createPlayPauseButton(stub));
        // The stub's index and layout params are taken before it is removed, so the controls land
        // in the same slot with the same size rules. The stub must already have a parent.
        int index = parent.indexOfChild(stub);
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        // removeViewInLayout skips the layout request, and the addView that follows requests one
        // anyway.
        parent.removeViewInLayout(stub);
        parent.addView(controls, index, params);
    }

    public void showError(String text, String mediaId, String title) {
        // A non-empty title is shown under the li string; otherwise the text is, and when both are
        // empty only the li string appears.
        String name = TextUtils.isEmpty(title) ? text : title;
        messageView.setText(PhoenixApplication.getAppContext().getString(R.string.li)
                + (TextUtils.isEmpty(name) ? "" : "\n" + name));
        messageView.setVisibility(View.VISIBLE);
    }

    private static View createPlayPauseButton(ViewStub stub) {
        final TextView playPause = new TextView(stub.getContext());
        playPause.setText(R.string.qu);
        playPause.setGravity(Gravity.CENTER);
        playPause.setTextColor(Color.WHITE);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = SystemUtil.getActivityFromContext(v.getContext());
                MediaControllerCompat controller = activity == null ? null : MediaControllerCompat.getMediaController(activity);
                // With no activity, no controller or no playback state yet, the tap does nothing.
                if (controller == null || controller.getPlaybackState() == null) {
                    return;
                }
                // When playing, a tap pauses and shows qv. In any other state, including paused or
                // stopped, it plays and shows qu.
                if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    controller.getTransportControls().pause();
                    playPause.setText(R.string.qv);
                } else {
                    controller.getTransportControls().play();
                    playPause.setText(R.string.qu);
                }
            }
        });
        return playPause;
    }
}
