/*
 * Builds format lists from a VideoInfo through FormatFilter and keeps a per-alias download counter
 * in its own SharedPreferences file. incrementDownloadCount writes one integer per alias.
 * getDownloadCounts reads the whole file back and keeps only positive integer values, which
 * DownloadCountOrder uses to rank formats.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.app.PhoenixApplication;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FormatDownloads
{
	public static List<Format> getFormats(VideoInfo videoInfo)
	{
		// Passes true for both the HD and WebM flags; getFormatList differs only in the final
		// FormatFilter call it makes.
		return buildFormats(videoInfo, true, true);
	}

	public static List<Format> buildFormats(VideoInfo videoInfo, boolean filterHDFormats, boolean filterWebmFormats)
	{
		return new FormatFilter.FormatBuilder()
				.withHd(filterHDFormats)
				.withWebm(filterWebmFormats)
				.build()
				.getFormats(videoInfo);
	}

	public static List<Format> getFormatList(VideoInfo videoInfo)
	{
		return buildFormatList(videoInfo, true, true);
	}

	public static List<Format> buildFormatList(VideoInfo videoInfo, boolean filterHDFormats, boolean filterWebmFormats)
	{
		return new FormatFilter.FormatBuilder()
				.withHd(filterHDFormats)
				.withWebm(filterWebmFormats)
				.build()
				.getFormatList(videoInfo);
	}

	/**
	 * Increase the download count of a given alias by one.
	 *
	 * @param alias The alias whose download count would be incremented by one.
	 */
	public static void incrementDownloadCount(String alias)
	{
		if (TextUtils.isEmpty(alias))
		{
			return;
		}

		// A missing key reads as 0, and a count already at Integer.MAX_VALUE is left unchanged so
		// the increment cannot wrap to a negative value.
		int currentCount = prefs().getInt(alias, 0);
		if (currentCount < Integer.MAX_VALUE)
		{
			// apply updates the in-memory preferences at once and writes to disk asynchronously.
			prefs().edit().putInt(alias, ++currentCount).apply();
		}
	}

	/**
	 * Get the map of download counts.
	 *
	 * @return The positive download counts, keyed by alias.
	 */
	public static Map<String, Integer> getDownloadCounts()
	{
		// A TreeMap, so callers iterate aliases in sorted key order.
		Map<String, Integer> downloadCounts = new TreeMap<>();

		SharedPreferences prefs = prefs();
		Set<? extends Map.Entry<String, ?>> allPrefs = prefs.getAll().entrySet();
		for (Map.Entry<String, ?> eachPref : allPrefs)
		{
			String key = eachPref.getKey();
			Object tmpValue = eachPref.getValue();
			// Skips empty keys and values that are not Integer, so any other data stored in the
			// same file is ignored.
			if (TextUtils.isEmpty(key) || null == tmpValue || !(tmpValue instanceof Integer))
			{
				continue;
			}

			Integer count = (Integer) tmpValue;
			if (count > 0)
			{
				downloadCounts.put(key, count);
			}
		}

		return downloadCounts;
	}

	private static SharedPreferences prefs()
	{
		return PhoenixApplication.getAppContext().getSharedPreferences("sp.snap_format_download_num", Context.MODE_PRIVATE);
	}
}
