/*
 * Removes one local video from the media store by the id read from its wrapper at construction,
 * then always shows a toast.
 */
package app.ads;

import android.widget.Toast;
import com.mobiu.browser.R;

public class DeleteFileAction
        implements CardAction {

    private final String filePath;

    public DeleteFileAction(LocalVideoInfoWrapper videoInfo) {
        this.filePath = videoInfo.getMediaId();
    }

    @Override
    public void execute() {
        MediaManager.removeById(this.filePath);
        ViewInflater.showToast(R.string.a7e, Toast.LENGTH_SHORT);
    }
}
