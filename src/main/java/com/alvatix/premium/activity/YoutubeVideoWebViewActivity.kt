/*
 * Shows web video pages in tabs kept by the shared TabManager2 object, with this activity attached
 * as the TabHost. handleIntent may open a guide or the downloads screen, then attaches the host
 * and opens the intent's URL through the presenter. An RxBus subscription made in onCreate passes
 * tab state and play counts back on the main thread. onResume reports browsing and may finish the
 * activity or show a score prompt. Back presses close extra tabs or toggle the preloaded exit
 * overlay, and onDestroy removes the current tab and then releases the presenter and the overlay.
 */
package com.alvatix.premium.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.BadParcelableException
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import app.ads.BrowserGuide
import app.ads.ExitAdOverlay
import app.ads.GuideVersionHelper
import app.ads.ScoreDialogHelper
import app.ads.TabHost
import app.ads.TabManager2
import com.mobiu.browser.R
import com.alvatix.premium.NavigationManager
import com.alvatix.premium.downloader.GuideActivity
import com.alvatix.premium.mything.MyThingItem
import com.alvatix.util.ProductionEnv
import com.brarofen.base.utils.RxBus
import rx.android.schedulers.AndroidSchedulers

class YoutubeVideoWebViewActivity : VideoWebViewActivity(), TabHost {
    /**
     * TabManager2 is a single shared object, so its tabs and state are held outside this activity
     * instance.
     */
    val presenter: TabManager2 = TabManager2;
    private lateinit var exitAdManager: ExitAdOverlay

    override fun onResume() {
        super.onResume()

        presenter.currentTab?.reportBrowsing()

        // finish() does not return from this method, so the score check below still runs in the
        // same call.
        if (BrowserGuide().handleIntent(this, intent)) {
            finish()
        }

        navigateIfNeeded()
    }

    private fun navigateIfNeeded() {
        if (ScoreDialogHelper.shouldShowScore()) {
            NavigationManager.startScoreGuide(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        exitAdManager = ExitAdOverlay(this)
        exitAdManager.preload()

        // Event 2000 must carry a Boolean in obj1, or the cast throws; event 2500 adds one play
        // toward the score prompt.
        addSubscription(
            RxBus.getInstance()
                .filter(2000, 2500)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (event.what == 2000) {
                        presenter.updateState(event.obj1 as Boolean)
                    } else if (event.what == 2500) {
                        ScoreDialogHelper.incrementPlayCount()
                    }
                }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    protected override fun handleIntent(intent: Intent): Boolean {
        if (GuideVersionHelper.checkNewVersion()) {
            NavigationManager.safeStartActivity(
                this,
                Intent(this, GuideActivity::class.java)
            )
        }

        if (intent.getBooleanExtra("jump_to_my_thing", false)) {
            NavigationManager.navigateToMyThing(this, MyThingItem.DOWNLOAD)
        }

        // Reading the extras or opening the URL can throw BadParcelableException; the presenter is
        // then cleared, and the method still returns true.
        try {
            isBackToHomePage = intent.getBooleanExtra("is_back_2_home_page", false)
            presenter.attachHost(this)
            presenter.openUrl(intent.dataString, intent)
        } catch (e: BadParcelableException) {
            ProductionEnv.throwExceptForDebugging(e)
            presenter.clear()
        }
        return true
    }

    override fun onBackPressed() {
        val currentTab = presenter.currentTab
        // A tab that reports itself ready takes the back press, and nothing else happens.
        if ((currentTab != null) && currentTab.isReady) {
            return
        }

        if (presenter.currentTab != null) {
            // With several tabs the current one is closed, and the last tab instead toggles the
            // exit overlay; the default back behaviour runs only when there is no tab.
            if (presenter.tabCount() > 1) {
                val tab = presenter.currentTab!!
                presenter.removeTab(tab, true)
                return
            }
            exitAdManager.toggle()
            return
        }

        super.onBackPressed()
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun getTabCount(): Int {
        return presenter.tabCount()
    }

    override fun getTabContainerId(): Int {
        return R.id.jc
    }

    override fun onDestroy() {
        val currentTab = presenter.currentTab
        // The current tab is removed and the shared presenter released before the overlay is
        // destroyed and super.onDestroy runs.
        if (currentTab != null) {
            presenter.removeTab(currentTab)
        }

        presenter.release()
        exitAdManager.destroy()

        super.onDestroy()
    }

    /**
     * setPortrait receives false only for landscape; any other orientation value, including
     * undefined, counts as portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        presenter.setPortrait(2 != newConfig.orientation)
    }

    override fun setProgressVisible(visible: Boolean) {

    }
}
