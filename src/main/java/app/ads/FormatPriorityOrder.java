/*
 * Moves formats whose alias appears in a priority list to the front of a format list, in list
 * order, and leaves the rest in their original relative order. The base priority list is the fixed
 * MP4 alias array, and subclasses such as DownloadCountOrder override getPriorityAliases.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;

import java.util.Arrays;
import java.util.List;

public class FormatPriorityOrder extends FormatListBase
{
	@Override
	public synchronized List<Format> reorderByPriority(List<Format> rawFormats)
	{
		// Works in place on rawFormats and returns the same list, so it must be mutable. Each
		// found alias moves to prioritySortIndex and later searches start there. Example: [720p,
		// webm, 360p] with aliases 360p, 480p, 720p becomes [360p, 720p, webm].
		List<String> priorityAliases = getPriorityAliases();
		if (null == priorityAliases)
		{
			return rawFormats;
		}

		int totalFormatSize = rawFormats.size();
		int prioritySortIndex = 0;
		for (String eachAlias : priorityAliases)
		{
			if (TextUtils.isEmpty(eachAlias))
			{
				continue;
			}

			int aliasIndex = -1;
			for (int k = prioritySortIndex; k < totalFormatSize; ++k)
			{
				if (eachAlias.equals(rawFormats.get(k).getAlias()))
				{
					aliasIndex = k;
					break;
				}
			}

			if (aliasIndex >= 0)
			{
				if (aliasIndex != prioritySortIndex)
				{
					rawFormats.add(prioritySortIndex, rawFormats.remove(aliasIndex));
				}

				++prioritySortIndex;
			}
		}

		return rawFormats;
	}

	protected List<String> getPriorityAliases()
	{
		return Arrays.asList(PRIORITY_ALIASES);
	}

	protected static final String[] PRIORITY_ALIASES =
			new String[]{YoutubeCodec.MP4_360P.getAlias(), YoutubeCodec.MP4_480P.getAlias(), YoutubeCodec.MP4_720P.getAlias(),
					YoutubeCodec.MP4_1080P.getAlias(), YoutubeCodec.MP4_2K.getAlias(), YoutubeCodec.MP4_4K.getAlias(),
					YoutubeCodec.MP4_8K_VIDEO_MUX.getAlias()};
}
