/*
 * Turns message codes into log work on this handler's looper thread. When checks are enabled,
 * codes 1, 2 and 5 start non-forced logcat, extract and youtubeDataAdapter checks. When uploads
 * are enabled, code 3 forces logcat and extract checks and code 4 runs a NetworkUploadTask. Codes
 * 2 and 5 expect a URL String in msg.obj, and code 4 reads an optional Boolean.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LogHandler extends Handler {

    public LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (UploadSwitch.isCheckEnabled()) {
                    new CheckTaskRunner(null, "logcat", false).execute();
                }
                break;
            case 2:
                if (UploadSwitch.isCheckEnabled()) {
                    String url = (String) msg.obj;
                    new CheckTaskRunner(url, "extract", false).execute();
                }
                break;
            case 3:
                if (UploadSwitch.isUploadEnabled()) {
                    new CheckTaskRunner(null, "logcat", true).execute();
                    new CheckTaskRunner(null, "extract", true).execute();
                }
                break;
            case 4:
                if (UploadSwitch.isUploadEnabled()) {
                    // A missing obj means Wi-Fi only; a non-Boolean obj throws ClassCastException.
                    boolean allowDataNetwork = msg.obj == null ? false : (boolean) msg.obj;
                    NetworkUploadTask task = new NetworkUploadTask(allowDataNetwork);
                    task.execute();
                }
                break;
            case 5:
                if (UploadSwitch.isCheckEnabled()) {
                    String url = (String) msg.obj;
                    new CheckTaskRunner(url, "youtubeDataAdapter", false).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Quitting the looper stops any further messages from being handled.
     */
    public void stop() {
        getLooper().quit();
    }
}
