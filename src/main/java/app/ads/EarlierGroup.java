/*
 * Earlier history section, titled from the earlier string resource; its title node and each added
 * entry node carry HistoryDate.EARLIER, so the adapter's delete handler's default branch routes
 * them here.
 */
package app.ads;

import com.alvatix.premium.web.history.HistoryDate;
import com.brarofen.base.config.GlobalConfig;

public final class EarlierGroup extends NodeGroup {
    public void addEntry(HistoryEntry entry) {
        getEntries().add(new HistoryNode(HistoryDate.EARLIER, entry));
    }

    public EarlierGroup() {
        super(GlobalConfig.getAppContext().getString(R.string.earlier));
        this.setTitleNode(new TitleNode(HistoryDate.EARLIER, getTitle()));
    }
}
