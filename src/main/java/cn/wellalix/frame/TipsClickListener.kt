package cn.wellalix.frame

import android.view.View

import app.url.parse.StringUtil

import cn.wellalix.widget.listview.ListItem

import o.e.a.c.a.d
import o.e.a.c.a.g

/**
 * index 0 serves the engine list and index 1 serves the URL fragment list.
 */
class TipsClickListener(private val index: Int,private val fragment: SearchFt): d.c {

    @Override
    override fun a(adapter: d<Any?, g?>, view: View?, position: Int) {
        when(index){
            0->{
                val item: ListItem? = fragment.listEngine.getItem(position)
                if (item != null)
                    fragment.setSelectedEngine(item.id,false)
            }
            1->{
                val select = fragment.tdKeyword.selectionStart
                val text = fragment.listUrlTips.getItem(position)?.name ?: ""
                fragment.tdKeyword.setText(StringUtil.replaceSelection(fragment.tdKeyword.text.toString(), text, fragment.tdKeyword.selectionStart, fragment.tdKeyword.selectionEnd));
                fragment.tdKeyword.setSelection(select + (fragment.listUrlTips.getItem(position)?.name ?: "").length)
            }
        }
    }
}
