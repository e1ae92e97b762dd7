package cn.wellalix.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.browser.fragment.BrowserFragment
import cn.wellalix.config.item.WindowDataItem
import cn.wellalix.page.Page
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.web.WebPage
import ibuger.jizz.R

/**
 * The browser's windows (tabs). Each is a WindowFt holding a stack of pages; one is shown at a time.
 */
class FrameFt : BrowserFragment() {
    val windows: MutableList<WindowFt> = ArrayList()
    var curIndex = -1
    // Runs once, when the frame's view exists and windows can be opened
    var onReady: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context).apply { id = R.id.frameWindows }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            childFragmentManager.fragments.filterIsInstance<WindowFt>().forEach { windows.add(it) }
            switchTo(savedInstanceState.getInt("curIndex", windows.size - 1))
        }
        onReady?.invoke()
        onReady = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("curIndex", curIndex)
    }

    /** Adds the page to the current window, or opens a window for it when there is none. */
    fun addPage(page: Page) {
        val window = curWindow()
        if (window == null) openPage(page, false) else window.addPage(page)
    }

    /** Opens the page in a new window, shown at once unless background is set. */
    fun openPage(page: Page, background: Boolean) {
        val window = newWindow(background)
        window.onCreatedCallback = { window.addPage(page) }
    }

    private fun newWindow(background: Boolean): WindowFt {
        val window = WindowFt()
        windows.add(window)
        childFragmentManager.beginTransaction().apply {
            add(R.id.frameWindows, window)
            if (background && curIndex >= 0) hide(window)
        }.commitAllowingStateLoss()
        if (!background || curIndex < 0) switchTo(windows.size - 1)
        return window
    }

    /** Shows the window at index and hides the others. */
    fun switchTo(index: Int) {
        if (index < 0 || index >= windows.size) return
        curIndex = index
        childFragmentManager.beginTransaction().apply {
            windows.forEachIndexed { i, window -> if (i == index) show(window) else hide(window) }
        }.commitAllowingStateLoss()
        if (isAdded) browserActivity.onPageChanged()
    }

    fun curWindow(): WindowFt? = windows.getOrNull(curIndex)

    fun curPage(): Page? = curWindow()?.getCurrentPage()

    /** Opens the windows saved at the last exit, each with its pages; the last window is shown. */
    fun ininLoadRecord(item: WindowDataItem) {
        item.getData().forEach { entries ->
            if (entries.isEmpty()) return@forEach
            val window = newWindow(false)
            window.onCreatedCallback = {
                entries.forEach {
                    val page = if (it.url.startsWith("m:")) LocalPage.newInstance(it.url) else WebPage.newItem(it.url, "", 0, "")
                    window.addPage(page)
                }
            }
        }
    }

    /** Applies the touch navigation settings to the window that shows the page. */
    fun applyTouchNav(page: Page) {
        windows.find { it.getCurrentPage() == page }?.updateSlideState()
    }
}
