/*
 * Builds a column of tappable text rows from three LitePal queries matched against the typed
 * keyword, and hands the tapped row's ListItem and position to the listener set beforehand. Each
 * setKeyword call runs the queries on the calling thread, removes the old rows and adds the new
 * ones, so the rows follow the last keyword given.
 */
package cn.wellalix.frame.search

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.widget.listview.ListItem
import ibuger.jizz.R
import org.litepal.LitePal

/**
 * The search screen's suggestions for the typed text: earlier searches (t2 0), bookmarks (t2 3,
 * id of the Bookmark) and visited pages (t2 4, id of the HistorySql); at most MAX of each.
 */
class SearchDataTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    /**
     * A ScrollView takes a single child, so every suggestion row goes into this vertical layout.
     */
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Null until setOnItemClickListener is called; a tap before then does nothing.
     */
    private var onItemClick: ((ListItem, Int) -> Unit)? = null

    init {
        addView(rows)
    }

    fun setOnItemClickListener(listener: (ListItem, Int) -> Unit) {
        onItemClick = listener
    }

    fun setKeyword(keyword: String) {
        // The keyword is wrapped in % on both sides and bound as an argument, so "ab" matches any
        // value containing "ab", and an empty keyword matches every non-null value.
        val like = "%$keyword%"
        val items = ArrayList<ListItem>()
        // Earlier searches come first, newest time first; take(MAX) keeps the first ten of the
        // matches that were loaded.
        LitePal.where("value like ?", like).order("time desc").find(SearchHistorySql::class.java).take(MAX)
            .forEach { items.add(item(it.id, it.value, 0)) }
        // Bookmarks of type 2 whose name or URL matches, shown by name; no order is given, so they
        // come in the order the database returns them.
        LitePal.where("type=2 and (name like ? or url like ?)", like, like).find(Bookmark::class.java).take(MAX)
            .forEach { items.add(item(it.id, it.name, 3)) }
        // Visited pages of type 2 matching by URL or value, highest id first, shown by URL.
        LitePal.where("type=2 and (url like ? or value like ?)", like, like).order("id desc").find(HistorySql::class.java).take(MAX)
            .forEach { items.add(item(it.id, it.url, 4)) }
        rows.removeAllViews()
        val padding = KeyboardUtils.dp2px(context, 16)
        // Positions count across all three groups: with 2 searches and 3 bookmarks, the first
        // visited page gets position 5.
        items.forEachIndexed { position, item ->
            rows.addView(TextView(context).apply {
                text = item.name
                setSingleLine()
                setTextColor(App.getColor(R.color.name))
                setPadding(padding, padding / 2, padding, padding / 2)
                setOnClickListener { onItemClick?.invoke(item, position) }
            })
        }
    }

    /**
     * The t2 value tells the listener which table the id belongs to.
     */
    private fun item(id: Long, name: String, t2: Int) = ListItem(name).also {
        it.id = id.toInt()
        it.t2 = t2
    }

    companion object {
        const val MAX = 10
    }
}
