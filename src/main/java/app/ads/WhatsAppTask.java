/*
 * Copies one source into the task's file path in 16 KB chunks and updates downloadedSize after
 * each chunk. When the copy finishes, totalSize is set from the written file and onSuccess runs.
 * cancel() sets a volatile flag that the loop checks before every read, so another thread can stop
 * the copy. A canceled copy never reports success.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a status that WhatsApp keeps on the device: the file or content uri of the task is copied
 * into the task's file.
 */
public class WhatsAppTask extends TaskDeleter {
  private volatile boolean canceled;

  public WhatsAppTask(Context context, TaskInfo taskInfo) {
    super(context, taskInfo);
  }

  @Override
  protected void begin() throws Exception {
    Uri uri = Uri.parse(taskInfo.downloadUrl);
    // A plain path with no scheme becomes a file uri, so the content resolver can open both kinds
    // of source.
    if (uri.getScheme() == null) {
      uri = Uri.fromFile(new File(taskInfo.downloadUrl));
    }
    File target = new File(taskInfo.getFilePath());
    target.getParentFile().mkdirs();
    InputStream in = context.getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new IOException("cannot open " + uri);
    }
    OutputStream out = new FileOutputStream(target);
    try {
      byte[] buffer = new byte[16 * 1024];
      long copied = 0;
      int read;
      while (!canceled && (read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
        copied += read;
        taskInfo.downloadedSize = copied;
      }
    } finally {
      in.close();
      out.close();
    }
    if (!canceled) {
      taskInfo.totalSize = target.length();
      onSuccess();
    }
  }

  @Override
  protected void cancel() {
    canceled = true;
  }

  @Override
  protected void deleteFiles() {
    new File(taskInfo.getFilePath()).delete();
  }
}
