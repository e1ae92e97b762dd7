package cn.wellalix.page.local

import app.url.parse.LinkParser
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.widget.listview.ListItem

/** Permission answer for saving one selected image: when granted, the image is downloaded. */
class SelectedItemListener(val item: ListItem) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        val url = item.url ?: return
        if (granted) WebUtils.downloadWithPermission(LinkParser.getLastPathSegment(url), url)
    }
}
