/*
 * A click listener that picks its behaviour from an integer action code: 0 flips the page between
 * list styles 0 and 1, swaps the clicked icon and refreshes the adapter, while 1 collects the
 * selected items and passes Pw a callback that runs a SelectedItemListener on each.
 */
package app.ui.list

import android.Manifest
import android.view.View
import android.widget.ImageView
import cn.wellalix.page.local.ImageManagerLpage
import cn.wellalix.page.local.SelectedItemListener
import cn.wellalix.utils.Pw
import ibuger.jizz.R

/**
 * The page is typed Any and cast inside each branch, so actions 0 and 1 need an ImageManagerLpage.
 */
class ImageManagerClickListener(val action: Int, val page: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 ->{
                // toggle between the two list styles and update the toggle icon
                val page = this.page as ImageManagerLpage
                // Any style other than 0 switches back to 0.
                if (page!!.style == 0) {
                    page!!.switchStyle(1)
                    (v as ImageView).setImageResource(R.mipmap.list2)
                } else {
                    page!!.switchStyle(0)
                    (v as ImageView).setImageResource(R.mipmap.list)
                }

                // This runs after switchStyle, so the visible rows are redrawn in the new style.
                if (page!!.adapter != null) {
                    page!!.adapter!!.notifyDataSetChanged()
                }
            }
            1->{
                // request storage permission once for the selection, then save each selected item
                val selected = (page as ImageManagerLpage).list.filter { it.isSelected == true }
                Pw(
                    { granted -> selected.forEach { SelectedItemListener(it).invoke(granted) } },
                    *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            }
            else -> throw NullPointerException()
        }
    }
}
