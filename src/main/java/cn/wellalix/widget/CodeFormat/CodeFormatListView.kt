package cn.wellalix.widget.CodeFormat

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.code.format.CodeFormatItem
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ibuger.jizz.R

/**
 * Shows a CodeFormatter tree as an indented list; tapping a line with children folds or unfolds
 * them. formatMode 1 is JSON and 2 is HTML.
 */
class CodeFormatListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var formatMode = 0
    var touchX = 0f
    private var roots: List<CodeFormatItem> = ArrayList()
    private val shown = ArrayList<CodeFormatItem>()

    var nAdapter: BaseQuickAdapter<CodeFormatItem, BaseViewHolder>? =
        object : BaseQuickAdapter<CodeFormatItem, BaseViewHolder>(R.layout.item_code_format, shown) {
            override fun convert(helper: BaseViewHolder, item: CodeFormatItem) {
                val mark = if (item.children.isEmpty()) "  " else if (item.expanded) "- " else "+ "
                helper.setText(R.id.ttItem, mark + item.text)
                helper.getView<TextView>(R.id.ttItem).setPadding(item.level * 30, 0, 0, 0)
            }
        }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = nAdapter
        nAdapter!!.setOnItemClickListener { _, _, position ->
            val item = shown[position]
            if (item.children.isNotEmpty()) {
                item.expanded = !item.expanded
                refresh()
            }
        }
    }

    fun setFormatMode(mode: Int) {
        formatMode = mode
    }

    fun setData(list: List<CodeFormatItem>) {
        roots = list
        refresh()
    }

    private fun refresh() {
        shown.clear()
        fun add(items: List<CodeFormatItem>) {
            for (item in items) {
                shown.add(item)
                if (item.expanded) add(item.children)
            }
        }
        add(roots)
        nAdapter?.notifyDataSetChanged()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) touchX = e.rawX
        return super.onInterceptTouchEvent(e)
    }

    /** The code of the line at pos. */
    fun getCopyText(pos: Int): String = shown.getOrNull(pos)?.code ?: ""

    /** Shows the line's code in a text dialog, where any part of it can be selected and copied. */
    fun freeCopy(pos: Int) {
        DiaUtils.showTextDialog(getCopyText(pos))
    }
}
