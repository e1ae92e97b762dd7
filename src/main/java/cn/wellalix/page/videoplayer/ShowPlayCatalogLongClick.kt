/*
 * Long-pressing a catalog item opens a four-option popup at the pressed view's coordinates and
 * sends the chosen option to an action on that item's address. A new listener holds the pressed
 * index. It looks up the page's current sign in the line map only when an option is picked. If
 * that sign has no list, every option does nothing.
 */
package cn.wellalix.page.videoplayer

import android.view.View

import cn.wellalix.config.App
import cn.wellalix.utils.RedioMini

import app.browser.page.model.PageEntry
import cn.wellalix.utils.UView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class ShowPlayCatalogLongClick(private val page: VideoPage) :
    BaseQuickAdapter.OnItemLongClickListener {
    private inner class CatalogMenuListener(index: Int) :
        (Int, RedioMini, String?) -> Unit {
        private val index: Int = index

        override fun invoke(position: Int, redio: RedioMini, str: String?) {
            val lines: List<PageEntry>? =
                page.sourceMap[page.currentSign]
            val line = lines?.get(this.index)
            // Positions follow the label list order: 0 shows the address, 1 opens it, 2 copies it,
            // and 3 asks the player to parse it again for that sign and index.
            when (position) {
                0 -> {
                    if (line != null) {
                        AppUtils.showContent(line.url)
                    }
                }
                1 -> {
                    if (line != null) {
                        AppUtils.openLink(line.url)
                    }
                }
                2 -> {
                    if (line != null) {
                        AppUtils.copy(line.url)
                    }
                }
                3 -> {
                    if (line != null) {
                        page.player.parseUrl(page.currentSign, this.index, line)
                    }
                }
            }
        }
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        i: Int
    ): Boolean {
        val x = UView.getX(view)
        val y = UView.getY(view)
        App.withBrowserActivity(
            RedioMini(
                arrayListOf("查看地址", "打开地址", "复制地址", "重新解析"),
                0, CatalogMenuListener(i), null, 120, x, y
            )
        )
        return false
    }

}
