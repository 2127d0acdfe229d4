/*
 * Builds a new MP4 from the video tracks of one file and the sound tracks of another, on whatever
 * thread runs the task. run calls combine, turns its outcome into a result code, deletes a partly
 * written output on failure and reports the result last. combine reads both inputs with
 * MovieCreator and builds the container in memory. It then streams the container through a
 * counting channel whose progress reports all come before onFinish, on the same thread.
 */
package com.alvatix.taskManager;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Combines the video track of one MP4 file and the audio track of another into a new MP4 file,
 * through org.mp4parser. Progress is told in kilobytes written of the expected total; onFinish gets
 * 0 on success and a non-zero code on failure.
 */
public class CombinTask implements Runnable {
  public static final int RESULT_SUCCESS = 0;
  public static final int RESULT_FAILED = 1;

  public interface Listener {
    void onProgress(int loaded, int total);

    void onFinish(int result);
  }

  private final String videoPath;
  private final String audioPath;
  private final String outputPath;
  /**
   * Read on the running thread without locking, so set it before the task starts; null means
   * nothing is reported.
   */
  private Listener listener;

  public CombinTask(String videoPath, String audioPath, String outputPath) {
    this.videoPath = videoPath;
    this.audioPath = audioPath;
    this.outputPath = outputPath;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    int result;
    try {
      combine();
      result = RESULT_SUCCESS;
    } catch (IOException | RuntimeException e) {
      // Removes any partial output; the return value is ignored, and the file may not exist if the
      // failure came before the output stream was opened.
      new File(outputPath).delete();
      result = RESULT_FAILED;
    }
    if (listener != null) {
      listener.onFinish(result);
    }
  }

  private void combine() throws IOException {
    Movie movie = new Movie();
    for (Track track : MovieCreator.build(videoPath).getTracks()) {
      // "vide" and "soun" are the MP4 handler types of video and sound tracks; every matching
      // track is added, not just the first.
      if ("vide".equals(track.getHandler())) {
        movie.addTrack(track);
      }
    }
    for (Track track : MovieCreator.build(audioPath).getTracks()) {
      if ("soun".equals(track.getHandler())) {
        movie.addTrack(track);
      }
    }
    // Tracks of both inputs are counted together, so an audio file without a sound track ends here
    // with RESULT_FAILED.
    if (movie.getTracks().size() < 2) {
      throw new IOException("a video and an audio track are needed");
    }
    Container container = new DefaultMp4Builder().build(movie);
    // The expected total is the sum of both input sizes in KB, at least 1 so the percent division
    // below never divides by zero; e.g. 3,000,000 + 500,000 bytes gives 3417.
    final int totalKb = (int) Math.max(1, (new File(videoPath).length() + new File(audioPath).length()) / 1024);
    FileOutputStream out = new FileOutputStream(outputPath);
    final FileChannel channel = out.getChannel();
    try {
      container.writeContainer(new WritableByteChannel() {
        private long written;
        private int lastPercent = -1;

        @Override
        public int write(ByteBuffer src) throws IOException {
          int count = channel.write(src);
          written += count;
          // Capped at totalKb because the written output can grow past the inputs' size, which
          // keeps reports at or below 100 percent.
          int kb = (int) Math.min(totalKb, written / 1024);
          // Told once per percent, so a large file gives a hundred calls at most.
          if (listener != null && kb * 100 / totalKb != lastPercent) {
            // Integer percent, e.g. 1708 of 3417 KB gives 170800 / 3417 = 49.
            lastPercent = kb * 100 / totalKb;
            listener.onProgress(kb, totalKb);
          }
          return count;
        }

        @Override
        public boolean isOpen() {
          return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
          channel.close();
        }
      });
    } finally {
      // Closing the stream also closes its channel; in finally so a failed write doesn't leave the
      // file open.
      out.close();
    }
  }
}
