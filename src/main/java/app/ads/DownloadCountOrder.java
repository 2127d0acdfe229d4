/*
 * Ranks format aliases by how often each was downloaded, most first, so that FormatPriorityOrder
 * moves the matching formats to the front. Every alias in PRIORITY_ALIASES is included even when
 * it has no stored count, and aliases with counts outside that list are appended. Entries without
 * a count sort after all counted ones.
 */
package app.ads;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadCountOrder extends FormatPriorityOrder
{
	@Override
	protected List<String> getPriorityAliases()
	{
		Map<String, Integer> downloadCount = FormatDownloads.getDownloadCounts();
		List<Pair<String, Integer>> countEntries = buildCountEntries(downloadCount);
		downloadCount.clear();
		sortCountEntries(countEntries);

		List<String> priorityAliases = new ArrayList<>(countEntries.size());
		for (Pair<String, Integer> tmpAliasCountEntry : countEntries)
		{
			priorityAliases.add(tmpAliasCountEntry.first);
		}

		return priorityAliases;
	}

	private List<Pair<String, Integer>> buildCountEntries(Map<String, Integer> downloadCount)
	{
		List<Pair<String, Integer>> countEntries = new ArrayList<>();
		// Each priority alias is removed from the map as it is added, so the second loop adds only
		// aliases outside the list and none appears twice; a priority alias with no count gets a
		// null second.
		for (String tmpAlias : PRIORITY_ALIASES)
		{
			countEntries.add(new Pair<>(tmpAlias, downloadCount.get(tmpAlias)));
			downloadCount.remove(tmpAlias);
		}

		Set<Map.Entry<String, Integer>> tmpCountEntries = downloadCount.entrySet();
		for (Map.Entry<String, Integer> tmpEachCountEntry : tmpCountEntries)
		{
			countEntries.add(new Pair<>(tmpEachCountEntry.getKey(), tmpEachCountEntry.getValue()));
		}

		return countEntries;
	}

	private void sortCountEntries(List<Pair<String, Integer>> countEntries)
	{
		Collections.sort(countEntries, countComparator);
	}

	/**
	 * Sorts by count, highest first, with nulls last; Collections.sort is stable, so ties keep
	 * their PRIORITY_ALIASES order, then map key order. Example: 360p=null, 480p=2, 720p=5 sort to
	 * 720p, 480p, 360p.
	 */
	private static final Comparator<Pair<String, Integer>> countComparator = new Comparator<Pair<String, Integer>>()
	{
		@Override
		public int compare(Pair<String, Integer> o1, Pair<String, Integer> o2)
		{
			Integer c1 = o1.second;
			Integer c2 = o2.second;
			if (c1 == null && c2 == null)
			{
				return 0;
			}
			else if (c1 == null)
			{
				return 1;
			}
			else if (c2 == null)
			{
				return -1;
			}

			int comparison = 0;
			if (c1 < c2)
			{
				comparison = 1;
			}
			else if (!c1.equals(c2))
			{
				comparison = -1;
			}
			return comparison;
		}
	};
}
