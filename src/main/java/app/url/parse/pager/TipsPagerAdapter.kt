/*
 * Each page's own view serves as the pager's key object; once a page leaves pages,
 * notifyDataSetChanged makes its view report POSITION_NONE so the pager drops it.
 */
package app.url.parse.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** Pages of plain views (the search screen's tips, the main menu's pages). */
class TipsPagerAdapter : PagerAdapter() {
    val pages: MutableList<TipsListPage> = ArrayList()

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A view still in another parent is detached first, because addView would throw otherwise.
        val view = pages[position].view
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int = pages.indexOfFirst { it.view == obj }.takeIf { it >= 0 } ?: POSITION_NONE
}
