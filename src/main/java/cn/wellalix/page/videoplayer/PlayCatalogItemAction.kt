package cn.wellalix.page.videoplayer

import android.content.ClipboardManager
import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.page.videoplayer.list.VideoPlayListItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.Manager
import ibuger.jizz.R
import app.url.parse.LinkParser

class PlayCatalogItemAction(private val page: VideoPage, private val position: Int) : (Int) -> Unit {
    /**
     * p1 is the chosen menu index: 0 show, 1 open, 2 copy, 3 re-parse.
     */
    override fun invoke(p1: Int) {
        val p = page.listPlayList
        val itemUrl = (p.list[position] as VideoPlayListItem).url
        // The item URL is resolved against the page URL, so relative links become absolute.
        val s1 = LinkParser.resolveUrl(itemUrl, page.nSql.url)
        when (p1) {
            0 -> {
                DiaUtils.showTextDialog(s1)
            }
            1 -> {
                Manager.open(s1)
            }
            2 -> {
                val c = App.instance
                try {
                    (c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = s1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                App.showToast(App.getString(R.string.tipsCopyComplete))
            }
            3 -> {
                // Sign is "catalog-position", e.g. catalog 2, item 5 gives "2-5".
                val sign = page.nSql.curCatalogPosition.toString() + "-" + position
                // Dropping the cached sign forces startParserVideo to parse again.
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
