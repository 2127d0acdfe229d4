/*
 * Describes one named filter: its item list, the selected item and a column count. The constructor
 * prepends a default item and links every item back to this filter, so each item can report which
 * filter it belongs to.
 */
package com.alvatix.premium.filter.model;

import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;

import java.io.Serializable;
import java.util.List;

import app.FilterItemInfo;

public class FilterInfo implements Serializable {

    public final String name;
    public FilterItemInfo selectedItemInfo;
    public final List<FilterItemInfo> filterItemInfos;
    public int columnNum;

    /**
     * Returns this so calls can be chained after construction.
     */
    public FilterInfo setColumnNum(int columnNum) {
        this.columnNum = columnNum;

        return this;
    }

    public FilterInfo(String name, FilterItemInfo selectedItemInfo, List<FilterItemInfo> filterItemInfos) {
        this(name, null, selectedItemInfo, filterItemInfos);
    }

    /**
     * filterList is changed in place: a default item goes at index 0, so the list must be mutable.
     * Passing the same list twice adds a second default item. The default item is named after
     * defaultItemDisplayName when that is non-empty, otherwise after the R.string.oe resource, and
     * its second argument is null.
     */
    public FilterInfo(String name, String defaultItemDisplayName, FilterItemInfo selectedItemInfo, List<FilterItemInfo> filterList) {
        this.name = name;
        this.filterItemInfos = filterList;
        this.filterItemInfos.add(0, new FilterItemInfo(TextUtils.isEmpty(defaultItemDisplayName)
                ? PhoenixApplication.getAppContext().getString(R.string.oe) : defaultItemDisplayName,
                null));
        // With no selection given, the newly inserted default item becomes the selection.
        this.selectedItemInfo = selectedItemInfo == null ? filterItemInfos.get(0) : selectedItemInfo;
        // A selected item that is not in the list still gets its back-reference here, since the
        // loop below covers only list items.
        this.selectedItemInfo.setFilterInfo(this);

        for (FilterItemInfo itemInfo : filterItemInfos) {
            itemInfo.setFilterInfo(this);
        }
    }
}
