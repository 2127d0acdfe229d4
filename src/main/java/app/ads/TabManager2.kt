/*
 * One process-wide object keeps the ordered tab list, the current tab, the host and the switcher's
 * panel. Opening, selecting and closing change the list and current tab at once, while fragment
 * work goes through whenLive: it runs on the host now, or waits in pending until the host activity
 * starts again. attachHost must come first; after release nothing is held until a host is attached
 * again. Every change to the list ends with updateTabCount, so each fragment shows the new count.
 */
package app.ads

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alvatix.premium.webview.tab.WebTabsActivity

/**
 * Holds the browser's tabs, each a Tab with its BrowserTabFragment, and which one the host
 * activity shows. The host shows one tab at a time in its tab container; the tab switcher
 * (WebTabsActivity) registers itself as the panel while it is open.
 */
object TabManager2 : TabManager {
    /**
     * In insertion order; removing a tab shifts the later ones down, and the panel's positions
     * follow this list.
     */
    private val tabs = mutableListOf<Tab>()
    private var host: TabHost? = null
    private var panel: HistoryPanel? = null

    /** Fragment changes made while the host was stopped (under the tab switcher), run when it starts. */
    private val pending = mutableListOf<(TabHost) -> Unit>()

    /**
     * Set at once by showTab even while the fragment change waits, so it names the tab about to be
     * shown.
     */
    var currentTab: Tab? = null
        private set

    val currentIndex: Int
        get() = tabs.indexOf(currentTab)

    /**
     * The host while its fragments can still change; after its state is saved (from onStop on) the
     * changes wait for its start (whenLive).
     */
    private val liveHost: TabHost?
        get() = host?.takeIf { !it.getActivity().supportFragmentManager.isStateSaved }

    fun getTabs(): List<Tab> = tabs

    fun tabCount(): Int = tabs.size

    fun attachHost(host: TabHost) {
        // Activities are compared by identity, so another host for the same activity adds no
        // second observer; the observer reads liveHost, so it uses whatever host is current at
        // that start.
        if (this.host?.getActivity() !== host.getActivity()) {
            host.getActivity().lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    // The queue is copied and cleared before running, so each waiting change runs
                    // once, in queued order; if the state is still saved at start, the queue is
                    // kept.
                    liveHost?.let { live -> pending.toList().also { pending.clear() }.forEach { it(live) } }
                }
            })
        }
        this.host = host
    }

    /**
     * Opens the intent's url in the current tab, or in a first tab when there is none. Without a url
     * an existing tab is only shown again.
     */
    fun openUrl(url: String?, intent: Intent) {
        val tab = currentTab
        if (tab == null) {
            showTab(newTab(url, false, intent))
        } else if (!TextUtils.isEmpty(url)) {
            tab.openUrl(url, host, intent.extras)
        } else {
            tab.attachHost(host)
        }
    }

    /**
     * A new tab for the url, or for the speed dial when it is null, shown at once.
     */
    fun openTab(url: String?) {
        // The new tab takes the current tab's incognito state; with no current tab it is not
        // incognito.
        showTab(newTab(url, currentTab?.isIncognito() ?: false, null))
        panel?.refresh()
    }

    fun addNewTab() {
        openTab(null)
    }

    fun openInNewTab(url: String) {
        openTab(url)
    }

    /**
     * A new tab for the url that stays behind the current one until it is picked.
     */
    fun openInBackgroundTab(url: String) {
        // newTab only appends, so the shown tab stays as it is.
        newTab(url, currentTab?.isIncognito() ?: false, null)
        updateTabCount()
    }

    /**
     * Called by a tab's fragment once its view is made: a fragment the FragmentManager brought back
     * without its tab gets one.
     */
    fun addTab(fragment: BrowserTabFragment) {
        // Matched by identity, so a fragment whose view is made again gets no second tab; a
        // restored tab is never incognito.
        if (tabs.none { it.fragment === fragment }) {
            val tab = Tab(fragment.arguments?.getString("url"), false, fragment)
            tabs.add(tab)
            if (currentTab == null) {
                currentTab = tab
            }
        }
        updateTabCount()
    }

    fun selectTab(tab: Tab) {
        // An unknown tab or the current one is not shown again, but the panel refreshes either
        // way.
        if (tab !== currentTab && tabs.contains(tab)) {
            showTab(tab)
        }
        panel?.refresh()
    }

    fun removeTab(tab: WebTab): WebTab? = TabManager.TabManagerDefaults.removeTab(this, tab, false, 2, null)

    /**
     * Closes the tab. When it was the one shown, its neighbour becomes current; with replace that
     * neighbour is shown, or a new speed-dial tab when none is left. Returns the current tab.
     */
    override fun removeTab(tab: WebTab, replace: Boolean): WebTab? {
        val index = tabs.indexOf(tab)
        if (index < 0) {
            return currentTab
        }
        val removed = tabs.removeAt(index)
        removed.removeFromContainer(liveHost)
        dropFragment(removed)
        if (removed === currentTab) {
            // The tab that slid into the removed place, or the new last one: in [A, B, C] closing
            // B (index 1) leaves [A, C] and picks C; closing C (index 2) picks min(2, 1) = 1, B.
            currentTab = if (tabs.isEmpty()) null else tabs[minOf(index, tabs.size - 1)]
            if (replace) {
                val next = currentTab ?: newTab(null, false, null)
                // Cleared first so showTab has no previous tab; otherwise it would take out the
                // very tab it is about to attach. Without replace the neighbour only becomes
                // current and nothing attaches it.
                currentTab = null
                showTab(next)
            }
        }
        updateTabCount()
        // The whole list is redrawn because positions after the removed tab have shifted.
        panel?.getAdapter()?.notifyDataSetChanged()
        return currentTab
    }

    /**
     * Closes every tab and opens one new speed-dial tab.
     */
    fun reset() {
        clear()
        showTab(newTab(null, false, null))
        panel?.refresh()
    }

    fun clear() {
        for (tab in tabs) {
            tab.removeFromContainer(liveHost)
            dropFragment(tab)
        }
        tabs.clear()
        currentTab = null
    }

    /**
     * Forgets the tabs and the host; their fragments go with the host activity.
     */
    fun release() {
        tabs.clear()
        currentTab = null
        // Queued changes go with the host, so none runs against a later host.
        host = null
        pending.clear()
    }

    /**
     * Switches the current tab into or out of incognito mode.
     */
    fun updateState(incognito: Boolean) {
        val tab = currentTab ?: return
        tab.incognito = incognito
        tab.fragment.onResult(incognito)
    }

    /**
     * The bars show in portrait only, so a landscape page fills the screen.
     */
    fun setPortrait(portrait: Boolean) {
        currentTab?.setBarsVisible(portrait)
    }

    fun updateSnapshot(tab: WebTab) {
        // Only that tab's row is redrawn; a tab not in the list is ignored.
        val index = tabs.indexOf(tab)
        if (index >= 0) {
            panel?.getAdapter()?.notifyItemChanged(index)
        }
    }

    fun setPanel(panel: HistoryPanel?) {
        this.panel = panel
    }

    fun showTabList() {
        WebTabsActivity.open(host?.getActivity())
    }

    fun hideTabList() {
        panel?.refresh()
    }

    /**
     * Leaves the tab switcher for the tab shown.
     */
    fun showTabs() {
        panel?.refresh()
    }

    private fun newTab(url: String?, incognito: Boolean, intent: Intent?): Tab {
        val fragment = BrowserTabFragment()
        val tab = Tab(url, incognito, fragment)
        // The fragment copies the intent's extras, so an intent without any is not handed on.
        fragment.attachTab(tab, intent?.takeIf { it.extras != null })
        tabs.add(tab)
        return tab
    }

    private fun showTab(tab: Tab) {
        // Taken before currentTab changes, so a deferred change still removes the tab that was
        // shown.
        val previous = currentTab
        currentTab = tab
        whenLive { host ->
            previous?.removeFromContainer(host)
            tab.attachHost(host)
        }
        updateTabCount()
    }

    /** Runs the fragment change now, or when the host starts again if it is stopped. */
    private fun whenLive(change: (TabHost) -> Unit) {
        val live = liveHost
        // With no host at all the change is dropped, not queued.
        if (live != null) change(live) else if (host != null) pending.add(change)
    }

    private fun updateTabCount() {
        for (tab in tabs) {
            tab.updateTabCount()
        }
    }

    private fun dropFragment(tab: Tab) {
        whenLive { host ->
            if (tab.fragment.isAdded) {
                host.getActivity().supportFragmentManager.beginTransaction().remove(tab.fragment).commit()
            }
        }
    }

    /**
     * One tab: its start url (its title until the page has one), incognito state, last snapshot and
     * fragment.
     */
    class Tab(private val url: String?, var incognito: Boolean, val fragment: BrowserTabFragment) : WebTab {
        var snapshot: Bitmap? = null
            private set

        /**
         * True when the tab took the back press itself, walking its page's history.
         */
        val isReady: Boolean
            get() = fragment.isAdded && fragment.onBackPressed()

        fun reportBrowsing() {
            // The page's title when the fragment has one, otherwise the start url.
            BrowserReporter.reportBrowsing(fragment.getTitle() ?: url)
        }

        override fun isIncognito(): Boolean = incognito

        override fun getTitle(): String? = url

        override fun setFavicon(icon: Bitmap?) {
            snapshot = icon
        }

        override fun attachHost(host: TabHost?) {
            fragment.attachHost(host)
        }

        override fun openUrl(url: String?, host: TabHost?, args: Bundle?) {
            fragment.openUrl(url, host, args)
        }

        override fun removeFromContainer(host: TabHost?) {
            fragment.removeFromContainer(host)
        }

        override fun updateProgress(title: String?, progress: Int) {
            fragment.updateProgress(title, progress)
        }

        override fun updateTabCount() {
            fragment.updateTabCount()
        }

        override fun setBarsVisible(visible: Boolean) {
            fragment.setBarsVisible(visible)
        }

        override fun getPageTitle(): String? = fragment.getPageTitle()
    }
}
