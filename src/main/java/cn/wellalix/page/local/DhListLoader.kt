/*
 * Downloads a text file and turns it into titled groups of link items on a ScrollLinearPage.
 * invoke starts the fetch, and the result is handled in a block passed to App.withBrowserActivity,
 * where code 0 means success. On success, each group becomes an inflated tree view with a title, a
 * hide button and a list of items, and is appended to page.linear. page.root is shown once all
 * groups are added. On failure, the response text is shown in an error view.
 */
package cn.wellalix.page.local

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.request.HttpClientHelper
import app.ui.list.ItemClickListener
import app.ui.list.ScrollLinearPage
import app.ui.list.VisibilityToggleListener
import app.url.parse.StringUtil
import cn.wellalix.config.App
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set
import ibuger.jizz.R

/**
 * As a () -> Unit, an instance can be passed wherever a plain loader function is expected. It
 * keeps no state beyond the page.
 */
class DhListLoader(val page: ScrollLinearPage) : () -> Unit {

    override fun invoke() {
        HttpClientHelper.fetch("http://data.example/a.txt") { code: Int, content: String ->
            App.withBrowserActivity {
                if (code == 0) {
                    // Groups are separated by "##"; each line holds a name followed by its http link
                    val lists = content.split("##")
                    for (li in lists) {
                        // Chunks of three characters or fewer are skipped, which also drops empty
                        // pieces around the separators.
                        if (li.length > 3) {
                            // The group title is the chunk's first line, or empty when textBefore
                            // yields null.
                            val name = StringUtil.textBefore(li, "\n") ?: ""
                            val clicks = ArrayList<ListItem>()
                            App.log("it", li)
                            // The first three characters are dropped before splitting into lines.
                            // The title line still goes through the loop below, but it is kept
                            // only if it has text before an "http".
                            val normLi = li.substring(3).split("\n")
                            for (it in normLi) {
                                val name = StringUtil.textBefore(it, "http") ?: ""
                                val url = it.substring(name.length)
                                if (name.length > 0 && url.length > 0) {
                                    clicks.add(ListItem(name, "", url))
                                }
                            }
                            val tree = View.inflate(page.context, R.layout.lp_dh_tree, null)
                            val listView = tree.findViewById<ListView>(R.id.listView)
                            listView.setupLayout(R.layout.item_tag_list, 4)
                            // Clicks on this group's items go to an ItemClickListener bound to
                            // this list.
                            listView.nAdapter?.setOnItemClickListener(
                                ItemClickListener(
                                    listView
                                )
                            )
                            tree.findViewById<TextView>(R.id.ttName)!!.text = name
                            // The hide button gets a VisibilityToggleListener built on this
                            // group's list.
                            tree.findViewById<ImageView>(R.id.btnHide)!!
                                .setOnClickListener(VisibilityToggleListener(listView))
                            listView.set(clicks)
                            page.linear.addView(tree)
                        }
                    }
                    // page.root is set only after every group has been added to page.linear.
                    page.setView(page.root)
                } else {
                    // On a nonzero code, the response content becomes the error text.
                    val errorView = View.inflate(page.context, R.layout.page_error, null) as TextView
                    errorView.text = content
                    page.setView(errorView)
                }
            }
        }
    }
}
