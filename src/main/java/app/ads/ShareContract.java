/*
 * Only a namespace for ShareCallback, whose single method reports the lookup's result as a cancel
 * flag and a path.
 */
package app.ads;

/**
 * The app's own share (ShareHelper): the share file is looked up in the background and handed
 * back through ShareCallback.
 */
public interface ShareContract {

    interface ShareCallback {
        void onFileReady(boolean cancelled, String filePath);
    }
}
