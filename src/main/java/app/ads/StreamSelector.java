/*
 * Picks the separate video and audio streams needed for a chosen format and adds up their sizes.
 * getTotalSize chooses the WebM, HD MP4 or Facebook selector by the format's tag and sums what it
 * returns, falling back to the format's own size when no selector applies or one fails. Each
 * selector returns a two-slot array with video at index 0 and audio at index 1, and throws
 * TaskException when either is missing. With applyOriginCodec set, the video stream is copied
 * before its origin codec is applied, while the WebM audio stream is passed without copying.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.facebook.FacebookCodec;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;
import com.alvatix.taskManager.task.TaskError;
import com.alvatix.taskManager.task.TaskException;
import com.alvatix.util.ProductionEnv;

/**
 * Select the streams that belong to the given Format.
 */
public class StreamSelector
{
	public static long getTotalSize(VideoInfo videoInfo, Format format)
	{
		if (videoInfo == null)
		{
			// With no VideoInfo no streams can be looked up, so only the format's own size counts;
			// a null format gives 0.
			return (format != null) ? format.getSize() : 0L;
		}

		if (format == null)
		{
			return 0L;
		}

		Format[] selectedStreams = null;
		try
		{
			if (YoutubeCodec.isYoutubeWebMTag(format.getTag()))
			{
				selectedStreams = StreamSelector.selectWebmStreams(false, videoInfo, format);
			}
			else if (YoutubeCodec.isYoutubeHDTag(format.getTag()))
			{
				selectedStreams = StreamSelector.selectHdMp4Streams(false, videoInfo, format);
			}
			else if (FormatCodecChecker.isFacebookFormat(format.getTag(), videoInfo))
			{
				selectedStreams = StreamSelector.selectFacebookStreams(videoInfo, format);
			}
		}
		catch (Exception e)
		{
			// Any selector failure, such as a missing audio stream, goes to
			// throwExceptForDebugging; if that call returns, selectedStreams stays null and the
			// format's own size is used.
			ProductionEnv.throwExceptForDebugging(e);
		}

		if (null != selectedStreams)
		{
			long totalSize = 0L;
			for (Format eachStream : selectedStreams)
			{
				// Null slots count as 0; for example, a 40 MB video stream and a 3 MB audio stream
				// give 43 MB.
				totalSize += (null != eachStream ? eachStream.getSize() : 0L);
			}

			return totalSize;
		}

		return format.getSize();
	}

	/**
	 * Select the corresponding HD stream from the given Format.
	 *
	 * @param applyOriginCodec Whether to apply the original codec of the selected streams.
	 * @param videoInfo        The VideoInfo to be selected from.
	 * @param targetFormat     The format to download.
	 * @return The stream(s) that belong to the specific format.
	 * @throws TaskException if a required stream is missing or the format is unknown.
	 */
	public static Format[] selectHdMp4Streams(boolean applyOriginCodec, VideoInfo videoInfo, Format targetFormat)
			throws TaskException
	{
		Format[] streams = new Format[2];

		Format bestAudioStream = null;
		for (Format videoInfoStream : videoInfo.getFormats())
		{
			// Keeps whichever of the two M4A streams has the larger tag, compared as integers, so
			// both M4A tags must parse as numbers or Integer.valueOf throws NumberFormatException.
			if ((TextUtils.equals(videoInfoStream.getTag(), YoutubeCodec.M4A_128K.getTag())
					|| TextUtils.equals(videoInfoStream.getTag(), YoutubeCodec.M4A_256K.getTag())) && (bestAudioStream == null
					|| Integer.valueOf(bestAudioStream.getTag()) < Integer.valueOf(videoInfoStream.getTag())))
			{
				bestAudioStream = videoInfoStream;
			}
		}
		if (bestAudioStream == null)
		{
			throw new TaskException(TaskError.HD_AUDIO_STREAM_NOT_FOUND, null);
		}
		streams[1] = bestAudioStream;

		Format videoFormatStream = null;
		// Takes the first stream whose tag equals the target's; it must also carry an HD tag,
		// otherwise the call fails with UNKNOWN_FORMAT.
		for (Format formatStream : videoInfo.getFormats())
		{
			if (TextUtils.equals(formatStream.getTag(), targetFormat.getTag()))
			{
				videoFormatStream = formatStream;
				break;
			}
		}
		if (videoFormatStream == null)
		{
			throw new TaskException(TaskError.HD_VIDEO_FORMAT_NOT_FOUND, null);
		}
		if (!YoutubeCodec.isYoutubeHDTag(videoFormatStream.getTag()))
		{
			throw new TaskException(TaskError.UNKNOWN_FORMAT, videoFormatStream.getTag());
		}

		if (applyOriginCodec)
		{
			YoutubeCodec originCodec = YoutubeCodec.getOriginCodec(videoFormatStream.getTag());
			if (originCodec == null)
			{
				throw new TaskException(TaskError.UNKNOWN_FORMAT, videoFormatStream.getTag());
			}

			try
			{
				// Copies first so the stream object held in videoInfo is not the one passed to
				// applyOriginCodec.
				videoFormatStream = videoFormatStream.copy();
			}
			catch (CloneNotSupportedException e)
			{
				throw new TaskException(TaskError.CLONE_VIDEO_FORMAT_FAILED, e.toString());
			}

			CodecOriginApplier.applyOriginCodec(originCodec, videoFormatStream);
		}
		streams[0] = videoFormatStream;

		return streams;
	}

	/**
	 * Same shape as selectHdMp4Streams, except that the audio is the highest-bitrate stream with a
	 * WebM-to-MP3 tag or the audio/webm mime type, and the video tag must be a YouTube WebM tag.
	 */
	public static Format[] selectWebmStreams(boolean applyOriginCodec, VideoInfo videoInfo, Format targetFormat)
			throws TaskException
	{
		Format[] streams = new Format[2];

		Format bestAudioStream = null;
		for (Format videoInfoStream : videoInfo.getFormats())
		{
			if ((YoutubeCodec.isWebM2Mp3Tag(videoInfoStream.getTag()) || TextUtils.equals(videoInfoStream.getMime(), "audio/webm")) && (bestAudioStream == null
					|| bestAudioStream.getBitrate() < videoInfoStream.getBitrate()))
			{
				bestAudioStream = videoInfoStream;
			}
		}
		if (bestAudioStream == null)
		{
			throw new TaskException(TaskError.HD_AUDIO_STREAM_NOT_FOUND, null);
		}
		if (applyOriginCodec)
		{
			// Unlike the video stream below, the audio stream is not copied, and a missing origin
			// codec is skipped instead of failing.
			YoutubeCodec originCodec = YoutubeCodec.getOriginCodec(bestAudioStream.getTag());
			if (originCodec != null)
			{
				CodecOriginApplier.applyOriginCodec(originCodec, bestAudioStream);
			}
		}
		streams[1] = bestAudioStream;

		Format videoFormatStream = null;
		for (Format formatStream : videoInfo.getFormats())
		{
			if (TextUtils.equals(formatStream.getTag(), targetFormat.getTag()))
			{
				videoFormatStream = formatStream;
				break;
			}
		}
		if (videoFormatStream == null)
		{
			throw new TaskException(TaskError.HD_VIDEO_FORMAT_NOT_FOUND, null);
		}
		if (!YoutubeCodec.isYoutubeWebMTag(videoFormatStream.getTag()))
		{
			throw new TaskException(TaskError.UNKNOWN_FORMAT, videoFormatStream.getTag());
		}

		if (applyOriginCodec)
		{
			YoutubeCodec originCodec = YoutubeCodec.getOriginCodec(videoFormatStream.getTag());
			if (originCodec == null)
			{
				throw new TaskException(TaskError.UNKNOWN_FORMAT, videoFormatStream.getTag());
			}

			try
			{
				videoFormatStream = videoFormatStream.copy();
			}
			catch (CloneNotSupportedException e)
			{
				throw new TaskException(TaskError.CLONE_VIDEO_FORMAT_FAILED, e.toString());
			}

			CodecOriginApplier.applyOriginCodec(originCodec, videoFormatStream);
		}
		streams[0] = videoFormatStream;

		return streams;
	}

	/**
	 * Uses targetFormat itself as the video slot without looking it up in videoInfo, and takes the
	 * first stream with a Facebook audio tag; there is no origin codec step.
	 */
	public static Format[] selectFacebookStreams(VideoInfo videoInfo, Format targetFormat)
			throws TaskException
	{
		Format[] streams = new Format[2];
		streams[0] = targetFormat;

		for (Format formatStream : videoInfo.getFormats())
		{
			if (FacebookCodec.isAudioTag(formatStream.getTag()))
			{
				streams[1] = formatStream;
				break;
			}
		}
		if (streams[1] == null)
		{
			throw new TaskException(TaskError.HD_AUDIO_STREAM_NOT_FOUND, null);
		}

		return streams;
	}
}
