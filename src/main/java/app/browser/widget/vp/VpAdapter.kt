package app.browser.widget.vp

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.wellalix.page.Page

/** The pages of a window, in their order of opening. */
class VpAdapter(private val fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
    val pages: MutableList<Page> = ArrayList()
    private var container: ViewGroup? = null

    /** Adds the page after the one at [after]; the pages that followed it leave the window. */
    fun addItem(page: Page, after: Int = pages.size - 1) {
        while (pages.size > after + 1) fm.beginTransaction().remove(pages.removeAt(pages.size - 1)).commitAllowingStateLoss()
        pages.add(page)
        notifyDataSetChanged()
    }

    /** Makes the page at position the pager's primary (resumed) page. */
    fun setPrimary(position: Int) {
        val group = container ?: return
        if (position in pages.indices) setPrimaryItem(group, position, pages[position])
    }

    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
        this.container = container
    }

    override fun getItem(position: Int): Fragment = pages[position]

    // Ids follow the pages, so a removed page's place is not mistaken for its successor
    override fun getItemId(position: Int): Long = System.identityHashCode(pages[position]).toLong()

    override fun getItemPosition(obj: Any): Int = pages.indexOf(obj).takeIf { it >= 0 } ?: POSITION_NONE

    override fun getCount(): Int = pages.size
}
