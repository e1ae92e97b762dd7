/*
 * Handles taps in the two tip lists of a SearchFt. Index 0 selects the tapped engine without
 * sending. Index 1 uses StringUtil.replaceSelection to splice the tapped URL fragment into the
 * keyword at the current selection.
 */
package cn.wellalix.frame

import android.view.View

import app.url.parse.StringUtil

import cn.wellalix.widget.listview.ListItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TipsClickListener(private val index: Int,private val fragment: SearchFt): BaseQuickAdapter.OnItemClickListener {

    @Override
    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View?, position: Int) {
        when(index){
            0->{
                val item: ListItem? = fragment.listEngine.getItem(position)
                if (item != null)
                    fragment.setSelectedEngine(item.id,false)
            }
            1->{
                // The selection start is read before setText moves the caret. The new caret is
                // that start plus the tip's length, so start 4 and tip "com" give 7; a missing
                // item counts as an empty tip.
                val select = fragment.tdKeyword.selectionStart
                val text = fragment.listUrlTips.getItem(position)?.name ?: ""
                fragment.tdKeyword.setText(StringUtil.replaceSelection(fragment.tdKeyword.text.toString(), text, fragment.tdKeyword.selectionStart, fragment.tdKeyword.selectionEnd));
                fragment.tdKeyword.setSelection(select + (fragment.listUrlTips.getItem(position)?.name ?: "").length)
            }
        }
    }
}
