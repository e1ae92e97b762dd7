/*
 * Lists the browser's windows as a bottom sheet. fill rebuilds every row from the browser
 * activity's frame each time it runs. A row can switch to its window or close it, and the button
 * below opens a new window through NavUtils.
 */
package cn.wellalix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.wellalix.config.App
import cn.wellalix.utils.NavUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ibuger.jizz.R

/** The window list: a tap shows the window, its cross closes it, the button below opens a new one. */
class DiaWindow : BottomSheetDialogFragment() {
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_window, container, false)
        list = root.findViewById(R.id.listWindow)!!
        root.findViewById<View>(R.id.btnAdd)!!.setOnClickListener {
            // The sheet closes first, and only then does the new window open.
            dismiss()
            NavUtils.open(32)
        }
        fill()
        return root
    }

    private fun fill() {
        list.removeAllViews()
        // On the main thread the block runs at once, so the rows exist before onCreateView
        // returns. With no activity or no frame, the list stays empty.
        App.withBrowserActivity { activity ->
            val frame = activity.frame ?: return@withBrowserActivity
            frame.windows.forEachIndexed { index, window ->
                val item = layoutInflater.inflate(R.layout.item_window, list, false)
                val page = window.getCurrentPage()
                item.findViewById<TextView>(R.id.ttName)!!.apply {
                    // The title falls back from the page name to its URL: a page with an empty
                    // name shows its address.
                    text = page?.PAGE_NAME?.takeIf { it.isNotEmpty() } ?: page?.PAGE_URL ?: ""
                    setTextColor(App.getColor(if (index == frame.curIndex) R.color.select else R.color.name))
                }
                item.setOnClickListener {
                    frame.switchTo(index)
                    dismiss()
                }
                item.findViewById<View>(R.id.btnClose)!!.setOnClickListener {
                    activity.closePage(index)
                    // Closing a window shifts the later indices, so every row is rebuilt to keep
                    // the index each click listener captured correct.
                    fill()
                }
                list.addView(item)
            }
        }
    }
}
