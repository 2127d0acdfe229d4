package app.ads

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mobiu.browser.R
import com.alvatix.premium.fragment.VideoWebViewFragment
import com.alvatix.premium.webview.tab.TabBottomNavigationView
import com.alvatix.premium.webview.tab.WebTabsActivity
import com.alvatix.util.ProductionEnv
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * A browser tab that hosts either a speed dial child or a web page child in one container, keeps
 * the one on screen in currentFragment, and forwards tab, menu, progress and reporting calls to
 * it.
 */
class BrowserTabFragment : BaseFragment(), BackHandler, BrowserReportable, WebTab, BooleanCallback, MenuActionListener, ProgressListener {
   private var rootView: View? = null
   private var tab: WebTab? = null
   private var incognitoBar: View? = null
   private var webFragment: VideoWebViewFragment? = null
   private var speedDialFragment: SpeeddialFragment? = null
   private var currentFragment: Fragment? = null
   private var tabNav: TabBottomNavigationView? = null
   /**
    * Starts at -1 so that the first progress report, even 0, crosses the 0 threshold and schedules
    * a snapshot.
    */
   private var lastProgress = -1

   override fun onResult(isIncognito: Boolean?) {
      // A null value leaves the stored incognito flag unchanged; a non-null one is written to the
      // arguments and then passed to the bar, the navigation view and both children.
      if (isIncognito != null) {
         getArguments()?.let {
            it.putBoolean("incognito_mode", isIncognito)
         }
      }
      incognitoBar?.let {
         it.setVisibility(if (isIncognito!!) 0 else 8)
      }
      tabNav?.let {
         it.setIncognitoMode(isIncognito!!)
      }

      webFragment?.let {
         it.onResult(isIncognito)
      }

      speedDialFragment?.let {
         it.onResult(isIncognito)
      }
   }

   fun attachTab(tab: WebTab, intent: Intent?) {
      this.tab = tab
      // Replaces any earlier arguments, so nothing from a previous attach survives.
      setArguments(android.os.Bundle())
      if (intent != null) {
         intent.getExtras()?.let { getArguments()!!.putAll(it) }
      }
      getArguments()!!.let {
         val title = tab.getTitle()
         // This is written after the intent extras are copied, so the tab's title, or the speed
         // dial address when the title is null, overrides any "url" extra.
         it.putString("url", title ?: "speeddial://tabs")
      }
   }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      rootView = inflater.inflate(R.layout.lu, container, false)
      tabNav = rootView!!.findViewById(R.id.qe)
      incognitoBar = rootView!!.findViewById(R.id.zr)
      setup()
      return rootView
   }

   fun setup() {
      updateTabCount()
      // The address is read before anything else touches the arguments; without arguments the tab
      // opens the speed dial.
      val initUrl = if (getArguments() != null) getArguments()!!.getString("url") else "speeddial://tabs"
      tabNav?.setMenuListener(this)
      getArguments()?.putBoolean("incognito_mode", isIncognito())
      // Makes the bars and children match the attached tab's incognito state before the tab is
      // registered and the first page loads.
      onResult(isIncognito())
      TabManager2.addTab(this)
      loadUrl(initUrl)
   }

   override fun openUrl(url: String?, host: TabHost?, args: Bundle?) {
      if (host == null) {
         return
      }
      getArguments()?.putString("url", url)
      if (args != null) {
         getArguments()?.putAll(args)
      }
      attachHost(host)
      // If the fragment is not added yet, the address stays in the arguments, and setup loads it
      // once onCreateView runs.
      if (isAdded()) {
         loadUrl(url)
      }
   }

   override fun attachHost(host: TabHost?) {
      if (host == null) {
         return
      }
      val fragmentTransaction = host.getActivity().getSupportFragmentManager().beginTransaction()
      // A tab that was hidden is shown again; a new one is added to the host's tab container.
      if (isAdded()) {
         fragmentTransaction.show(this)
      } else {
         fragmentTransaction.add(host.getTabContainerId(), this)
      }
      fragmentTransaction.commit()
      // Any child other than the web page, including none, resets the action bar to its
      // first-start look.
      if (currentFragment !is VideoWebViewFragment) {
         showFirstStartBar(host.getActivity())
      }
      reportVisible(true)
      reportOpen()
   }

   override fun onHiddenChanged(hidden: Boolean) {
      super<BaseFragment>.onHiddenChanged(hidden)
      // Child fragments are hidden and shown along with this tab, so the current child follows the
      // tab's visibility.
      currentFragment?.let { fragment ->
         if (hidden) {
            childFragmentManager.beginTransaction().hide(fragment).commit()
         } else {
            childFragmentManager.beginTransaction().show(fragment).commit()
         }
      }
      // On return to a page, showWebPage re-runs and restores the refresh button and the page's
      // address bar.
      if (!hidden && currentFragment === webFragment) {
         showWebPage()
      }
   }

   override fun removeFromContainer(host: TabHost?) {
      // Hiding is skipped when the tab is already hidden or has no host, but the visibility and
      // close reports are always sent.
      if (!isHidden() && host != null) {
         host.getActivity()?.supportFragmentManager?.beginTransaction()?.hide(this)?.commit()
      }
      reportVisible(false)
      reportClose()
   }

   fun loadUrl(url: String?) {
      tabNav?.updateTitle(url, isIncognito())
      // An empty address and both speed dial addresses, normal or incognito, lead to the speed
      // dial; any other string loads as a web page.
      if (TextUtils.isEmpty(url) || url == "speeddial://tabs" || url == "speeddial://tabs/incognito") {
         showSpeedDial()
      } else {
         // The web child is created once and reused; the tab's arguments are copied after the
         // incognito flag, so their keys take precedence.
         if (webFragment == null) {
            webFragment = VideoWebViewFragment()
            webFragment?.setProgressListener(this)
            val args = android.os.Bundle()
            args.putBoolean("incognito_mode", isIncognito())
            args.putAll(getArguments())
            webFragment?.setArguments(args)
         }
         webFragment?.getArguments()?.putString("url", url)
         // An added page loads the address itself. Otherwise it replaces the container on the back
         // stack, and that entry is what onBackPressed pops to return to the speed dial.
         if (webFragment?.isAdded() == true) {
            webFragment?.loadUrl(url)
         } else {
            childFragmentManager.beginTransaction()
                .replace(R.id.eq, webFragment!!)
                .addToBackStack(null)
                .commit()
         }
         webFragment?.setToolbar(tabNav)
         showWebPage()
      }
   }

   private fun ensureSpeedDial() {
      if (speedDialFragment == null) {
         speedDialFragment = SpeeddialFragment()
         val args = android.os.Bundle()
         // Unlike the web child, the incognito and is_from_web flags are set after the arguments
         // are copied, so they override the copied values.
         args.putAll(getArguments())
         args.putBoolean("incognito_mode", isIncognito())
         args.putBoolean("is_from_web", true)
         speedDialFragment?.setArguments(args)
         speedDialFragment?.setListener(this)
         childFragmentManager.beginTransaction()
             .replace(R.id.eq, speedDialFragment!!, SpeeddialFragment.SITE_TITLE)
             .commit()
      } else if (!speedDialFragment!!.isAdded) {
         childFragmentManager.beginTransaction()
             .replace(R.id.eq, speedDialFragment!!, SpeeddialFragment.SITE_TITLE)
             .commit()
      }
   }

   override fun onBackPressed(): Boolean {
      // With no child shown, the press is left to the caller.
      if (currentFragment == null) {
         return false
      }

      // the web page goes back first
      if (currentFragment == webFragment && webFragment!!.canGoBack()) {
         return true
      }

      // then the speed dial handles it
      if (currentFragment == speedDialFragment && speedDialFragment!!.onBackPressed()) {
         return true
      }

      // leave the web page for the speed dial
      if (speedDialFragment != null && currentFragment == webFragment) {
         try {
            // Fragment transactions are not allowed after the state is saved, so a hidden, saved
            // tab declines the press rather than popping.
            if (isStateSaved() && isHidden()) {
               return false
            }
            // Pops the web page's back stack entry before the speed dial is made current.
            childFragmentManager.popBackStack()
            showSpeedDial()
            return true
         } catch (e: Exception) {
            ProductionEnv.throwExceptForDebugging(e)
            return false
         }
      }

      return false
   }

   override fun setFavicon(icon: android.graphics.Bitmap?) {
      tab?.setFavicon(icon)
   }

   override fun onProgressChanged(url: String?, percent: Int) {
      updateProgress(url, percent)
   }

   override fun updateProgress(title: String?, progress: Int) {
      // A progress of 100 or more always schedules a snapshot; lower values only do so when they
      // cross a threshold.
      val newProgress = if (progress >= 100) progress else null
      if (newProgress != null) {
         scheduleTabUpdate()
      } else {
         checkProgressThreshold(progress)
      }
      lastProgress = progress
   }

   private fun checkProgressThreshold(progress: Int) {
      for (threshold in progressThresholds) {
         // A threshold counts when the last value was below it and the new one reaches it. From -1
         // to 30 crosses 0; from 30 to 60 crosses 50; from 60 to 80 crosses none.
         if (lastProgress + 1 <= threshold && progress >= threshold) {
            scheduleTabUpdate()
            // Only one snapshot is scheduled for each report, even if it crosses more than one
            // threshold.
            break
         }
      }
   }

   private fun scheduleTabUpdate() {
      // Waits 200 ms on the main thread, then refreshes the favicon from a capture of the root
      // view and updates the tab's snapshot in TabManager2.
      Observable.just(WeakReference(this))
          .delay(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
          .subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Action1<Any?> {
            override fun call(result: Any?) {
               val ref = result as WeakReference<BrowserTabFragment>
               val fragment = ref.get()
               // The update is skipped if the fragment was removed or hidden, or if onDestroy
               // cleared the tab, during the delay.
               if (fragment != null && fragment.isAdded() && !fragment.isHidden() && tab != null) {
                  setFavicon(rootView?.let { ViewSnapshots.capture(it) })
                  TabManager2.updateSnapshot(tab!!)
               }
            }
         }, ErrorLogger)
   }

   override fun updateTabCount() {
      // The tab count is shown only when the host activity is a TabHost.
      if (getActivity() is TabHost) {
         tabNav?.setTabCount((getActivity() as TabHost).getTabCount())
      }
   }

   override fun isIncognito(): Boolean {
      // Without an attached tab, the tab is treated as not incognito.
      return tab?.isIncognito() ?: false
   }

   override fun getTitle(): String? {
      // The speed dial has no address, so only the web page returns a title, namely its current
      // URL.
      return if (currentFragment is VideoWebViewFragment) {
         (currentFragment as VideoWebViewFragment).getCurrentUrl()
      } else {
         null
      }
   }

   override fun canGoBack(): Boolean {
      // The back and forward attempts are reported whether or not navigation is possible.
      BrowserReporter.reportBack(webFragment?.getCurrentUrl(), webFragment?.currentTitle)
      return webFragment?.canGoBack() ?: false
   }

   override fun canGoForward(): Boolean {
      BrowserReporter.reportForward(webFragment?.getCurrentUrl(), webFragment?.currentTitle)
      return webFragment?.canGoForward() ?: false
   }

   override fun setIncognitoMode(enabled: Boolean) {
      webFragment?.setIncognitoMode(enabled)
   }

   override fun goBack() {
      // Opens the tab list activity and schedules a snapshot of this tab.
      WebTabsActivity.open(getActivity())
      scheduleTabUpdate()
      BrowserReporter.reportTabsClick()
   }

   override fun openNewTab() {
      TabManager2.addNewTab()
      BrowserReporter.reportNewTab()
   }

   override fun showTabList() {
      TabManager2.showTabList()
   }

   override fun hideTabList() {
      TabManager2.hideTabList()
   }

   override fun stopLoading() {
      webFragment?.stopLoading()
   }

   override fun getPageTitle(): String? {
      return if (currentFragment is VideoWebViewFragment) {
         (currentFragment as VideoWebViewFragment).currentTitle
      } else {
         // While the speed dial is shown, its tag constant is used as the page title.
         SpeeddialFragment.SITE_TITLE
      }
   }

   override fun reloadPage() {
      webFragment?.reloadPage()
      BrowserReporter.reportRefresh(webFragment?.getCurrentUrl(), webFragment?.currentTitle)
   }

   override fun onDestroy() {
      super.onDestroy()
      // Clearing the tab makes pending snapshot updates skip their work and makes isIncognito
      // return false.
      tab = null
   }

   override fun reportOpen() {
      // The report calls go to the current child only, and only if it implements
      // BrowserReportable.
      if (currentFragment is BrowserReportable) {
         (currentFragment as BrowserReportable).reportOpen()
      }
   }

   override fun reportClose() {
      if (currentFragment is BrowserReportable) {
         (currentFragment as BrowserReportable).reportClose()
      }
   }

   override fun reportVisible(visible: Boolean) {
      if (currentFragment is BrowserReportable) {
         (currentFragment as BrowserReportable).reportVisible(visible)
      }
   }

   override fun setBarsVisible(visible: Boolean) {
      // The incognito bar appears only when the bars are visible and the tab is incognito.
      if (visible) {
         tabNav?.setVisibility(View.VISIBLE)
         if (isIncognito()) {
            incognitoBar?.setVisibility(View.VISIBLE)
         } else {
            incognitoBar?.setVisibility(View.GONE)
         }
      } else {
         tabNav?.setVisibility(View.GONE)
         incognitoBar?.setVisibility(View.GONE)
      }
   }

   /**
    * A tab with no page shown (a new one, or its speed dial) takes the bar back to how the first
    * start shows it, without the last page's address; a page puts its address bar up again.
    */
   private fun showFirstStartBar(activity: AppCompatActivity?) {
      activity?.supportActionBar?.let {
         it.setDisplayShowCustomEnabled(false)
         it.setDisplayShowTitleEnabled(true)
      }
   }

   private fun showSpeedDial() {
      ensureSpeedDial()
      currentFragment = speedDialFragment
      // The speed dial cannot go back, forward or reload, so those buttons are disabled.
      showFirstStartBar(activity as? AppCompatActivity)
      tabNav?.setGoBackEnable(false)
      tabNav?.setGoForwardEnable(false)
      tabNav?.setRefreshEnable(false)
   }

   private fun showWebPage() {
      currentFragment = webFragment
      tabNav?.setRefreshEnable(true)
      // Once in place, the page puts up its address bar, with the bookmark star.
      val page = webFragment
      // Posted so that it runs after the current message; it does nothing if the page was never
      // added or another child has become current since.
      rootView?.post { if (page != null && page.isAdded && currentFragment === page) page.userVisibleHint = true }
   }

   companion object {
      // load progress values at which the tab snapshot is refreshed
      private val progressThresholds = listOf(100, 50, 0)

      /**
       * Errors from the delayed snapshot update are handed to
       * ProductionEnv.throwExceptForDebugging.
       */
      private object ErrorLogger : Action1<Throwable> {
         override fun call(result: Throwable) {
            ProductionEnv.throwExceptForDebugging(result)
         }
      }
   }
}
