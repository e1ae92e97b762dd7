/*
 * Runs the menu choice made for a play-list item: the item URL is resolved against the page's base
 * URL, then shown, opened, copied or parsed again.
 */
package cn.wellalix.page.videoplayer

import android.content.ClipboardManager
import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.Manager
import ibuger.jizz.R
import app.url.parse.LinkParser

class PlayCatalogItemAction(private val page: VideoPage, private val position: Int) : (Int) -> Unit {
    /**
     * choice is the chosen menu index: 0 show, 1 open, 2 copy, 3 re-parse.
     */
    override fun invoke(choice: Int) {
        // position must index into the list; an out-of-range value throws before any choice is
        // handled.
        val itemUrl = page.listPlayList.list[position].url
        val resolvedUrl = LinkParser.resolveUrl(itemUrl, page.nSql.url)
        when (choice) {
            0 -> {
                DiaUtils.showTextDialog(resolvedUrl)
            }
            1 -> {
                Manager.open(resolvedUrl)
            }
            2 -> {
                try {
                    (App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = resolvedUrl
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                App.showToast(App.getString(R.string.tipsCopyComplete))
            }
            3 -> {
                // The sign joins the catalog position and the item position, so catalog 2 and item
                // 5 give "2-5". Its stored result is dropped before parsing again, and the raw
                // item URL is passed, not the resolved one.
                val sign = page.nSql.curCatalogPosition.toString() + "-" + position
                page.parsedSigns.remove(sign)
                val i = page.listPlayList.itemAt(position)
                val url = i!!.url
                page.startParserVideo(
                    sign,
                    url
                )
            }
        }
    }
}
