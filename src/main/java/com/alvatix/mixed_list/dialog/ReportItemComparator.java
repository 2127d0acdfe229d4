/*
 * Orders report items by ascending getOrder value, so orders 3 and 1 compare as positive. Each
 * argument is cast to VideoReportItem, so any other element type fails.
 */
package com.alvatix.mixed_list.dialog;

import com.alvatix.mixed_list.model.VideoReportItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ReportItemComparator<T>
    implements Comparator<T>
{

    @Override
    public final int compare(T t, T t1)
    {
        return ComparisonsKt.compareValues(Integer.valueOf(((VideoReportItem)t).getOrder()), Integer.valueOf(((VideoReportItem)t1).getOrder()));
    }
}
