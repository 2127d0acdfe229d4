/*
 * Converts an on-device media library file into favorite-audio playlist entries using a remote
 * conversion service. convert checks and hashes the file, asks the service for an upload key, and
 * uploads the file gzip-compressed as a multipart form. It then fetches the converted playlists
 * and writes the favorites entry's items into MediaRepository. File reading runs on the io
 * scheduler, and the network and import steps run on LogSchedulers.scheduler. On success the
 * source file is renamed to a .bak name, on a ConvertException to an .err name, and on any other
 * error it is left in place.
 */
package com.alvatix.playlist.music;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import androidx.collection.ArrayMap;
import okio.Buffer;
import okio.BufferedSink;
import common.DataConverter;
import app.ads.DeviceInfo;
import common.LibraryFileReader;
import app.ads.LogSchedulers;
import app.ads.MediaLibraryChecker;
import app.ads.MediaRepository;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class RealmDataConverterServerImpl implements DataConverter {
  private final MediaRepository playlistRepository;
  private final OkHttpClient httpClient;

  RealmDataConverterServerImpl(MediaRepository playlistRepository, OkHttpClient httpClient) {
    this.playlistRepository = playlistRepository;
    this.httpClient = httpClient;
  }

  @Override
  public boolean isConvertible(Context context) {
    return MediaLibraryChecker.hasMediaLibrary(context);
  }

  @Override
  public Observable<Integer> convert(final Context context) {
    final File libraryFile = new File(context.getFilesDir(), "media_library");
    return readLibraryFile(context, libraryFile).subscribeOn(Schedulers.io())
        .observeOn(LogSchedulers.scheduler)
        .flatMap(new Func1<String, Observable<Integer>>() {
          @Override
          public Observable<Integer> call(String md5) {
            try {
              return uploadAndImport(context, playlistRepository, httpClient, libraryFile, md5);
            } catch (IOException e) {
              return Observable.error(e);
            }
          }
        })
        .doOnCompleted(new Action0() {
          @Override
          public void call() {
            File library = new File(context.getFilesDir(), "media_library");
            File backup = new File(context.getFilesDir(), "media_library.bak");
            backup.delete();
            library.renameTo(backup);
          }
        })
        .doOnError(new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Only ConvertException, raised for a bad file length or a failed service response,
            // moves the file to .err; IOExceptions and other failures leave it under its original
            // name.
            if (!(throwable instanceof ConvertException)) return;
            File library = new File(context.getFilesDir(), "media_library");
            File backup = new File(context.getFilesDir(), "media_library.err");
            backup.delete();
            library.renameTo(backup);
          }
        });
  }

  private static Observable<String> readLibraryFile(final Context context, final File file) {
    return Observable.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        long length = file.length();
        // Accepts 1 byte up to 10 * 1024 * 1024 = 10,485,760 bytes inclusive. A missing file
        // reports length 0, so missing, empty or larger files all fail with errno 1 before any
        // network call.
        if (length <= 0 || length > 10 * 1024 * 1024) {
          throw new ConvertException(1, "Invalid file length: " + file.length());
        }
        return LibraryFileReader.getFileMd5(context, file.getAbsolutePath());
      }
    });
  }

  private static Observable<Integer> uploadAndImport(final Context context,
                                                   final MediaRepository playlistRepository,
                                                   final OkHttpClient httpClient,
                                                   final File file,
                                                   final String md5) throws IOException {
    // The three service calls run synchronously, one after another, inside one callable, so they
    // share the upload key and md5, and the first failure ends the chain with its exception.
    return Observable.fromCallable(new Callable<List<Map<String, String>>>() {
      @Override
      public List<Map<String, String>> call() throws Exception {
        ConvertApi api = createConvertApi(httpClient);

        // Get upload key
        Response<UploadKeyResponse> response = api.getUploadKey(DeviceInfo.getUdid(context), md5, file.length())
            .execute();
        // Each step has its own errno: 2 for the upload-key request here, 3 for the upload, and 4
        // for the convert-list request.
        if (!response.isSuccessful()) {
          throw new ConvertException(2, "Failed to get upload key: [" + response.code() + "] " + response.message());
        }
        UploadKeyResponse uploadKeyRes = response.body();

        // Upload file
        uploadFile(httpClient, file, uploadKeyRes);

        // query and extract result
        Response<List<PlaylistResponse>> listRes = api.getConvertList(uploadKeyRes.key, md5)
            .execute();
        if (!listRes.isSuccessful()) {
          throw new ConvertException(4, "Failed to get convert list: [" + listRes.code() + "] " + listRes.message());
        }
        List<PlaylistResponse> playlistList = listRes.body();
        // Only the first playlist whose id equals the favorite-audios id is used, and any later
        // entries are ignored. A null result, from no match or a missing mediaFiles array, is
        // dropped by the filter below.
        for (PlaylistResponse playlistResponse : playlistList) {
          if (playlistResponse.id != DefaultPlaylist.FAVORITE_AUDIOS.getId()) {
            continue;
          }
          if (playlistResponse.mediaFiles == null) return null;
          List<Map<String, String>> result = new ArrayList<>(playlistResponse.mediaFiles.length);
          for (PlaylistItem playlistItem : playlistResponse.mediaFiles) {
            // Items without a media file or path are skipped. The two numbers are stored as
            // decimal strings, so a lastPlayingPos of 15000 becomes "15000".
            if (playlistItem.mediaFile == null) continue;
            if (TextUtils.isEmpty(playlistItem.mediaFile.path)) continue;
            Map<String, String> info = new ArrayMap<>(3);
            info.put("path", playlistItem.mediaFile.path);
            info.put("lastPlayingPos", String.valueOf(playlistItem.mediaFile.lastPlayingPos));
            info.put("dateAdded", String.valueOf(playlistItem.mediaFile.dateAdded));
            result.add(info);
          }
          return result;
        }

        return null;
      }
    }).filter(new Func1<List<Map<String, String>>, Boolean>() {
      @Override
      public Boolean call(List<Map<String, String>> list) {
        // Dropping null and empty lists lets the chain complete without emitting, so
        // updateMetadata is never called with nothing to write.
        return list != null && list.size() > 0;
      }
    }).flatMap(new Func1<List<Map<String, String>>, Observable<Integer>>() {
      @Override
      public Observable<Integer> call(List<Map<String, String>> mediaInfoList) {
        // The Integer emitted by the repository for the favorite-audios playlist is what convert
        // emits.
        return playlistRepository.updateMetadata(DefaultPlaylist.FAVORITE_AUDIOS.getId(), mediaInfoList);
      }
    });
  }

  private static ConvertApi createConvertApi(OkHttpClient httpClient) {
    // A new Retrofit instance is built for each conversion. The base URL comes from the generic
    // preference playlist_convert_server_url, with a built-in default, and Retrofit rejects a base
    // URL that does not end in a slash.
    Retrofit retrofit = new Retrofit.Builder()
        .client(httpClient)
        .baseUrl(Config.genericPrefs().getString("playlist_convert_server_url", "https://gateway.api.vendor.example/utils/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    return retrofit.create(ConvertApi.class);
  }

  private static void uploadFile(OkHttpClient httpClient,
                                 File file,
                                 UploadKeyResponse uploadKeyRes) throws IOException, ConvertException {
    MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
        .setType(MultipartBody.FORM);
    // Every field from the upload-key response is sent as a form part before the file part, in the
    // map's iteration order.
    for (String key : uploadKeyRes.fields.keySet()) {
      requestBodyBuilder.addFormDataPart(key, uploadKeyRes.fields.get(key));
    }
    GzipFileBody body = new GzipFileBody();
    body.readFrom(file);
    requestBodyBuilder.addFormDataPart("file", "media_library", body);
    // The upload runs synchronously on the current worker thread; FirebasePerfOkHttpClient.execute
    // wraps the call for network performance tracing.
    okhttp3.Response res = FirebasePerfOkHttpClient.execute(httpClient.newCall(new Request.Builder()
        .url(uploadKeyRes.url)
        .post(requestBodyBuilder.build())
        .build()));
    if (!res.isSuccessful()) {
      throw new ConvertException(3, "Failed to get upload key: [" + res.code() + "] " + res.message());
    }
  }

  interface ConvertApi {
    /**
     * Besides udid, md5 and size, each upload-key request also sends the fixed type and ext query
     * values written in this path.
     */
    @GET("fileUploadPrepare?type=playlist&ext=realm.gz")
    Call<UploadKeyResponse> getUploadKey(@Query("udid") String udid, @Query("md5") String md5, @Query("size") long size);

    @GET("convertPlaylist")
    Call<List<PlaylistResponse>> getConvertList(@Query("key") String key, @Query("md5") String md5);
  }

  /**
   * Gson fills these fields from the upload-key response: the URL to post the upload to, the key
   * used in the convert request, and the form fields sent along with the file.
   */
  static class UploadKeyResponse implements Serializable {
    String url;
    String key;
    Map<String, String> fields;

    private UploadKeyResponse() {}
  }

  /**
   * Gson sets the fields reflectively, so a private no-argument constructor is enough for
   * deserialization.
   */
  static class PlaylistResponse implements Serializable {
    long id;
    PlaylistItem[] mediaFiles;

    private PlaylistResponse() {}
  }

  static class PlaylistItem implements Serializable {
    public MediaFile mediaFile;
  }

  static class MediaFile implements Serializable {
    String path;
    long lastPlayingPos;
    long dateAdded;
  }

  /**
   * readFrom must run before contentLength or writeTo; until then the buffer is null and the
   * reported length is zero.
   */
  static class GzipFileBody extends RequestBody {
    private Buffer buffer;
    private long gzippedLength;

    private GzipFileBody() {}

    // Compresses the whole file into memory so the length is known before upload
    void readFrom(File file) throws IOException {
      buffer = new Buffer();
      OutputStream out = null;
      BufferedInputStream in = null;
      try {
        out = new GZIPOutputStream(buffer.outputStream());
        in = new BufferedInputStream(new FileInputStream(file));
        IOUtils.copy(in, out);
        // The GZIPOutputStream is closed in the finally block, which writes the gzip trailer. The
        // length is measured only after that, so it covers the complete compressed stream.
        out.flush();
      } finally {
        IOUtils.close(in);
        IOUtils.close(out);
      }
      gzippedLength = buffer.size();
    }

    @Override
    public MediaType contentType() {
      return MediaType.parse("application/gzip");
    }

    @Override
    public long contentLength() throws IOException {
      return gzippedLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
      // Writing moves the bytes out of the okio buffer, so the body can be written only once, for
      // example not again on a retried request.
      sink.write(buffer, gzippedLength);
    }
  }

  /**
   * errno identifies the failing step: 1 for file length, 2 for the upload key, 3 for the upload
   * and 4 for the convert list.
   */
  static class ConvertException extends Exception {
    private final int errno;

    public ConvertException(int errno) {
      this(errno, null, null);
    }

    public ConvertException(int errno, String message) {
      this(errno, message, null);
    }

    public ConvertException(int errno, String message, Throwable cause) {
      super(message, cause);
      this.errno = errno;
    }

    public int getErrno() {
      return errno;
    }
  }
}
