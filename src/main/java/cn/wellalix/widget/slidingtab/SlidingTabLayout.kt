/*
 * Keeps tab titles and a ViewPager in step both ways. A tab's click sets the pager's current item,
 * and the pager's page-change callback recolours the tabs and scrolls the chosen one to the
 * middle. Tabs are TextViews in one horizontal LinearLayout, indexed in the order addTab adds
 * them, and that order must match the pager's pages.
 */
package cn.wellalix.widget.slidingtab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import ibuger.jizz.R

/** A row of tab titles over a pager: a tap shows the tab's page, the page shown marks its tab. */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val tabs = LinearLayout(context)
    private var viewPager: ViewPager? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    fun addTab(title: String) {
        // The index is fixed when the tab is added, so tab i always pages to item i.
        val index = tabs.childCount
        val padding = KeyboardUtils.dp2px(context, 12)
        tabs.addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setPadding(padding, 0, padding, 0)
            setOnClickListener { viewPager?.currentItem = index }
        }, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Before setViewPager runs, tab 0 is marked.
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(App.getColor(if (i == position) R.color.select else R.color.name))
        }
        // Centres the tab: with a 400 px wide strip and a 100 px tab at left 500, it scrolls to
        // 500 - 150 = 350. A position with no tab scrolls nothing.
        tabs.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }
}
