/*
 * Yesterday's history section, titled from the yesterday string resource; its title node and each
 * added entry node carry HistoryDate.YESTERDAY, which routes deletions back here.
 */
package app.ads;

import com.alvatix.premium.web.history.HistoryDate;
import com.brarofen.base.config.GlobalConfig;

public final class YesterdayGroup extends NodeGroup {
    public void addEntry(HistoryEntry entry) {
        getEntries().add(new HistoryNode(HistoryDate.YESTERDAY, entry));
    }

    public YesterdayGroup() {
        super(GlobalConfig.getAppContext().getString(R.string.yesterday));
        this.setTitleNode(new TitleNode(HistoryDate.YESTERDAY, getTitle()));
    }
}
