/*
 * Runs a start action on a looper thread and later an exit action, through two message codes
 * handled by one handler. A running flag lets the start action run at most once until the exit
 * action clears it. start queues the start message and a delayed exit, stop posts an immediate
 * exit, and cancelPending drops queued messages without running either action.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DelayedRunner {

    private final Runnable action;
    private final long delayMillis;
    private final Runnable exitAction;
    public static final Companion companion = new Companion();
    private boolean running;
    private final MainHandler handler;

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void start() {
        // Removing a queued exit first makes a repeated start restart the delay. With 3000 ms,
        // calls at t=0 and t=1000 run the exit at t=4000, and the second start message does
        // nothing because the flag is already set.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessage(1);
        this.handler.sendEmptyMessageDelayed(2, this.delayMillis);
    }

    public final void stop() {
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        // If the start message had not yet run, it is removed, the flag stays false and the exit
        // action is skipped.
        this.handler.sendEmptyMessage(2);
    }

    public final void cancelPending() {
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
    }

    final class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        // Message 1 runs the start action once; message 2 runs the exit action if started.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!DelayedRunner.this.isRunning()) {
                    DelayedRunner.this.setRunning(true);
                    Runnable runnable = DelayedRunner.this.action;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            } else if (msg.what == 2) {
                if (DelayedRunner.this.isRunning()) {
                    DelayedRunner.this.exitAction.run();
                    DelayedRunner.this.setRunning(false);
                }
            }
        }
    }

    public DelayedRunner(Runnable action, long delayMillis, Runnable exitAction, Looper looper) {
        this.action = action;
        this.delayMillis = delayMillis;
        this.exitAction = exitAction;
        this.handler = new MainHandler(looper);
    }

    public DelayedRunner(Runnable action, long delayMillis, Runnable exitAction) {
        // Defaults to the main looper, so both actions run on the UI thread.
        this(action, delayMillis, exitAction, Looper.getMainLooper());
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
