/*
 * Callbacks for the sideways drag of the music bar; implementers react to each end state.
 */
package app.ads;

/**
 * Hears the music bar being dragged sideways: shifted, back in place, or swiped away.
 */
public interface MusicBarListener {
    void onPositionReset();

    void onPositionShifted();

    void onDismissed();
}
