/*
 * Today's history section, titled from the today string resource; its title node and each added
 * entry node carry HistoryDate.TODAY, which routes deletions back here.
 */
package app.ads;

import com.alvatix.premium.web.history.HistoryDate;
import com.brarofen.base.config.GlobalConfig;

public final class TodayGroup extends NodeGroup {

    public void addEntry(HistoryEntry entry) {
        getEntries().add(new HistoryNode(HistoryDate.TODAY, entry));
    }

    public TodayGroup() {
        super(GlobalConfig.getAppContext().getString(R.string.today));
        this.setTitleNode(new TitleNode(HistoryDate.TODAY, getTitle()));
    }
}
