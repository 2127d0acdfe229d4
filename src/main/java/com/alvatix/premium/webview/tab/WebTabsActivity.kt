/*
 * Shows the open browser tabs as a two-column grid where the user can go back, add a tab or pick
 * an action from an overflow menu. onCreate inflates the layout, and initViews wires the grid,
 * buttons and menu and then registers the activity with TabManager2 as its HistoryPanel. onDestroy
 * clears that registration, so the manager reaches this screen only while it exists. The companion
 * open starts the screen; when the caller's layout has a card view it runs a shared-element
 * transition under one string name, and the enter callback maps that name back to the current
 * tab's thumbnail.
 */
package com.alvatix.premium.webview.tab

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.BrowserReporter
import app.ads.CardAction
import app.ads.GridSpacingItemDecoration
import app.ads.HistoryPanel
import app.ads.TabManager2
import app.ads.WebTabsAdapter
import com.mobiu.browser.R
import com.miterix.view.button.SubActionButton
import com.alvatix.premium.activity.BaseDelegateActivity
import com.brarofen.base.utils.SystemUtil

class WebTabsActivity : BaseDelegateActivity(), HistoryPanel {

    private lateinit var recyclerView: RecyclerView
    private lateinit var backView: ImageView
    private lateinit var addView: ImageView
    private lateinit var moreView: SubActionButton

    private lateinit var adapter: WebTabsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.i5)
        initViews()
    }

    fun initViews() {
        this.recyclerView = findViewById(R.id.tv)
        this.backView = findViewById(R.id.bg)
        this.addView = findViewById(R.id.at)
        this.moreView = findViewById(R.id.po)
        // The spacing decoration is built for the same span count of 2 as this layout manager, so
        // the two must change together.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2,
            12, false, true, false))
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter = WebTabsAdapter(this)
        recyclerView.adapter = adapter
        backView.setOnClickListener { ActivityCompat.finishAfterTransition(this) }
        addView.setOnClickListener(NewTabClickListener)
        moreView.setAlwaysShowAsAction(false)
        moreView.data = buildMoreMenuItems()
        // Registering here lets the manager call back through getAdapter and getRecyclerView.
        // Scrolling to currentIndex then brings the active tab on screen.
        TabManager2.setPanel(this)
        recyclerView.scrollToPosition(TabManager2.currentIndex)
        setupTransitionCallback()
    }

    // Maps the current tab's thumbnail as the shared element of the transition
    private fun setupTransitionCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        ActivityCompat.setEnterSharedElementCallback(this, object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
                val layoutManager = recyclerView.layoutManager!!
                val currentView = layoutManager.findViewByPosition(TabManager2.currentIndex)
                // The mapping is replaced only when the current tab's item is laid out and holds
                // the thumbnail view. If that item is off screen, findViewByPosition returns null
                // and the default mapping stays.
                if (currentView?.findViewById<View>(R.id.a07) != null) {
                    names?.clear()
                    names?.add(getString(R.string.a7y))
                    sharedElements?.clear()
                    sharedElements?.put(getString(R.string.a7y), currentView.findViewById(R.id.a07))
                }
            }
        })
    }

    private fun buildMoreMenuItems(): List<SubActionButton.ActionItem> {
        val items: MutableList<SubActionButton.ActionItem> = ArrayList()
        items.add(SubActionButton.ActionItem(getString(R.string.t6),
            ShowTabsAction))
        items.add(SubActionButton.ActionItem(getString(R.string.dh),
            ResetTabsAction))
        return items
    }

    override fun onDestroy() {
        super.onDestroy()
        TabManager2.setPanel(null)
    }

    override fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
        return adapter
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    /**
     * The panel's refresh request closes this screen by running the back action.
     */
    override fun refresh() {
        onBackPressed()
    }

    companion object {
        fun open(activity: Activity?) {
            if (!SystemUtil.isActivityValid(activity)) {
                return
            }
            val currentCard = activity!!.findViewById<View?>(R.id.jc)
            val intent = Intent(activity, WebTabsActivity::class.java)

            // With no card view in the caller's layout there is nothing to animate from, so the
            // screen opens with a plain start.
            if (currentCard != null) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    currentCard, activity.getString(R.string.a7y))
                ActivityCompat.startActivity(activity, intent, options.toBundle())
            } else {
                activity.startActivity(intent)
            }
        }
    }


    /**
     * The menu actions and the add-tab listener are stateless singletons. Each calls the tab
     * manager and then reports the event.
     */
    private object ResetTabsAction : CardAction {
        override fun execute() {
            TabManager2.reset()
            BrowserReporter.reportResetTabs()
        }
    }

    private object ShowTabsAction : CardAction {
        override fun execute() {
            TabManager2.showTabs()
            BrowserReporter.reportShowTabs("from_tabs_manage")
        }
    }

    private object NewTabClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            TabManager2.addNewTab()
            BrowserReporter.reportNewTab("from_tabs_manage")
        }
    }
}
