/*
 * Looks up a song's tags synchronously: load builds the query url, runs the request on the calling
 * thread with a shared OkHttp client and parses the JSON body into a list. A server error becomes
 * an IOException, while a body of JSON null becomes an empty result. The server address is read
 * from preferences on every load, so a changed setting applies to the next call.
 */
package app.ads;

import android.net.Uri;

import com.alvatix.premium.configs.Config;
import com.brarofen.em.common.proto.video.MusicMetaBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the music tag server for the tags it knows of a song: GET with artist, album and title,
 * answered by a JSON array of MusicMetaBean. The server's address is the "music_meta_server_url"
 * setting, by default the product's server.
 */
public class LoadRequest implements DataLoader<MusicMetaBean> {
    private static final String DEFAULT_SERVER_URL = "https://gateway.api.vendor.example/utils/musicMeta";
    /**
     * One client for all requests, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String artist;
    private final String album;
    private final String title;

    public LoadRequest(String artist, String album, String title) {
        this.artist = artist;
        this.album = album;
        this.title = title;
    }

    @Override
    public LoadResult<MusicMetaBean> load() throws Exception {
        // appendQueryParameter percent-encodes each value, so names with spaces or & stay intact.
        String url = Uri.parse(Config.genericPrefs().getString("music_meta_server_url", DEFAULT_SERVER_URL)).buildUpon()
                .appendQueryParameter("artist", artist)
                .appendQueryParameter("album", album)
                .appendQueryParameter("title", title)
                .build().toString();
        // execute blocks until the response arrives, so load must not run on the main thread.
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                // A 404, for example, throws with a message ending in 404.
                throw new IOException("music meta lookup failed: " + response.code());
            }
            List<MusicMetaBean> items = new Gson().fromJson(response.body().string(),
                    new TypeToken<List<MusicMetaBean>>() {
                    }.getType());
            return new LoadResult<>(items == null ? new ArrayList<MusicMetaBean>() : items);
        } finally {
            // Closing in finally releases the connection even when the status or the JSON is bad.
            response.close();
        }
    }
}
