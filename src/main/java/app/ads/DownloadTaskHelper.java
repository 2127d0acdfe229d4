/*
 * Builds download tasks from formats and stores them with TaskStatusUpdater.insertTask.
 * startDownload makes one task from a VideoInfo, and enqueue stores tasks that were made
 * elsewhere; both classify each task with taskTypeOf. Names pass through sanitizeFileName and
 * withExtension, which takes the extension from the format or else from its MIME type.
 * buildVideoInfo wraps a bare media link into a one-format VideoInfo, and checkFileName validates
 * a typed name by the same sanitizing rule.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.util.Pair;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.mobiu.browser.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a chosen format into a download task of the task table (TaskStatusUpdater), and the file
 * names and folders that downloads are saved under.
 */
public class DownloadTaskHelper {

  private static final int MAX_NAME_LENGTH = 120;
  /**
   * Each of these characters, and every control character, is replaced by an underscore.
   */
  private static final String ILLEGAL_CHARS = "[\\\\/:*?\"<>|\\p{Cntrl}]";

  /**
   * Enqueues the download of format as dir/fileName (the format's extension added when the name
   * lacks it). A video-only format gets the audio stream that the extractor pairs with it.
   *
   * @param referrer where the download was started, kept with the task
   * @param silent   no notification is wanted for this task
   * @param secretly the file is hidden from the media library
   * @return the new task
   */
  public static TaskInfo startDownload(VideoInfo videoInfo, Format format, String dir, String fileName,
                                       String referrer, boolean silent, boolean secretly) {
    // Without a file name, the task and its file are named by the video's title.
    String name = TextUtils.isEmpty(fileName) ? videoInfo.getTitle() : fileName;
    // The task key ties the task to its page and format. The path is dir plus the sanitized name
    // with its extension, so name "a:b" with ext "mp4" becomes "a_b.mp4" in dir.
    TaskInfo.Builder builder = new TaskInfo.Builder()
        .setType(taskTypeOf(format))
        .setKey(buildTaskKey(videoInfo, format))
        .setUrl(videoInfo.getSourceUrl())
        .setFormat(format)
        .setTitle(name)
        .setThumbnail(videoInfo.getThumbnailUrl())
        .setDuration(videoInfo.getDuration())
        .setFilePath(new File(dir, withExtension(sanitizeFileName(name), format)).getAbsolutePath());
    // Muxing is attempted only when an extractor exists and reports that this format needs it;
    // otherwise the task carries the format's stream alone.
    DistributedVideoExtractor extractor = PhoenixApplication.getExtractor();
    if (extractor != null && extractor.needsMux(format)) {
      // The candidates are all audio formats of the same VideoInfo, in their listed order.
      List<Format> audios = new ArrayList<>();
      for (Format each : videoInfo.getFormats()) {
        if (each.isAudio()) {
          audios.add(each);
        }
      }
      // Only element 1 of the returned array is used; when it is null, the task is stored without
      // an audio URL.
      Format audio = extractor.getMuxAudioFormats(format, audios)[1];
      if (audio != null) {
        builder.setAudioUrl(audio.getDownloadUrl());
      }
    }
    TaskInfo task = builder.build();
    task.extraValue = referrer;
    // countsTowardLimit is the inverse of silent, and completed starts false, so the new row reads
    // as unfinished.
    task.countsTowardLimit = !silent;
    task.completed = false;
    TaskStatusUpdater.insertTask(task);
    return task;
  }

  /**
   * Enqueues each task, saved under the download root's folder for its type and named after its
   * title and format.
   */
  public static void enqueue(List<Pair<TaskInfo, Format>> tasks) {
    // All tasks share one root, which is read once before the loop.
    String root = Config.getDownloadRootDir();
    for (Pair<TaskInfo, Format> pair : tasks) {
      TaskInfo task = pair.first;
      Format format = pair.second;
      // The type is always recomputed from the format and overrides any type the caller set.
      task.type = taskTypeOf(format);
      // A path that is already on the task is kept; an empty one is filled as root, then the
      // type's folder, then the sanitized title with its extension.
      if (TextUtils.isEmpty(task.getFilePath())) {
        task.setFilePath(new File(buildFileName(root, format.getExt()), buildFileName(task.title, format)).getAbsolutePath());
      }
      TaskStatusUpdater.insertTask(task);
    }
  }

  private static TaskInfo.TaskType taskTypeOf(Format format) {
    // Tag checks come before extension checks, so a YouTube HD or WebM tag wins even over an mp3
    // or m4a extension; anything that doesn't match becomes TASK_VIDEO.
    if (YoutubeCodec.isYoutubeHDTag(format.getTag())) {
      return TaskInfo.TaskType.TASK_1080P;
    } else if (YoutubeCodec.isYoutubeWebMTag(format.getTag())) {
      return TaskInfo.TaskType.TASK_WEBM;
    } else if (MediaUtil.isMp3(format.getExt())) {
      return TaskInfo.TaskType.TASK_MP3;
    } else if (MediaUtil.isM4a(format.getExt())) {
      return TaskInfo.TaskType.TASK_M4A;
    }
    return TaskInfo.TaskType.TASK_VIDEO;
  }

  /** One task per page and format. */
  public static String buildTaskKey(VideoInfo videoInfo, Format format) {
    // Example: URL U with tag 22 gives "U#22", so starting the same format of the same page again
    // yields the same key.
    return videoInfo.getSourceUrl() + "#" + format.getTag();
  }

  /** The folder under dir for files of the extension's type: video, audio, image or other. */
  public static String buildFileName(String dir, String ext) {
    Config.ContentDir contentDir;
    switch (MediaUtil.getMediaType(ext)) {
      case VIDEO:
        contentDir = Config.ContentDir.VIDEO;
        break;
      case AUDIO:
        contentDir = Config.ContentDir.AUDIO;
        break;
      case IMAGE:
        contentDir = Config.ContentDir.IMAGE;
        break;
      default:
        contentDir = Config.ContentDir.DOWNLOAD;
        break;
    }
    // contentDirNames is indexed by ordinal, so it must list folder names in ContentDir's
    // declaration order; any other media type lands in DOWNLOAD.
    return new File(dir, Config.contentDirNames[contentDir.ordinal()]).getAbsolutePath();
  }

  /** The file name for a download of format titled title: the title made safe, with the extension. */
  public static String buildFileName(String title, Format format) {
    return withExtension(sanitizeFileName(title), format);
  }

  private static String withExtension(String name, Format format) {
    // An empty format extension falls back to one derived from the MIME type; when both are empty,
    // the name is returned without an extension.
    String ext = TextUtils.isEmpty(format.getExt()) ? getExtensionByMime(format.getMime()) : format.getExt();
    // The suffix test ignores case, so "Clip.MP4" with ext "mp4" stays as it is, while "Clip"
    // becomes "Clip.mp4".
    if (TextUtils.isEmpty(ext) || name.toLowerCase(Locale.US).endsWith("." + ext.toLowerCase(Locale.US))) {
      return name;
    }
    return name + "." + ext;
  }

  /** Without the characters no file system takes, trimmed and at most 120 characters. */
  public static String sanitizeFileName(String name) {
    if (name == null) {
      return "";
    }
    String clean = name.replaceAll(ILLEGAL_CHARS, "_").trim();
    // The cut result is trimmed again because the cut can end on a space; for example, " a/b "
    // becomes "a_b".
    return clean.length() > MAX_NAME_LENGTH ? clean.substring(0, MAX_NAME_LENGTH).trim() : clean;
  }

  public static String getExtensionByMime(String mime) {
    if (TextUtils.isEmpty(mime)) {
      return "";
    }
    switch (mime) {
      case "audio/mpeg":
        return "mp3";
      case "audio/mp4":
        return "m4a";
      case "video/mp4":
        return "mp4";
      default:
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // When the platform table has no entry, the subtype after the slash is used, so an unknown
        // "video/abc" gives "abc"; a string with no slash comes back whole, because indexOf yields
        // -1.
        return ext != null ? ext : mime.substring(mime.indexOf('/') + 1);
    }
  }

  /**
   * Checks a file name for dir.
   *
   * @param checkExisting also refuse a name whose file is already there
   * @return the error to show, or "" when the name is fine
   */
  public static String checkFileName(String dir, String name, boolean checkExisting) {
    // The checks run in the order empty, invalid, existing, and only the first one that fails is
    // reported.
    Context context = PhoenixApplication.getAppContext();
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
      return context.getString(R.string.file_name_empty);
    }
    // Any name that sanitizeFileName would change is invalid: one with a forbidden character,
    // leading or trailing blanks, or more than 120 characters.
    if (!name.equals(sanitizeFileName(name))) {
      return context.getString(R.string.file_name_invalid);
    }
    if (checkExisting && dir != null && new File(dir, name).exists()) {
      return context.getString(R.string.file_name_exists);
    }
    return "";
  }

  /** A page's media file found in the browser, as a VideoInfo of that one format. */
  public static VideoInfo buildVideoInfo(String pageUrl, String mediaUrl, String mimeType, String title, String thumbnail) {
    // With no media URL there is nothing to download, so null is returned in place of a VideoInfo.
    if (TextUtils.isEmpty(mediaUrl)) {
      return null;
    }
    Format format = new Format();
    format.setDownloadUrl(mediaUrl);
    format.setMime(mimeType);
    format.setExt(getExtensionByMime(mimeType));
    // Tag and extension are the same string and the alias is its upper case, so a null or empty
    // MIME type leaves all three empty.
    format.setTag(format.getExt());
    format.setAlias(format.getExt().toUpperCase(Locale.US));
    VideoInfo videoInfo = new VideoInfo();
    // Without a page URL, the media URL serves as the source, and so it also becomes part of the
    // task key.
    videoInfo.setSourceUrl(TextUtils.isEmpty(pageUrl) ? mediaUrl : pageUrl);
    String path;
    try {
      // Spaces are escaped so that URI.create accepts them; any other syntax error leaves path
      // null.
      path = URI.create(mediaUrl.replace(" ", "%20")).getPath();
    } catch (IllegalArgumentException e) {
      path = null;
    }
    // The title is the given title, else the last path segment (for example "clip.mp4" from
    // ".../v/clip.mp4"), else the whole media URL.
    videoInfo.setTitle(!TextUtils.isEmpty(title) ? title
        : path != null && path.lastIndexOf('/') >= 0 ? path.substring(path.lastIndexOf('/') + 1) : mediaUrl);
    videoInfo.setThumbnailUrl(thumbnail);
    List<Format> formats = new ArrayList<>();
    formats.add(format);
    videoInfo.setFormats(formats);
    return videoInfo;
  }

  /** Whether the url's host is one of hosts or a subdomain of one. */
  public static boolean matchesAnyHost(String[] hosts, String url) {
    String host = ShareUrlUtil.getHost(url, null);
    if (host == null) {
      return false;
    }
    // Only the URL's host is lowered; the entries of hosts are compared as given, so they must
    // already be lower case.
    host = host.toLowerCase(Locale.US);
    for (String each : hosts) {
      // The dot in the suffix test keeps "notexample.com" from matching "example.com", while
      // "m.example.com" does match.
      if (host.equals(each) || host.endsWith("." + each)) {
        return true;
      }
    }
    return false;
  }
}
