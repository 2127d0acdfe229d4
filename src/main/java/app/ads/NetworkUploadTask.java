/*
 * Sends each pending report file to the log server as a multipart POST and settles its record by
 * the result. It also fetches the server's back-off settings for a log type. Both requests go
 * through one shared OkHttp client and run synchronously on the caller's thread, so they cannot
 * run on Android's main thread. The server address is read from UploadSwitch on every call, so a
 * change applies to the next request.
 */
package app.ads;

import android.util.Log;

import com.miterix.slog.AlvaTixLoggerManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the report records' files to the log server, and asks it whether a log may be
 * uploaded. Server: GET {server}/slog/check?type&url&level&udid answers a BackOffConfig as JSON;
 * POST {server}/slog/upload takes a multipart form of tag, url, common (the device facts as JSON)
 * and file.
 */
public class NetworkUploadTask implements LogTask {

    private static final String TAG = "NetworkUploadTask";
    /** Failed uploads after which a report is dropped. */
    private static final int MAX_RETRY = 3;
    /**
     * Static, so every task shares one client and its connection pool; connecting may take up to
     * 15 seconds and each read up to 30.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final boolean allowDataNetwork;

    public NetworkUploadTask(boolean allowDataNetwork) {
        this.allowDataNetwork = allowDataNetwork;
    }

    /**
     * Off Wi-Fi only when data network is allowed. An uploaded file is deleted with its record; a
     * missing file loses its record; a failed one is tried again by a later upload, up to
     * MAX_RETRY times.
     */
    @Override
    public void execute() {
        // When the network policy forbids sending, no record is touched and all of them wait for a
        // later run.
        if (!LogFileUtil.isNetworkAllowed(allowDataNetwork)) {
            return;
        }
        for (ReportRecord record : AlvaTixLoggerManager.Instance.getAllReportWrapper()) {
            File file = new File(record.path);
            // A record whose file has gone is dropped without an upload.
            if (!file.isFile()) {
                AlvaTixLoggerManager.Instance.clearReportWrapper(record);
            } else if (upload(record, file) || ++record.retryCount >= MAX_RETRY) {
                file.delete();
                AlvaTixLoggerManager.Instance.clearReportWrapper(record);
            } else {
                // Saves the raised retry count so it lasts until the next execute.
                AlvaTixLoggerManager.Instance.updateReportWrapper(record);
            }
        }
    }

    private boolean upload(ReportRecord record, File file) {
        HttpUrl url = HttpUrl.parse(UploadSwitch.getServerUrl() + "/slog/upload");
        // A server address that does not parse counts as a failed upload and uses up a retry.
        if (url == null) {
            return false;
        }
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("tag", String.valueOf(record.tag))
                .addFormDataPart("common", JsonUtils.getGson().toJson(AlvaTixLoggerManager.Instance.getCommonInfo()))
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file));
        // The url part is sent only when the record has one.
        if (record.url != null) {
            body.addFormDataPart("url", record.url);
        }
        // try-with-resources closes the response and frees its connection; only a 2xx status
        // counts as success.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            // A network failure is logged with the file path and counts as a failed attempt.
            Log.w(TAG, "upload failed: " + record.path, e);
            return false;
        }
    }

    /** The log server's answer for logs of the type (and url), or null without one. */
    static BackOffConfig requestCheck(String type, String logUrl) {
        HttpUrl base = HttpUrl.parse(UploadSwitch.getServerUrl() + "/slog/check");
        // A server address that does not parse gives null, just as no answer does.
        if (base == null) {
            return null;
        }
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("level", String.valueOf(SlogPrefs.getLogcatLevel()))
                .addQueryParameter("udid", AlvaTixLoggerManager.Instance.getCommonInfo().deviceId);
        // The url parameter is left out entirely when there is no log url.
        if (logUrl != null) {
            url.addQueryParameter("url", logUrl);
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // A non-2xx reply or one with no body gives null.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // The body is read as text and parsed into a BackOffConfig; malformed JSON throws a
            // runtime exception, which the catch below turns into null.
            return JsonUtils.getGson().fromJson(response.body().string(), BackOffConfig.class);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "check failed: " + type, e);
            return null;
        }
    }
}
