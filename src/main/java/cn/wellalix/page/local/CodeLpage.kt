/*
 * Shows a string of code in one of three modes (raw text, an HTML tree or a JSON tree) and lets
 * the user switch mode from a popup on the format button. setCode stores the string and asks
 * showFormat to detect the mode. showFormat then swaps between a plain TextView and a
 * CodeFormatListView, feeds the list the parsed result and attaches the long-press copy menu. The
 * shared state is the stored code, curFormatType (which the popup highlights) and a lazily built
 * cache of child views that every view lookup goes through.
 */
package cn.wellalix.page.local

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ViewIds
import app.main.code.format.CodeFormatter
import app.ui.list.OpenablePage
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.UView
import cn.wellalix.widget.CodeFormat.CodeFormatListView
import cn.nr19.u.view.list.i.IListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import ibuger.jizz.R
import common.util.AppUtils2
import org.jsoup.Jsoup
import java.util.HashMap

class CodeLpage(context: Context) : OpenablePage(context, null) {

    /**
     * Cache from view id to the found child, created on the first findView call so each id is
     * searched in the hierarchy only once.
     */
    private var views: HashMap<Int, View>? = null
    private var code: String = ""
    /**
     * Index into formatTypeList of the mode on screen, which the popup highlights, so it must be
     * 0..2 when the button is pressed. showFormat(-1) sets it to -1 only briefly, because that
     * branch always recurses into mode 0 or 1.
     */
    var curFormatType: Int = 0
    /**
     * Popup labels, whose positions match the format codes showFormat accepts, so a picked
     * position is passed straight to it.
     */
    val formatTypeList = arrayOf("TEXT", "HTML", "JSON")

    init {
        inflate(context, R.layout.lpage_code, this);
        (findView(ViewIds.btnFormat) as LinearLayout).setOnClickListener {
            val list = ArrayList<IListItem>()
            for (i in formatTypeList.indices) {
                val txt = formatTypeList[i]
                list.add(IListItem(txt))
            }
            // The active mode is coloured before the popup opens at the button's coordinates.
            list[curFormatType].setColor(
                App.getColor(R.color.select)
            )
            val x = UView.getX(it)
            val y = UView.getY(it)
            DiaUtils.redio_mini(list, 0, { position ->
                showFormat(position)
            }, null, 120, x, y)
        }
    }

    /**
     * Wraps setCode as a (String) -> Unit so the page can be handed out as a plain function
     * callback.
     */
    inner class SetCodeCallback : (String) -> Unit {
        override fun invoke(it: String) {
            setCode(it)
        }
    }

    fun setCode(code: String) {
        this.code = code
        // Detection runs inside the block given to App.withBrowserActivity, not directly here. The
        // stored code is what every later showFormat call renders.
        App.withBrowserActivity({
            showFormat(-1)
        })
    }

    /**
     * 0 = plain text, 1 = HTML, 2 = JSON, -1 = detect from the code.
     */
    fun showFormat(format: Int) {
        curFormatType = format
        // Any non-text mode with empty code falls back to plain text. For example, showFormat(2)
        // with "" ends up as showFormat(0), and the same happens for -1.
        if (format != 0 && AppUtils2.isEmpty(code)) {
            showFormat(0)
            return
        }
        when (format) {
            0 -> {
                (findView(ViewIds.ttFormat) as TextView).text = App.getString(R.string.format)
                (findView(ViewIds.codeformatView) as ViewGroup).visibility = View.GONE
                (findView(ViewIds.ttCode) as TextView).visibility = View.VISIBLE
                (findView(ViewIds.ttCode) as TextView).text = code
            }
            // HTML sets list format mode 2 and JSON below sets mode 1, so the list's mode numbers
            // differ from this method's codes.
            1 -> {
                (findView(ViewIds.ttFormat) as TextView).text = formatTypeList[1]
                (findView(ViewIds.codeformatView) as CodeFormatListView).setFormatMode(2)
                (findView(ViewIds.codeformatView) as ViewGroup).visibility = View.VISIBLE
                (findView(ViewIds.ttCode) as TextView).visibility = View.GONE
                (findView(ViewIds.codeformatView) as CodeFormatListView).setData(
                    CodeFormatter.parseHtml(
                        code
                    )
                )
                // The long-press listener is registered on the adapter again after each setData,
                // in both tree modes.
                formatListItemLongClick()
            }
            2 -> {
                (findView(ViewIds.ttFormat) as TextView).text = formatTypeList[2]
                (findView(ViewIds.codeformatView) as CodeFormatListView).setFormatMode(1)
                (findView(ViewIds.codeformatView) as ViewGroup).visibility = View.VISIBLE
                (findView(ViewIds.ttCode) as TextView).visibility = View.GONE
                (findView(ViewIds.codeformatView) as CodeFormatListView).setData(
                    CodeFormatter.parseJson(
                        code
                    )
                )
                formatListItemLongClick()
            }
            -1 -> {
                try {
                    // Jsoup always builds a body, so the choice depends only on whether an element
                    // was parsed into it; bare text (and JSON) is shown as text.
                    var content = Jsoup.parse(code)
                    var body = content.body()
                    if (body.children().size > 0) {
                        showFormat(1)
                    } else {
                        showFormat(0)
                    }
                } catch (e: Exception) {
                    // A parse failure falls back to plain text, so detection always ends in mode 0
                    // or 1.
                    showFormat(0)
                }
            }
        }
    }

    /**
     * A long press on a row opens a two-entry popup at the touch x and the row's y. Entry 0 passes
     * the row to freeCopy, and entry 1 puts the row's getCopyText onto the clipboard.
     */
    fun formatListItemLongClick() {
        (findView(ViewIds.codeformatView) as CodeFormatListView).nAdapter?.setOnItemLongClickListener(
            BaseQuickAdapter.OnItemLongClickListener { _, view, position ->
                val x = (findView(ViewIds.codeformatView) as CodeFormatListView).touchX
                val y = UView.getY(view)
                val items = arrayOf(
                    App.getString(R.string.name_copy_free),
                    App.getString(R.string.name_copy_code)
                )
                val list = ArrayList<IListItem>()
                for (item in items) {
                    list.add(IListItem(item))
                }
                DiaUtils.redio_mini(
                    list, 0, { pos ->
                        when (pos) {
                            0 -> (findView(ViewIds.codeformatView) as CodeFormatListView).freeCopy(
                                position
                            )
                            1 -> {
                                App.withBrowserActivity {
                                    // The row text is read inside the activity block. A clipboard
                                    // exception is only printed, and the completion toast comes
                                    // after the catch, so it is shown in either case.
                                    var copyCode = (findView(ViewIds.codeformatView) as CodeFormatListView).getCopyText(position);
                                    try {
                                        var clipboard =
                                            it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        clipboard.setText(copyCode);
                                    } catch (e: Exception) {
                                        e.printStackTrace();
                                    }
                                    App.showToast(App.getString(R.string.tipsCopyComplete))
                                }
                            }
                        }
                    }, null, 120, x, y
                )
                // Returning false tells the adapter the long press was not consumed.
                false
            }
        )
    }

    /**
     * Every view access in this class goes through here. An id missing from the layout throws at
     * the !! instead of returning null.
     */
    fun findView(id: Int): View {
        if (views == null) {
            views = HashMap<Int, View>()
        }
        var v = views!!.get(id)
        if (v == null) {
            v = findViewById<View>(id)!!
            views!!.put(id, v)
        }
        return v
    }
}
