/*
 * Runs one check for a tag. findCheckWrapper resolves the CheckWrapper for that tag, runCheck
 * skips it unless forced or LogFileHelper reports the check is due, and createTask builds the
 * matching CheckTask and executes it. The tag drives both switches, so "logcat", "extract" and
 * "youtubeDataAdapter" must stay in step across findCheckWrapper and createTask. An unknown tag
 * goes through ProductionEnv.throwExceptForDebugging and then yields null, which quietly ends the
 * run.
 */
package app.ads;

import android.text.TextUtils;

import com.miterix.slog.AlvaTixLoggerManager;
import com.alvatix.util.ProductionEnv;

public class CheckTaskRunner implements LogTask {

    private String path;
    private String tag;
    private boolean force;

    public CheckTaskRunner(String path, String tag, boolean force) {
        this.path = path;
        this.tag = tag;
        this.force = force;
    }

    @Override
    public void execute() {
        runCheck();
    }

    private void runCheck() {
        CheckWrapper wrapper = findCheckWrapper();
        if (wrapper == null) {
            return;
        }
        // Without force, a wrapper whose check is not yet due is left untouched; force bypasses
        // the due test entirely.
        if (!force && !LogFileHelper.isCheckDue(wrapper)) {
            return;
        }
        CheckTask task = createTask(tag, wrapper);
        if (task != null) {
            task.execute();
        }
    }

    private CheckWrapper findCheckWrapper() {
        CheckWrapper wrapper;
        switch (tag) {
        case "logcat":
            wrapper = AlvaTixLoggerManager.Instance.getCheckWrapperByTag(tag);
            break;
        case "extract":
            // With no path, any valid wrapper is taken. Otherwise the path's host is the
            // preference prefix and its stored int is the index. An unset index reads as -1,
            // giving a key like "host.-1". Unless a value is stored under that key, the empty
            // default sends the lookup to the wrapper tagged with the host.
            if (TextUtils.isEmpty(path)) {
                wrapper = AlvaTixLoggerManager.Instance.getValidCheckWrapper();
            } else {
                String host = ShareUrlUtil.getHost(path, "unknown");
                String newPath = SlogPrefs.getIndexedString(host,
                    SlogPrefs.getInt(host));
                if (!TextUtils.isEmpty(newPath)) {
                    wrapper = AlvaTixLoggerManager.Instance.getCheckWrapper(newPath);
                } else {
                    wrapper = AlvaTixLoggerManager.Instance.getCheckWrapperByTag(host);
                }
            }
            break;
        case "youtubeDataAdapter":
            // Here the raw path is the preference prefix, with no host extraction and no fallback
            // when the stored string is empty.
            String newPath = SlogPrefs.getIndexedString(path,
                SlogPrefs.getInt(path));
            wrapper = AlvaTixLoggerManager.Instance.getCheckWrapper(newPath);
            break;
        default:
            ProductionEnv.throwExceptForDebugging(
                new IllegalStateException("error check wrapper tag"));
            wrapper = null;
            break;
        }
        return wrapper;
    }

    private CheckTask createTask(String tag, CheckWrapper wrapper) {
        CheckTask task;
        switch (tag) {
        case "logcat":
            task = new LogcatCheckTask(wrapper, force);
            break;
        case "youtubeDataAdapter":
            task = new YoutubeCheckTask(wrapper, force);
            break;
        case "extract":
            task = new ExtractCheckTask(wrapper, force);
            break;
        default:
            ProductionEnv.throwExceptForDebugging(
                new IllegalStateException("error check wrapper tag"));
            task = null;
        }
        return task;
    }
}
